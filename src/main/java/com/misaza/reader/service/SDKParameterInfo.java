/*
 * Holds an app id and app key as public fields with getters, plus two constant key names that
 * nothing here reads.
 */
package com.misaza.reader.service;

public class SDKParameterInfo {
	public static final String appIdKey = "READER_APP_ID";
	public static final String appKeyKey = "READER_APP_KEY";

	public String appId;
	public String appKey;

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}
}
