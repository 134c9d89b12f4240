package com.zenrora.captcha.image;

import com.zenrora.captcha.Captcha;

/**
 * Holds an image captcha: the key its answer is stored under and the drawn image bytes, which
 * getPresentation returns as the same array given to the constructor.
 */
public class CageCaptcha implements Captcha {

    private String ident;
    private byte[] presentation;

    public CageCaptcha(String ident, byte[] presentation) {
        this.ident = ident;
        this.presentation = presentation;
    }

    @Override
    public String getIdent() {
        return ident;
    }

    @Override
    public byte[] getPresentation() {
        return presentation;
    }
}
