/*
 * Wraps one service response: an integer code, a message, a data object and a results list.
 */
package com.zalrozo.app.model;

import java.util.List;
import java.util.Map;

/**
 * 接口返回 {"errorCode":..,"errorMessage":..,"data":{..},"results":[..]}
 */
public class WsResult {
	private int errorCode;
	private String errorMessage;
	private Object data;
	private List<Object> results;

	public WsResult(int errorCode, String errorMessage, Object data, List<Object> results) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.data = data;
		this.results = results;
	}

	/**
	 * Both checks are exact matches, so any code other than 9000 or 2000 makes both return false.
	 */
	public boolean isSucess() {
		return errorCode == 9000;
	}

	public boolean isAuthFail() {
		return errorCode == 2000;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Object getData() {
		return data;
	}

	public List<Object> getResults() {
		return results;
	}

	/**
	 * Returns null when data is not a Map (including when it is null) and when the key is absent.
	 * The cast assumes String keys.
	 */
	@SuppressWarnings("unchecked")
	public Object getDataValue(String key) {
		return data instanceof Map ? ((Map<String, Object>) data).get(key) : null;
	}

	/**
	 * Converts with toString, so a stored Integer 3 comes back as "3".
	 */
	public String getDataValueStr(String key) {
		Object o = getDataValue(key);
		return o == null ? null : o.toString();
	}
}
