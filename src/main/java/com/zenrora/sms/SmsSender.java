/*
 * Sends one Sms over HTTP. The checker chain runs first and may throw SmsCheckException, then any
 * authentication set by authenticate secures the message, then the subclass's HttpInvocation picks
 * a GET or POST request. Subclasses supply the URL, POST data, response parsing and the
 * authentication factory. A send succeeds only with HTTP 200 and a true resolveResponseStatus,
 * while IO errors are logged and return false.
 */
package com.zenrora.sms;

import com.zenrora.infrastructure.web.OkHttpUtil;
import com.zenrora.sms.check.SmsCheckException;
import com.zenrora.sms.check.SmsSendCheckerChain;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;

/**
 * 短信发送器
 *
 */
public abstract class SmsSender {

    private static final Logger log = LoggerFactory.getLogger(SmsSender.class);

    /**
     * Null until authenticate is called, then reused by every later send on this instance.
     */
    protected Authentication authentication;

    /**
     * 短信发送限制
     * 使用责任链方式进行逐个检查，这里设置默认实现
     */
    private SmsSendCheckerChain checkers = new SmsSendCheckerChain();

    /**
     * 构造发送地址
     * 可能是GET方式地址，也可能是Endpoint
     */
    protected abstract String resolveSendUrl(Sms sms);

    /**
     * 构造 POST 发送的数据
     */
    protected abstract Map<String,String> resolveSendData(Sms sms);

    /**
     * 解析返回值，有的服务商的返回值难以判断
     */
    protected abstract boolean resolveResponseStatus(String body);

    /**
     * 创建一个验证实例
     * 不同的短信服务商的验证方式也是不同的
     */
    protected abstract Authentication createAuthentication(String principal, String credential);

    protected abstract HttpInvocation getHttpInvocation();

    /**
     * 设置认证
     */
    public SmsSender authenticate(String principal, String credential) {
        // Replaces any earlier authentication held by this instance.
        authentication = createAuthentication(principal, credential);
        return this;
    }

    /**
     * 添加请求头
     */
    public SmsSender addHttpHeader(String key, String value) {
        // Creates the header map on first use, so later calls add to the same map.
        if (null == getHttpInvocation().getHeaders()) {
            getHttpInvocation().setHeaders(new HashMap<>());
        }
        getHttpInvocation().getHeaders().put(key, value);
        return this;
    }

    /**
     * 发送一条短信
     * @return 成功时返回 true
     */
    public boolean send(Sms sms) throws SmsCheckException {
        // Runs before any network call, so a rejected message sends no request.
        checkers.check(sms);
        if (null != authentication) {
            authentication.secure(sms);
        }
        switch (getHttpInvocation().getHttpMethod()) {
            case GET:
                OkHttpUtil.Content c;
                try {
                    c = OkHttpUtil.get(resolveSendUrl(sms));
                } catch (IOException e) {
                    log.error("短信发送异常", e);
                    return false;
                }
                return c.getHttpCode() == 200 && resolveResponseStatus(c.string());
            case POST:
                HttpInvocation iv = getHttpInvocation();
                try {
                    // Form posts go to the invocation's destination with the data as form fields,
                    // adding headers only when set. Other media types post to resolveSendUrl with
                    // the map's toString as the body, for example "{a=1, b=2}".
                    if (iv.getMediaType().equals(MediaType.APPLICATION_FORM_URLENCODED)) {
                        Map<String, String> sendData = resolveSendData(sms);
                        if (null == iv.getHeaders()) {
                            c = OkHttpUtil.post(iv.getDestination(), sendData);
                        } else {
                            c = OkHttpUtil.post(iv.getDestination(), iv.getHeaders(), sendData);
                        }
                    } else {
                        // 其他 Content-Type 时，将 Map 的 toString() 作为发送数据
                        String sendData = resolveSendData(sms).toString();
                        c = OkHttpUtil.post(resolveSendUrl(sms), iv.getMediaType().toString(), sendData);
                    }
                    return c.getHttpCode() == 200 && resolveResponseStatus(c.string());
                } catch (IOException e) {
                    log.error("短信发送异常", e);
                    return false;
                }
            // Methods other than GET and POST return false without a request.
            default:
                return false;
        }
    }

    public void setCheckers(SmsSendCheckerChain checkers) {
        this.checkers = checkers;
    }

    public SmsSendCheckerChain getCheckers() {
        return checkers;
    }
}
