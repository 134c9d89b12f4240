/*
 * Makes image captchas with one shared Cage instance: a random token is stored in the keeper under
 * a generated or given key, then drawn into image bytes. retrieve asks the keeper for the token by
 * key.
 */
package com.zenrora.captcha.image;

import com.github.cage.Cage;
import com.github.cage.YCage;
import com.zenrora.captcha.Captcha;
import com.zenrora.captcha.CaptchaKeeper;
import com.zenrora.captcha.CaptchaService;
import com.zenrora.captcha.DefaultCaptchaKeeper;

/**
 * 使用 cage 生成图片验证码
 */
public class CageCaptchaService implements CaptchaService {

    private final static Cage cage = new YCage();
    private CaptchaKeeper keeper          = new DefaultCaptchaKeeper();

    @Override
    public CageCaptcha generate() {
        String captValue = cage.getTokenGenerator().next();
        // The token is stored before drawing, so the key returned with the image already finds it.
        String ident = keeper.put(captValue);
        byte[] captPresent = cage.draw(captValue);

        return new CageCaptcha(ident, captPresent);
    }

    @Override
    public Captcha generate(String ident) {
        String captValue = cage.getTokenGenerator().next();
        keeper.put(ident, captValue);

        return new CageCaptcha(ident, cage.draw(captValue));
    }

    @Override
    public String retrieve(String ident, boolean imf) {
        return keeper.get(ident, imf);
    }

    public void setKeeper(CaptchaKeeper keeper) {
        this.keeper = keeper;
    }
}
