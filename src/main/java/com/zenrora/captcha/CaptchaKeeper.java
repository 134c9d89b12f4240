/*
 * Stores captcha answers under a generated or given key and returns them by key.
 */
package com.zenrora.captcha;

public interface CaptchaKeeper {

    public void setExpired(int expired);

    public String put(String captcha);

    public void put(String ident, String captcha);

    public String get(Object ident, boolean imf);
}
