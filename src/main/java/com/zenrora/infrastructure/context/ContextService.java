package com.zenrora.infrastructure.context;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 从 Spring 上下文（classpath 上的 applicationContext.xml）获取 bean，首次使用时创建上下文
 */
public class ContextService {

    private static class Holder {
        private static final ApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
    }

    public static <T> T getBean(String name, Class<T> type) {
        return Holder.context.getBean(name, type);
    }
}
