package com.misaza.lovelyreader.tre.helper;

/**
 * 支付宝支付帮助类
 */
public class AlipayHelper {

}
