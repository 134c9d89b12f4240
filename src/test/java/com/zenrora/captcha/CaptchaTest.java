package com.zenrora.captcha;

import com.zenrora.captcha.image.CageCaptchaService;
import com.zenrora.captcha.sms.SmsCaptchaService;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CaptchaTest {

    @Test
    void imageCaptchaIsRetrievedOnceWithImf() {
        CaptchaService service = new CageCaptchaService();
        Captcha captcha = service.generate();
        String code = service.retrieve(captcha.getIdent(), false);

        assertTrue(((byte[]) captcha.getPresentation()).length > 0);
        assertEquals(code, service.retrieve(captcha.getIdent(), true));
        assertNull(service.retrieve(captcha.getIdent(), true));
    }

    @Test
    void keeperMakesUniqueKeysAndExpiresCodes() throws InterruptedException {
        CaptchaKeeper keeper = new DefaultCaptchaKeeper();
        keeper.setExpired(0);
        String ident = keeper.put("abcd");
        assertNotEquals(ident, keeper.put("abcd"));

        Thread.sleep(10);
        assertEquals("", keeper.get(ident, false));
    }

    @Test
    void smsCodeHasTheSetDigits() {
        SmsCaptchaService service = new SmsCaptchaService();
        service.setDigits(6);
        Captcha captcha = service.generate("13700000001");

        assertTrue(captcha.getPresentation().toString().matches("\\d{6}"));
        assertEquals(captcha.getPresentation(), service.retrieve("13700000001", false));
    }
}
