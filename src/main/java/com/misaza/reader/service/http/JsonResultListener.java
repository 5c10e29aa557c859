package com.misaza.reader.service.http;

import com.app.base.service.business.BusinessJsonResultListener;
import com.app.base.service.business.Error;
import com.google.gson.JsonObject;
import com.java.common.http.HttpConnectionResult;
import com.java.common.http.ResultListener;
import com.java.common.service.GsonParserService;

import java.nio.charset.StandardCharsets;

/**
 * Reads an answer's bytes as a JSON object for a BusinessJsonResultListener; a transport failure
 * or an answer that isn't a JSON object comes as its Error. A null listener hears nothing.
 */
public class JsonResultListener implements ResultListener {

	private final BusinessJsonResultListener businessJsonResultListener;

	public JsonResultListener(BusinessJsonResultListener businessJsonResultListener) {
		this.businessJsonResultListener = businessJsonResultListener;
	}

	@Override
	public void OnSuccess(byte[] result) {
		if (businessJsonResultListener == null) {
			return;
		}
		JsonObject jsonObject;
		try {
			jsonObject = new GsonParserService().toJsonOjbect(new String(result, StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			businessJsonResultListener.OnFail(new Error(0, Error.TYPE_DATA, e.getMessage()));
			return;
		}
		businessJsonResultListener.OnSuccess(jsonObject);
	}

	@Override
	public void OnFail(HttpConnectionResult result) {
		if (businessJsonResultListener != null) {
			businessJsonResultListener.OnFail(new Error(result.statusCode, Error.TYPE_HTTP, result.message));
		}
	}
}
