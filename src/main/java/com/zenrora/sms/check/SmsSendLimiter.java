/*
 * Caps how many messages each receiver may get per day, counting accepted sends per phone number
 * in a map. The map is cleared when check sees a day-of-year different from the stored one, so
 * counts reset on the first check of a new day rather than at midnight. check is synchronized
 * because it reads and writes the plain HashMap in several steps.
 */
package com.zenrora.sms.check;

import com.zenrora.sms.Sms;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsSendLimiter implements Checker {

	private static final Logger log = LoggerFactory.getLogger(SmsSendLimiter.class);

	private Map<String, Integer> store;
	private int dayOfYear;

	private int sentLimit;// 10 sent max

	@Override
	public synchronized void check(Sms sms) throws SmsCheckException {
		int thisDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (dayOfYear != thisDay) {
			log.debug("新的一天将旧日的记录清除");
			dayOfYear = thisDay;
			store.clear();
		}

		String phoneNo = sms.getReceiver();
		if (store.containsKey(phoneNo)) {
			int count = store.get(phoneNo);
			// Example with sentLimit 2: the first call stores 1, the second sees 1 < 2 and stores
			// 2, and the third sees 2 >= 2 and throws; a rejected send leaves the count unchanged.
			if (count >= this.sentLimit) {
				log.debug("{} 达到每日最大发送量, 否决发送请求", phoneNo);
				throw new SmsCheckException("达到每日最大发送量, 否决发送请求");
			}
			count++;

			log.debug("{} 发送次数累加至 {}", phoneNo, count);
			store.put(phoneNo, count);
		} else {
			store.put(phoneNo, 1);
		}
	}

	{
		// The instance initializer runs before the constructor body, so dayOfYear starts at today
		// and the first check does not clear the map.
		store = new HashMap<>();
		dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
	}

	public SmsSendLimiter() {
		this.sentLimit = 10;
	}

	public static void main(String[] args) throws SmsCheckException {
		SmsSendLimiter limiter = new SmsSendLimiter();
		limiter.setSentLimit(2);

		Scanner sc = new Scanner(System.in);
		int n;
		while ((n = sc.nextInt()) != 0) {
			System.out.println("input: " + n);
			Sms sms = null;
			switch (n) {
			case 1:
				sms = new Sms();
				sms.setReceiver("111");
				limiter.check(sms);
				break;
			case 2:
				sms = new Sms();
				sms.setReceiver("222");
				limiter.check(sms);
				break;
			case 3:
				sms = new Sms();
				sms.setReceiver("333");
				limiter.check(sms);
				break;
			case 4:
				sms = new Sms();
				sms.setReceiver("444");
				limiter.check(sms);
				break;
			default:
				break;
			}
		}
		System.out.println("out of cycle");
	}

	public void setSentLimit(int sentLimit) {
		this.sentLimit = sentLimit;
	}
}
