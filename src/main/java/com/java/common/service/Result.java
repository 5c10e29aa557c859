/*
 * Holds a command's exit status, the request text and the captured output text, which starts
 * empty.
 */
package com.java.common.service;

public class Result {
	public int status;
    public String requestContent;
    public String resultContent = "" ;
}
