package com.zenrora.infrastructure.util;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {

    /**
     * 全部不为 null 且不为空串时返回 true
     */
    public static boolean everyNotEmpty(String... values) {
        return StringUtils.isNoneEmpty(values);
    }
}
