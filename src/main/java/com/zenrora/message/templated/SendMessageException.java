/*
 * Checked exception carrying a message, thrown when a templated message cannot be sent.
 */
package com.zenrora.message.templated;

/**
 * 发不成消息时的异常类型
 *
 */
public class SendMessageException extends Exception {
    public SendMessageException(String message) {
        super(message);
    }
}
