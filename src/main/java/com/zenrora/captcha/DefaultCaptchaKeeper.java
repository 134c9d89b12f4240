/*
 * Keeps captcha answers in memory, each with its own deadline of now plus expired seconds, set
 * when it is put. get returns null for an unknown key, an empty string once the deadline has
 * passed, and otherwise the answer. The map is static, so all instances share entries, while
 * expired belongs to each instance and only affects the entries it puts.
 */
package com.zenrora.captcha;

import com.zenrora.support.NumberStringMixer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认的 校验码 储藏器
 */
public class DefaultCaptchaKeeper implements CaptchaKeeper {

    private static final Logger log = LoggerFactory
            .getLogger(DefaultCaptchaKeeper.class);

    /**
     * 校验码存储, 初始容量30
     */
    private static final Map<String, Cell> storage = Collections.synchronizedMap(new HashMap<>(30));
    /**
     * 校验码存留的时间（秒） 默认60秒
     */
    private int expired = 60;
    /**
     * 清理过期校验码的线程是否在运行
     */
    private boolean cleanThreadIsRunning = false;

    /**
     * 自动产生一个唯一键 返回 存储此验证码的key
     */
    @Override
    public String put(String captcha) {
        long now = System.currentTimeMillis();
        String key = NumberStringMixer.mix(now);
        // Example: with expired at 60 and now at 1000 ms, expire is 61000, so a get at 61001
        // returns an empty string.
        long expire = now + expired * 1000;
        Cell cell = new Cell(expire, captcha);
        storage.put(key, cell);

        log.debug("置入校验码 {}", cell);

        return key;
    }

    /**
     * 自行提供键值
     */
    @Override
    public void put(String ident, String captcha) {
        long expire = System.currentTimeMillis() + expired * 1000;
        Cell cell = new Cell(expire, captcha);
        storage.put(ident, cell);

        log.debug("置入校验码 {}", cell);
    }

    @Override
    public String get(Object ident, boolean imf) {
        String key = ident.toString();
        // With imf true the entry is removed even when it has expired, so a second get with the
        // same key returns null.
        Cell cell = imf ? storage.remove(key) : storage.get(key);
        if (null == cell) {
            return null;
        }
        if (System.currentTimeMillis() > cell.getExpire()) {
            log.debug("取出的校验码过期 {}", cell);
            return "";
        }

        String code = cell.getCaptcha();

        // A sweep starts only after a successful read, and not while the flag is set; the thread
        // clears the flag when its pass ends.
        if (!cleanThreadIsRunning) {    // 该进程只需要一个就行了
            cleanThreadIsRunning = true;

            new Thread(() -> {
                // Keys are collected first and removed afterwards, so the map is not changed while
                // forEach walks it.
                List<String> keysToRemove = new ArrayList<>();
                long now = System.currentTimeMillis();
                storage.forEach((s, cell1) -> {
                    if (now > cell1.getExpire()) {
                        keysToRemove.add(s); // 记录过期的验证码
                    }
                });
                if (keysToRemove.size() > 0) {
                    keysToRemove.forEach(storage::remove);
                }
                cleanThreadIsRunning = false;
            }).start();

        }

        return code;
    }

    public int getExpired() {
        return expired;
    }

    /**
     * 保留的时间长度 s
     */
    @Override
    public void setExpired(int expired) {
        this.expired = expired;
    }

    class Cell {

        private long expire;

        private String captcha;

        public Cell(long expire, String captcha) {
            this.expire = expire;
            this.captcha = captcha;
        }

        @Override
        public String toString() {
            return "Cell{" + "expire=" + expire + ", captcha='" + captcha + '\'' + '}';
        }

        public long getExpire() {
            return expire;
        }

        public String getCaptcha() {
            return captcha;
        }
    }
}
