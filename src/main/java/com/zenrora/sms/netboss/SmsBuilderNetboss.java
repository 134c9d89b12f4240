/*
 * Builder that stamps each new message with a dateStr parameter, the local time at construction as
 * yyyyMMddHHmmss, which the sender sends as timestamp and the sign hashes.
 */
package com.zenrora.sms.netboss;

import com.zenrora.sms.SmsBuilder;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class SmsBuilderNetboss extends SmsBuilder {

	private static final DateTimeFormatter formatter;

	static {
		formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	}

	public SmsBuilderNetboss() {
		appendParameter("dateStr", formatter.format(LocalDateTime.now()));
	}
	
	public static void main(String[] args) {
		String d = formatter.format(LocalDateTime.now());
		System.out.println(d);
		System.out.println(NetbossMD5.getMd5HexString("<USERNAME><PASSWORD>" + d));
	}
}
