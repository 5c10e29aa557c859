/*
 * Receives either the server's parsed JSON object or an Error.
 */
package com.app.base.service.business;

import com.google.gson.JsonObject;

/**
 * 业务结果: 服务器返回的JSON对象, 或错误
 */
public interface BusinessJsonResultListener {

	void OnSuccess(JsonObject jsonObject);

	void OnFail(Error error);
}
