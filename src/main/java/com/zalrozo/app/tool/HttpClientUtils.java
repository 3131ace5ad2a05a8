/*
 * Lenient readers over org.json. Each reads one named field as a string, array, object or int. It
 * returns a default instead of throwing when the key is missing or has the wrong type. The
 * two-argument overloads pass a fixed default to the three-argument ones.
 */
package com.zalrozo.app.tool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http工具类
 */
public class HttpClientUtils {

	public HttpClientUtils() {
	}

	/**
	 * 解析json
	 */
	public static String parseJSONString(JSONObject jsonObj, String name) {
		// Default is the empty string, so an absent field yields "".
		return parseJSONString(jsonObj, name, "");
	}

	/**
	 * 解析json
	 */
	public static String parseJSONString(JSONObject jsonObj, String name,
			String defaultValue) {
		// defaultValue must not be null, because trim is called on it whenever the field is absent
		// or empty.
		String value = defaultValue;
		try {
			value = jsonObj.getString(name);
			// An empty stored string also falls back to the default, and the result is trimmed, so
			// "  a " gives "a".
			if (value.equals(""))
				value = defaultValue;
		} catch (JSONException localJSONException) {
			value = defaultValue;
		}
		return value.trim();

	}

	/**
	 * 解析json
	 */
	public static JSONArray parseJSONSArray(JSONObject jsonObj, String name) {
		// Default is null, so callers must null-check the result.
		return parseJSONSArray(jsonObj, name, null);
	}

	/**
	 * 解析json
	 */
	public static JSONArray parseJSONSArray(JSONObject jsonObj, String name,
			JSONArray defaultValue) {
		JSONArray arr = defaultValue;
		try {
			arr = jsonObj.getJSONArray(name);
		} catch (JSONException localJSONException) {
			arr = defaultValue;
		}
		return arr;
	}

	/**
	 * 解析json
	 */
	public static JSONObject parseJSONSObject(JSONObject jsonObj, String name) {
		// Default is null here too; callers must check before reading fields.
		return parseJSONSObject(jsonObj, name, null);
	}

	/**
	 * 解析json
	 */
	public static JSONObject parseJSONSObject(JSONObject jsonObj, String name,
			JSONObject defaultValue) {
		JSONObject obj = defaultValue;
		try {
			obj = jsonObj.getJSONObject(name);
		} catch (JSONException localJSONException) {
			obj = defaultValue;
		}
		return obj;
	}

	/**
	 * 解析json
	 */
	public static int parseJSONInt(JSONObject jsonObj, String name) {
		// Default is 0, which cannot be told apart from a stored 0.
		return parseJSONInt(jsonObj, name, 0);
	}

	/**
	 * 解析json
	 */
	public static int parseJSONInt(JSONObject jsonObj, String name,
			int defaultValue) {
		int nValue = defaultValue;
		try {
			nValue = jsonObj.getInt(name);
		} catch (JSONException localJSONException) {
			nValue = defaultValue;
		}
		return nValue;
	}

}
