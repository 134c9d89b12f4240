/*
 * Data holder for one SMS: the text after template filling, a parameter map, and a single
 * receiver. SmsBuilder fills it and SmsSender reads it.
 */
package com.zenrora.sms;

import java.util.Map;

/**
 * 装载短信信息的类
 *
 */
public class Sms {

    private String text;

    /**
     * Created empty by SmsBuilder's constructor; an Sms made directly has null parameters.
     */
    private Map<String,String> parameters;
    /**
     * 一般都是指电话号码，也有可能有其他
     */
    private String receiver;

    public String getText() {
        return text;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }
}
