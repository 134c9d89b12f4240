package com.zenrora.infrastructure.context;

import com.zenrora.infrastructure.filewatch.DirectoryWatch;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

/**
 * 全局配置，从 properties 文件读取（UTF-8）
 * 文件在磁盘上时，文件被修改后会重新读取
 */
public class Preference {

    private static final Logger log = LoggerFactory.getLogger(Preference.class);

    private static final Preference current = new Preference();

    private final Properties properties = new Properties();

    public static Preference current() {
        return current;
    }

    /**
     * 读取配置文件
     */
    public void loadFile(Resource resource) throws IOException {
        read(resource);
        if (resource.isFile()) {
            DirectoryWatch.watch(resource.getFile().toPath(), () -> {
                try {
                    read(resource);
                } catch (IOException e) {
                    log.error("重新读取配置文件 {} 失败", resource, e);
                }
            });
        }
    }

    private void read(Resource resource) throws IOException {
        try (InputStream in = resource.getInputStream()) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        log.debug("读取配置文件 {}", resource);
    }

    public String getString(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    /**
     * 以逗号分隔的值，未设置时为空数组
     */
    public String[] getStringArray(String key) {
        return StringUtils.stripAll(StringUtils.split(getString(key, ""), ','));
    }
}
