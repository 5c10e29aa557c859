package com.jalnoto.trecorelib.event;

/**
 * EventBus 事件: 支付成功
 */
public class PaySuccess {
}
