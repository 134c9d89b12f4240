package com.zenrora.infrastructure.util;

public class StringUtil {

    /**
     * 全部不为 null 且不为空串时返回 true
     */
    public static boolean everyNotEmpty(String... values) {
        for (String value : values) {
            if (null == value || value.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
