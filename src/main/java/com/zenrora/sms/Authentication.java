package com.zenrora.sms;

/**
 * 登录认证，有的短信平台需要
 *
 */
public interface Authentication {

    /**
     * 认证
     */
    void secure(Sms sms);

    /**
     * 获取身份
     */
    String getPrincipal();

    /**
     * 获取认证口令
     */
    String getCredential();

}
