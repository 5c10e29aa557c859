/*
 * Thin front end that creates a new HttpURLConnectionService for each call and forwards to its
 * callback-based GET or POST. URLs passed as strings, and GET URLs taken from a Parameter, first
 * go through toURIStr.
 */
package com.java.common.http;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class HttpService {

	/**
	 * Rebuilds the URL through the multi-argument URI constructor, which percent-quotes characters
	 * not allowed in a URI, so a space in the path becomes %20. Any parse failure returns the
	 * input unchanged.
	 */
	private String toURIStr(String urlStr){
		try {
			URL url = new URL(urlStr);
			URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url
					.getPath(), url.getQuery(), url.getRef());

			return uri.toString();
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return urlStr;
		} catch (Exception e) {
			e.printStackTrace();
			return urlStr;
		}
	}

	public void loadDataByHttPost(Parameter parameter) {
		loadDataByHttPost(parameter,null);
	}

	/**
	 * The Parameter's URL is passed as given, without going through toURIStr.
	 */
	public void loadDataByHttPost(Parameter parameter, HttpCallBack callBack){
		String requestText = parameter.getParameterContent();
		HttpURLConnectionService service = new HttpURLConnectionService();
		service.sendPostRequest(parameter.getUrl(), requestText, callBack);
	}


	public void loadDataByHttPost(String url, HttpCallBack callBack){
		HttpURLConnectionService service = new HttpURLConnectionService();
		service.sendPostRequest(toURIStr(url), "", callBack);
	}

	public void loadDataByHttpGet(Parameter parameter, HttpCallBack callBack){
		String url = toURIStr(parameter.getUrl());
		HttpURLConnectionService service = new HttpURLConnectionService();
		service.sendGetRequest(url, callBack);
	}

	public void loadDataByHttpGet(String url, HttpCallBack callBack){
		url = toURIStr(url);
		HttpURLConnectionService service = new HttpURLConnectionService();
		service.sendGetRequest(url, callBack);
	}
	
}
