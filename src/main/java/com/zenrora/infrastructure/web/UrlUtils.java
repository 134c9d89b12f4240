package com.zenrora.infrastructure.web;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class UrlUtils {

    /**
     * 在地址后追加一个经过 URL 编码的参数
     */
    public static String appendParamToUrl(String url, String name, String value) {
        return url + (url.contains("?") ? '&' : '?') + URLEncoder.encode(name, StandardCharsets.UTF_8)
                + '=' + URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
