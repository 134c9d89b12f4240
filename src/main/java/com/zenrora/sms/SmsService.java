/*
 * Configures an SMS provider account, a send limit and a per-number cooldown, and hands out
 * builders and senders.
 */
package com.zenrora.sms;

/**
 * 短信服务类
 *
 */
public interface SmsService {
    /**
     * 短信平台帐号
     */
    void setUser(String user);

    /**
     * 密码或apikey
     */
    void setPassword(String password);

    /**
     * 定义允许发送的最大短信数量
     */
    void setSendLimit(int sendLimit);

    /**
     * 同一个手机号码两次发送短信的间隔时间
     */
    void setCoolerDuration(int coolerDuration);

    SmsBuilder getSmsBuilder();

    /**
     * authenticate 是会写变量的，同时使用同一实例会有问题。
     */
    SmsSender getSmsSender();


    /**
     * 可用的短信服务商
     */
    enum AvailableSmsService {
        /**
         * The only constant, and the one handled by SmsServiceFactory.
         */
        netboss
    }
}
