package com.zenrora.support;

import java.util.concurrent.ThreadLocalRandom;

public class NumberStringMixer {

    /**
     * 在数字的每一位后插入一个随机字母，同一数字每次得到不同的串
     */
    public static String mix(long number) {
        StringBuilder sb = new StringBuilder();
        for (char digit : Long.toString(number).toCharArray()) {
            sb.append(digit).append((char) ('a' + ThreadLocalRandom.current().nextInt(26)));
        }
        return sb.toString();
    }
}
