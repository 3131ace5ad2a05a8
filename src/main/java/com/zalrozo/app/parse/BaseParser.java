/*
 * Base for JSON parsers: subclasses turn a JSON string into a T, and checkResponse returns the
 * "response" field, or null when the input is null or the field equals "error".
 */
package com.zalrozo.app.parse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析基类
 * @param <T>
 */
public abstract class BaseParser<T> {

	/**
	 * <b>方法说明:</b><br>
	 * 将json解析成相应的对象
	 */
	public abstract T parseJSON(String json)throws JSONException;
	
	
	/**
	 * 
	 * <b>方法说明:</b><br>
	 * 返回服务器的响应结果，如果有效返回进行下一步解析，否则返回null
	 */
	public String checkResponse(String json)throws JSONException{
		if (null==json) {//没有回应
			return null;
		}
		JSONObject jsonObject = new JSONObject(json);
		// getString throws JSONException when "response" is absent, so that case reaches the
		// caller as an exception rather than as null.
		String result=jsonObject.getString("response");//请求响应
		if (null==result||result.equals("error")) {
			return null;//响应有问题，返回null
		}
		return result;//返回响应
	}
	
}
