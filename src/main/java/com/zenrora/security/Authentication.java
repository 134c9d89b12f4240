package com.zenrora.security;

/**
 * 当前登录用户的身份
 */
public interface Authentication {

    String getName();
}
