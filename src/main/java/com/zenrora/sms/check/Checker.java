/*
 * Contract for one pre-send check that vetoes an Sms by throwing SmsCheckException.
 */
package com.zenrora.sms.check;

import com.zenrora.sms.Sms;

public interface Checker {

	void check(Sms sms) throws SmsCheckException;

}
