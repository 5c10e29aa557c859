/*
 * Defines two constants, add and multiply, naming the table operations.
 */
package com.app.base.common.calculation;

/**
 * 乘法表、加法表
 * 
 */
public enum Operator {
	add, multiply
}
