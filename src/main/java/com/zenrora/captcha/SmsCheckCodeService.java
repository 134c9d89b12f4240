/*
 * Sends a generated code to a phone number through a templated message and later checks a code the
 * user enters against the stored one. The code is stored under the phone number itself, so verify
 * finds it by the same number, and a new send replaces the older code. The template is passed as
 * is, so it should be set before sendCode.
 */
package com.zenrora.captcha;

import com.zenrora.captcha.sms.SmsCaptchaService;
import com.zenrora.infrastructure.util.StringUtil;
import com.zenrora.message.templated.SendMessageException;
import com.zenrora.message.templated.TemplatedMessageService;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 验证码
 */

public class SmsCheckCodeService {

    private static final Logger log = LoggerFactory.getLogger(SmsCheckCodeService.class);
    private static final String CODE_KEY = "check_code";
    /**
     * Passed to retrieve; with the default keeper, true removes the code on the first check, so
     * each code can pass only once.
     */
    private boolean imf = false;
    private String template;
    /**
     * 默认用户短信校验码服务
     */
    private CaptchaService captchaService = new SmsCaptchaService();
    private TemplatedMessageService messageService;

    public SmsCheckCodeService(TemplatedMessageService messageService) {
        this.messageService = messageService;
    }

    /**
     * 生成验证码并给指定手机号发送验证码
     *
     * @param phoneNo 手机号
     * @throws com.zenrora.message.templated.SendMessageException 发送失败时
     */
    public void sendCode(String phoneNo) throws SendMessageException {
        String code = captchaService.generate(phoneNo).getPresentation().toString();
        Map<String, String> vars = new HashMap<>();
        vars.put(CODE_KEY, code);
        messageService.sendMessage(phoneNo, template, null, vars);
    }

    /**
     * 验证某手机号所收到的验证码是否一致
     *
     * @param phoneNo 手机号
     * @param code    验证码
     * @return 一致返回true, 否则返回false
     */
    public boolean verify(String phoneNo, String code) {
        if (!StringUtil.everyNotEmpty(phoneNo, code)) {
            log.warn("试图用空的参数 {}, {} 来检查验证码", phoneNo, code);
            return false;
        }
        String sentCode = captchaService.retrieve(phoneNo, imf);
        log.debug("使用手机号 {} 和验证码 {} 验证, 之前向该手机发送的验证码是 {} ", phoneNo, code, sentCode);
        // equalsIgnoreCase gives false for null, so an unknown number fails, and an expired code
        // comes back as an empty string, which never matches the non-empty code checked above.
        return code.equalsIgnoreCase(sentCode);
    }

    public void setImf(boolean imf) {
        this.imf = imf;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setCaptchaService(CaptchaService captchaService) {
        this.captchaService = captchaService;
    }
}
