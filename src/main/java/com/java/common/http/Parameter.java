/*
 * Holds a request URL and optional parameter text, with builders that join a map into key=value
 * pairs for a GET or a POST.
 */
package com.java.common.http;

import java.io.Serializable;
import java.util.Map;

public class Parameter implements Serializable {
	
	private String url;
	private String parameterContent;

	public Parameter(String url) {
		super();
		this.url = url;
	}

	public Parameter(String url,String parameterContent) {
		super();
		this.url = url;
		this.parameterContent = parameterContent;
	}

	/**
	 * Values are appended without URL-encoding, in the map's iteration order, and each pair ends
	 * with '&'; a map holding a=1 then b=2 gives the content "?a=1&b=2&". A null or empty map
	 * leaves the content null.
	 */
	public static Parameter buildGetParameter(String url, Map<String, String> params){
		Parameter parameter = null;
		
		if(params == null || params.size() == 0){
			parameter = new Parameter(url);
		}else{
			StringBuilder paramBuilder = new StringBuilder();
			paramBuilder.append("?");
			for (String key : params.keySet()) {
				String value = params.get(key);
					
				paramBuilder.append(key);
				paramBuilder.append("=");
				paramBuilder.append(value);
				paramBuilder.append("&");
			}
			
			parameter = new Parameter(url,paramBuilder.toString());
		}
		
		return parameter;
	}

	/**
	 * Joins the pairs the same way as buildGetParameter but without the leading '?', so a=1 gives
	 * "a=1&".
	 */
	public static Parameter buildPostParameter(String url, Map<String, String> params){
		Parameter parameter = null;
		
		if(params == null || params.size() == 0){
			parameter = new Parameter(url);
		}else{
			StringBuilder paramBuilder = new StringBuilder("");
			
			for (String key : params.keySet()) {
				String value = params.get(key);
					
				paramBuilder.append(key);
				paramBuilder.append("=");
				paramBuilder.append(value);
				paramBuilder.append("&");
			}
			
			parameter = new Parameter(url,paramBuilder.toString());
		}
		
		return parameter;
	}

	public synchronized String getParameterContent() {
		return parameterContent;
	}


	public String getUrl() {
		return url;
	}

}
