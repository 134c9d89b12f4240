/*
 * Creates numeric codes for SMS checks and stores them in a keeper built from keeperClass on the
 * first generate call, with the configured expiry. Settings must be made before that call, as
 * later changes to expired or keeperClass do not reach an existing keeper.
 */
package com.zenrora.captcha.sms;

import com.zenrora.captcha.Captcha;
import com.zenrora.captcha.CaptchaKeeper;
import com.zenrora.captcha.CaptchaService;
import com.zenrora.captcha.DefaultCaptchaKeeper;
import com.zenrora.support.NumberStringMixer;
import java.security.SecureRandom;
import java.util.Objects;

/**
 * 验证手机用的短信校验码服务
 */
public class SmsCaptchaService implements CaptchaService {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 验证码位数
     */
    private int digits = 4;
    private int expired = 60;
    private Class<? extends CaptchaKeeper> keeperClass = DefaultCaptchaKeeper.class;
    private CaptchaKeeper keeper;

    @Override
    public Captcha generate() {
        return generate(NumberStringMixer.mix(System.currentTimeMillis()));
    }

    @Override
    public Captcha generate(String ident) {
        // tenPower(n) is 10 to the power n+1, so with 4 digits low is 100 and high is 1000 and the
        // code falls between 100 and 999; digits below 2 give low and high both 10, so the code is
        // always 10.
        int low = tenPower(digits - 2);
        int high = tenPower(digits - 1);
        String captValue = (high > low ? low + RANDOM.nextInt(high - low) : low) + "";
        if (Objects.isNull(keeper)) {
            try {
                // If construction fails, the trace is printed and keeper stays null, so the put
                // below throws NullPointerException.
                keeper = keeperClass.newInstance();
                keeper.setExpired(expired);
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        keeper.put(ident, captValue);

        return new SmsCaptcha(ident, captValue);
    }

    @Override
    public String retrieve(String ident, boolean imf) {
        // Before any generate call no keeper exists, so lookups return an empty string instead of
        // null.
        if (Objects.isNull(keeper)) {
            return "";
        }
        return keeper.get(ident, imf);
    }

    private int tenPower(int bits) {
        int r = 10;
        for (int i = 0; i < bits; i++) {
            r *= 10;
        }
        return r;
    }

    public void setDigits(int digits) {
        this.digits = digits;
    }

    /**
     * 验证码有效的时间长度
     */
    public void setExpired(int expired) {
        this.expired = expired;
    }

    public void setKeeperClass(Class<? extends CaptchaKeeper> keeperClass) {
        this.keeperClass = keeperClass;
    }
}
