package com.zenrora.sms.netboss;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

public class NetbossMD5 {

	/**
	 * UTF-8 文本的 MD5, 32 位小写十六进制
	 */
	public static String getMd5HexString(String text) {
		return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8));
	}
}
