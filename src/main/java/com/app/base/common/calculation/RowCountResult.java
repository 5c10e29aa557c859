package com.app.base.common.calculation;

/**
 * 行数计算类
 * 
 */
public class RowCountResult {
	/** 整数结果 */
	public int rows;
	/** 取模数结果 */
	public int mod;
	/** 列数 */
	public int columns;
}
