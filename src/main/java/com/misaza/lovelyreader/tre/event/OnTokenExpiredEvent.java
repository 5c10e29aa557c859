package com.misaza.lovelyreader.tre.event;

/**
 * token过期事件
 */
public class OnTokenExpiredEvent {

}
