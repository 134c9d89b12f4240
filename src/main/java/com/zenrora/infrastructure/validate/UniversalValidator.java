package com.zenrora.infrastructure.validate;

import java.util.regex.Pattern;

public class UniversalValidator {

    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    /**
     * 是否为 11 位的大陆手机号码
     */
    public static boolean isMobile(String value) {
        return null != value && MOBILE.matcher(value).matches();
    }
}
