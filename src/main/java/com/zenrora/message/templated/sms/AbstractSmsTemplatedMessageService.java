/*
 * Sends a templated SMS to one mobile number. The text is read from Preference under
 * templatePrefix plus the template name, each variable fills its {slot}, and the resulting Sms is
 * handed to the SmsService's sender. The SmsService must be injected before use, and
 * afterPropertiesSet rejects a null one. A checker rejection from the sender becomes a
 * SendMessageException.
 */
package com.zenrora.message.templated.sms;

import com.zenrora.infrastructure.context.Preference;
import com.zenrora.infrastructure.validate.UniversalValidator;
import com.zenrora.message.templated.AbstractTemplatedMessageService;
import com.zenrora.message.templated.SendMessageException;
import com.zenrora.sms.Sms;
import com.zenrora.sms.SmsBuilder;
import com.zenrora.sms.SmsSender;
import com.zenrora.sms.SmsService;
import com.zenrora.sms.check.SmsCheckException;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * 发送短信消息的抽象类
 *
 */
public abstract class AbstractSmsTemplatedMessageService extends AbstractTemplatedMessageService implements InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(AbstractSmsTemplatedMessageService.class);

    private SmsService smsService;

    private String templatePrefix = "message.sms.template";

    /**
     * 发送短信通知消息
     */
    @Override
    public boolean sendMessage(String destination, String template, String title, Map<String, String> variables) throws SendMessageException {
        // A destination that is not a mobile number throws IllegalArgumentException rather than
        // SendMessageException, so in the array form it also stops the remaining recipients.
        Assert.isTrue(UniversalValidator.isMobile(destination), "无效的电话号码");
        SmsBuilder builder = smsService.getSmsBuilder();
        // With the default prefix and template "login", the key is "message.sms.template.login"; a
        // key with no value yields null text.
        builder = builder.smsText(Preference.current().getString(getTemplatePrefix()+'.'+template,null));
        // Each entry replaces every "{key}" occurrence in the text, in the map's iteration order.
        if (!variables.isEmpty()) {
            variables.forEach(builder::fillText);
        }
        Sms sms = builder.addReceivers(destination).build();
        SmsSender sender = smsService.getSmsSender();
        try {
            // A false result from the sender is passed through as is; only SmsCheckException is
            // converted.
            return sender.send(sms);
        } catch (SmsCheckException e) {
            log.warn("向 {} 发送短信失败", destination);
            throw new SendMessageException(e.getMessage());
        }
    }

    @Override
    public void afterPropertiesSet() {
        Assert.notNull(smsService,"sms service must be set");
    }

    public void setSmsService(SmsService smsService) {
        this.smsService = smsService;
    }

    public void setTemplatePrefix(String templatePrefix) {
        this.templatePrefix = templatePrefix;
    }

    public String getTemplatePrefix() {
        return templatePrefix;
    }
}
