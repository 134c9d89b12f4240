/*
 * Wires the NETBOSS classes together. Each call hands out a fresh builder, while the sender is
 * created once, logged in with user and password, and given a checker chain built from
 * coolerDuration and sendLimit, where -1 leaves that check out.
 */
package com.zenrora.sms.netboss;

import com.zenrora.sms.SmsBuilder;
import com.zenrora.sms.SmsSender;
import com.zenrora.sms.SmsService;
import com.zenrora.sms.check.IntervalCooler;
import com.zenrora.sms.check.SmsSendCheckerChain;
import com.zenrora.sms.check.SmsSendLimiter;

/**
 * 提供对 NETBOSS 短信平台的支持
 */
public class SmsServiceNetboss implements SmsService {

	private int coolerDuration;// if coolerDuration is -1, no cooler
	private int sendLimit;// if sendLimit is -1, no sendLimit

	private String user;
	private String password;

	private SmsSender sender;

	public SmsServiceNetboss() {
		this.coolerDuration = -1;
		this.sendLimit = -1;
	}

	@Override
	public SmsBuilder getSmsBuilder() {
		return new SmsBuilderNetboss();
	}

	@Override
	public SmsSender getSmsSender() {
		// Settings are read only on this first call, so setters used afterwards do not change the
		// cached sender or its checkers. The cooler is added before the limiter, so a send the
		// cooler rejects is never counted by the limiter.
		if (null == sender) {
			sender = new SmsSenderNetboss();
			sender.authenticate(user, password);
			
			SmsSendCheckerChain chain = new SmsSendCheckerChain();

			if (coolerDuration != -1) {
				IntervalCooler cooler = new IntervalCooler();
				cooler.setIntervalDuration(coolerDuration);
				chain.addChecker(cooler);
			}
			
			if (sendLimit != -1) {
				SmsSendLimiter limiter = new SmsSendLimiter();
				limiter.setSentLimit(sendLimit);
				chain.addChecker(limiter);
			}
			
			sender.setCheckers(chain);
		}
		return sender;
	}

	@Override
	public void setCoolerDuration(int coolerDuration) {
		this.coolerDuration = coolerDuration;
	}

	@Override
	public void setSendLimit(int sendLimit) {
		this.sendLimit = sendLimit;
	}

	@Override
	public void setUser(String user) {
		this.user = user;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}
}
