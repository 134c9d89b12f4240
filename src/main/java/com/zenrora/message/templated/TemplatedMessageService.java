/*
 * Declares three ways to send a templated message: to the current user, to one destination, or to
 * an array of destinations, where the array form returns the destinations that failed.
 */
package com.zenrora.message.templated;

import java.util.Map;

/**
 * 使用模版发送消息的服务类
 *
 */
public interface TemplatedMessageService {
    boolean sendMessage(String template, String title, Map<String, String> variables) throws SendMessageException;

    boolean sendMessage(String destination, String template, String title, Map<String, String> variables) throws SendMessageException;

    Object[] sendMessage(String[] destinations, String template, String title, Map<String, String> variables) throws SendMessageException;
}
