/*
 * Assembles one Sms step by step. smsText sets the template, fillText substitutes each {slot},
 * addReceivers sets the receiver, and build returns the builder's own instance. Calls made after
 * build therefore change the object already returned, and smsText must precede fillText.
 */
package com.zenrora.sms;

import java.util.HashMap;
import java.util.Map;

public abstract class SmsBuilder {

    protected Sms sms = new Sms();

    public SmsBuilder() {
        Map<String, String> params = new HashMap<>();
        sms.setParameters(params);
    }

    /**
     * 添加参数
     */
    public void appendParameter(String key, String value) {
        sms.getParameters().put(key, value);
    }

    /**
     * 获取文本，也即文本模板
     */
    public String getSmsText() {
        return sms.getText();
    }

    /**
     * 设置短信文本，使用模板，如"{slot}"
     */
    public SmsBuilder smsText(String text) {
        sms.setText(text);
        return this;
    }

    /**
     * 填充文本
     */
    public SmsBuilder fillText(String slot, String text) {
        // fillText("code", "1234") turns "Your code is {code}" into "Your code is 1234", replacing
        // every occurrence.
        String closedSlot = '{' + slot + '}';
        sms.setText(sms.getText().replace(closedSlot, text));
        return this;
    }

    /**
     * 添加接收手机号码
     * 大多数情况下即电话号码
     */
    public SmsBuilder addReceivers(String receiver) {
        // Only one receiver is kept; each call replaces the previous one.
        sms.setReceiver(receiver);
        return this;
    }

    /**
     * 构造sms对象
     */
    public Sms build() {
        return sms;
    }

}
