package com.albenix.ai.event;

/**
 *
 * 登录事件
 */
public class LoginEvent {
}
