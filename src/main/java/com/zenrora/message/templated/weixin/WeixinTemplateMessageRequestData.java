package com.zenrora.message.templated.weixin;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

/**
 * 微信模板消息接口的请求数据
 *
 */
public class WeixinTemplateMessageRequestData {

    private String touser;

    @JSONField(name = "template_id")
    private String templateId;

    private String url;

    private String topcolor;

    @JSONField(name = "data")
    private Map<String, ValueAndColor> details;

    public String getTouser() {
        return touser;
    }

    public void setTouser(String touser) {
        this.touser = touser;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTopcolor() {
        return topcolor;
    }

    public void setTopcolor(String topcolor) {
        this.topcolor = topcolor;
    }

    public Map<String, ValueAndColor> getDetails() {
        return details;
    }

    public void setDetails(Map<String, ValueAndColor> details) {
        this.details = details;
    }

    public static class ValueAndColor {

        private String value;

        private String color;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
