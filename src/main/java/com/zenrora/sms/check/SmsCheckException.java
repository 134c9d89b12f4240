/*
 * Checked exception a Checker throws to refuse sending, carrying the reason text.
 */
package com.zenrora.sms.check;

public class SmsCheckException extends Exception {

	public SmsCheckException(String msg) {
		super(msg);
	}
}
