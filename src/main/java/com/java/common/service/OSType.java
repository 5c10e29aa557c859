/*
 * Integer codes for the client operating system, plus the key name under which a code is sent.
 */
package com.java.common.service;

public class OSType {
	/** 操作系统分类 0: ANDROID, 1: IOS, 2:PC */
	public final static int android = 0;
	public final static int IOS = 1;
	public final static int PC = 2;
	public final static String OSTypeKey = "osType";

}
