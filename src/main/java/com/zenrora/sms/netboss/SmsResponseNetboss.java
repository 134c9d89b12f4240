package com.zenrora.sms.netboss;

/**
 * NETBOSS 短信平台的返回值, code 为 "000" 时表示发送成功
 */
public class SmsResponseNetboss {

	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
