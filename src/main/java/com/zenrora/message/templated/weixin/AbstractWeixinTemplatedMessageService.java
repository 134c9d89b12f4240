/*
 * Sends a WeChat template message to one openid. The template id, url and topcolor are read from
 * Preference keys under templatePrefix plus the template name, per-field values and colors are
 * built, and the JSON is posted to the template send endpoint with an access token from the
 * injected WeixinCom. The endpoint can be overridden by the "message.weixin.endpoint" preference.
 * A blank token throws SendMessageException, while network or JSON errors are logged and reported
 * as false.
 */
package com.zenrora.message.templated.weixin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.zenrora.infrastructure.context.Preference;
import com.zenrora.infrastructure.web.OkHttpUtil;
import com.zenrora.infrastructure.web.UrlUtils;
import com.zenrora.message.templated.AbstractTemplatedMessageService;
import com.zenrora.message.templated.SendMessageException;
import com.zenrora.weixin.WeixinCom;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * 发送微信通知消息
 *
 */
public abstract class AbstractWeixinTemplatedMessageService extends AbstractTemplatedMessageService implements InitializingBean {
    private static final Logger log = LoggerFactory.getLogger(AbstractWeixinTemplatedMessageService.class);
    private static final String ENDPOINT = "https://api.weixin.qq.com/cgi-bin/message/template/send";
    private WeixinCom weixinCom;
    private String templatePrefix = "message.weixin.template";

    @Override
    public boolean sendMessage(String openid, String template, String title, Map<String, String> variables) throws SendMessageException {
        // For template "order" and the default prefix, the keys are
        // message.weixin.template.order.id, .url and .topcolor; each one is null if unset.
        String templateId = Preference.current().getString(getTemplatePrefix() + '.' + template + ".id", null);
        String url = Preference.current().getString(getTemplatePrefix() + '.' + template + ".url", null);
        String topcolor = Preference.current().getString(getTemplatePrefix() + '.' + template + ".topcolor", null);

        WeixinTemplateMessageRequestData requestData = new WeixinTemplateMessageRequestData();
        requestData.setTouser(openid);
        requestData.setTemplateId(templateId);
        requestData.setUrl(url);
        requestData.setTopcolor(topcolor);
        requestData.setDetails(makeDetails(template, variables));
        String accessToken = weixinCom.getAccessToken();
        if (StringUtils.isBlank(accessToken)) {
            throw new SendMessageException("获取微信 AccessToken 出现问题");
        }
        // The token travels as the access_token query parameter, not in the JSON body.
        String requestUrl = UrlUtils.appendParamToUrl(Preference.current().getString("message.weixin.endpoint", ENDPOINT), "access_token", accessToken);
        String requestDataStr = JSON.toJSONString(requestData);
        try {
            // Success needs both HTTP 200 and errcode 0 in the answer.
            OkHttpUtil.Content c = OkHttpUtil.post(requestUrl, "application/json;charset=UTF-8", requestDataStr);
            return c.getHttpCode() == 200 && JSON.parseObject(c.string()).getIntValue("errcode") == 0;
        } catch (IOException | JSONException e) {
            // The exception is logged and reported as false, so a broadcast lists this openid
            // among its failures.
            log.error("请求微信模板消息接口异常", e);
        }
        // Reached only after a caught IOException or JSONException.
        return false;
    }

    /**
     * Builds one entry per configured "key:color" string, not one per variable. For example,
     * colors ["first:#173177", "remark:"] with variables {first=Hi} give first→(Hi, #173177) and
     * remark→(null, ""), and any variable without a color entry is left out.
     */
    private Map<String, WeixinTemplateMessageRequestData.ValueAndColor> makeDetails(String template, Map<String, String> variables) {
        // Empty variables give null details, which are set on the request as they are.
        if (variables.size() == 0) {
            log.warn("makeDetails() error, variable is zero length");
            return null;
        }
        String[] ds = Preference.current().getStringArray(getTemplatePrefix() + '.' + template + ".colors");
        Map<String, WeixinTemplateMessageRequestData.ValueAndColor> result = new HashMap<>();
        // 每一项形如 "key:color"
        Arrays.stream(ds).forEach(c -> {
            WeixinTemplateMessageRequestData.ValueAndColor vac = new WeixinTemplateMessageRequestData.ValueAndColor();
            String key = StringUtils.substringBefore(c, ":");
            vac.setValue(variables.get(key));
            vac.setColor(StringUtils.substringAfter(c, ":"));
            result.put(key, vac);
        });
        return result;
    }

    @Override
    public void afterPropertiesSet() {
        Assert.notNull(weixinCom, "weixinCom 没有设置");
    }

    public void setWeixinCom(WeixinCom weixinCom) {
        this.weixinCom = weixinCom;
    }

    public void setTemplatePrefix(String templatePrefix) {
        this.templatePrefix = templatePrefix;
    }

    public String getTemplatePrefix() {
        return templatePrefix;
    }

}
