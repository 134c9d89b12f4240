package com.zenrora.captcha;

import com.zenrora.captcha.image.CageCaptchaService;
import com.zenrora.captcha.sms.SmsCaptchaService;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
    void imageCaptchaIsKeptUnderTheGivenIdent() {
        CaptchaService service = new CageCaptchaService();
        Captcha captcha = service.generate("session-1");

        assertEquals("session-1", captcha.getIdent());
        assertTrue(((byte[]) captcha.getPresentation()).length > 0);
        assertFalse(service.retrieve("session-1", false).isEmpty());
    }

    @Test
    void keeperMakesUniqueKeysAndExpiresCodes() throws InterruptedException {
        CaptchaKeeper keeper = new DefaultCaptchaKeeper();
        keeper.setExpired(1);
        String ident = keeper.put("abcd");
        assertNotEquals(ident, keeper.put("abcd"));

        Thread.sleep(1100);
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

    @Test
    void smsCodeWithoutIdentIsKeptUnderANewKey() {
        SmsCaptchaService service = new SmsCaptchaService();
        Captcha captcha = service.generate();

        assertEquals(captcha.getPresentation(), service.retrieve(captcha.getIdent(), false));
    }
}
