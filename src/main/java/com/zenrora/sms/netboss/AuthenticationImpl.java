/*
 * Gives the username as principal and, as credential, the MD5 hex of username, password and the
 * message's dateStr joined together.
 */
package com.zenrora.sms.netboss;

import com.zenrora.sms.Authentication;
import com.zenrora.sms.Sms;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AuthenticationImpl implements Authentication {

	private String username;
	private String password;
	
	private String dateStr;

	public AuthenticationImpl(String username, String password) {
		this.username = username;
		this.password = password;
	}

	@Override
	public void secure(Sms sms) {
		// Must run before getCredential, which hashes this dateStr; otherwise the sign does not
		// match the timestamp sent with the message.
		dateStr = sms.getParameters().get("dateStr");
	}

	@Override
	public String getPrincipal() {
		return username;
	}

	@Override
	public String getCredential() {
		return NetbossMD5.getMd5HexString(username + password + dateStr);
	}

	public static void main(String[] args) {
		System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1551180168430l)));
	}
}
