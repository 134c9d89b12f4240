package com.zenrora.weixin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.zenrora.infrastructure.context.Preference;
import com.zenrora.infrastructure.web.OkHttpUtil;
import com.zenrora.infrastructure.web.UrlUtils;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 与微信接口通信
 */
public class WeixinCom {

    private static final Logger log = LoggerFactory.getLogger(WeixinCom.class);

    private static final String TOKEN_ENDPOINT = "https://api.weixin.qq.com/cgi-bin/token";

    /**
     * 用 weixin.appid 和 weixin.secret 获取 access token, 失败时返回 null
     */
    public String getAccessToken() {
        Preference p = Preference.current();
        String url = UrlUtils.appendParamToUrl(p.getString("weixin.token.endpoint", TOKEN_ENDPOINT), "grant_type", "client_credential");
        url = UrlUtils.appendParamToUrl(url, "appid", p.getString("weixin.appid", ""));
        url = UrlUtils.appendParamToUrl(url, "secret", p.getString("weixin.secret", ""));
        try {
            String body = OkHttpUtil.get(url).string();
            String token = JSON.parseObject(body).getString("access_token");
            if (null == token) {
                log.error("获取微信 access token 失败: {}", body);
            }
            return token;
        } catch (IOException | JSONException e) {
            log.error("请求微信 access token 接口异常", e);
            return null;
        }
    }
}
