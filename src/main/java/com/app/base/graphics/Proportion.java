package com.app.base.graphics;

/**
 * 宽高比类
 * 
 */
public class Proportion {
	
	/** 比列宽 */
	public short aspectX;
	/** 比列高 */
	public short aspecty;
}
