/*
 * Runs a set of Checkers in insertion order against one Sms. The first checker that throws stops
 * the rest, and its exception reaches the caller.
 */
package com.zenrora.sms.check;

import com.zenrora.sms.Sms;

import java.util.LinkedHashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsSendCheckerChain {

	private static final Logger log = LoggerFactory.getLogger(SmsSendCheckerChain.class);

	private Set<Checker> checkers;

	public void addChecker(Checker checker) {
		if (null == checkers) {
			// LinkedHashSet keeps the order in which checkers were added and ignores a second add
			// of the same one.
			checkers = new LinkedHashSet<>();
		}
		checkers.add(checker);
	}

	public void check(Sms sms) throws SmsCheckException {
		if (null == checkers || checkers.size() == 0) {
			log.debug("没有短信发送 checker, 直接发送短信");
			return;
		}

		for (Checker c : checkers) {
			c.check(sms);
		}
	}
	
	public void setCheckers(Set<Checker> checkers) {
		this.checkers = checkers;
	}
	
	public Set<Checker> getCheckers() {
		return checkers;
	}

}
