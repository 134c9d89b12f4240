/*
 * A captcha: the key its answer is stored under and its presentation, image bytes or code text.
 */
package com.zenrora.captcha;

/**
 * 校验码接口
 */
public interface Captcha {

	public String getIdent();

	public Object getPresentation();
}
