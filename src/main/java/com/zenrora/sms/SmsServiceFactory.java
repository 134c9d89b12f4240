/*
 * Maps an AvailableSmsService constant to a provider; netboss yields a new SmsServiceNetboss on
 * each call.
 */
package com.zenrora.sms;

import com.zenrora.sms.netboss.SmsServiceNetboss;

/**
 * 短信服务工厂类
 *
 */
public final class SmsServiceFactory {
    public static SmsService getService(SmsService.AvailableSmsService serviceName){
        switch(serviceName){
            case netboss:
                return new SmsServiceNetboss();
            // Any constant without a case yields null.
            default:
                return null;
        }
    }
}
