package com.zenrora.sms.netboss;

import com.zenrora.sms.SmsBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SmsBuilderNetboss extends SmsBuilder {

	private static final DateFormat sdf;

	static {
		sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	}

	public SmsBuilderNetboss() {
		appendParameter("dateStr", sdf.format(new Date()));
	}
	
	public static void main(String[] args) {
		String d = sdf.format(new Date());
		System.out.println(d);
		System.out.println(NetbossMD5.getMd5HexString("<USERNAME><PASSWORD>" + d));
	}
}
