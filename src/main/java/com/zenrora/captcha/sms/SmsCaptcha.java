/*
 * Holds a text captcha for SMS: the key the code is stored under, a phone number when made through
 * SmsCheckCodeService, and the code itself. The setters change only this object, not the copy the
 * keeper holds.
 */
package com.zenrora.captcha.sms;

import com.zenrora.captcha.Captcha;

public class SmsCaptcha implements Captcha {

    private String ident;
    private String presentation;

    public SmsCaptcha(String ident, String presentation) {
        this.ident = ident;
        this.presentation = presentation;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }

    @Override
    public String getIdent() {
        return ident;
    }

    @Override
    public String getPresentation() {
        return presentation;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }
}
