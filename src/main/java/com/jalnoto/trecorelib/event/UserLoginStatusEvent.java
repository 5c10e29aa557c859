package com.jalnoto.trecorelib.event;

/**
 * EventBus 事件: 登录状态改变, posted by UserUtils.doLogin and doLogout
 */
public class UserLoginStatusEvent {
}
