/*
 * Creates captchas, stores their answers and looks an answer up by identifier.
 */
package com.zenrora.captcha;

/**
 * 用于生成、储存、取回校验码
 */
public interface CaptchaService {

	public Captcha generate();

	public Captcha generate(String ident);

	public String retrieve(String ident, boolean imf);

}
