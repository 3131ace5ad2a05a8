package com.zalrozo.app.tool;

import java.io.Serializable;
import java.util.Map;

/**
 * 用于 Intent 传递 Map
 */
public class SerializableMap implements Serializable {
	private Map<Integer, String> map;

	public Map<Integer, String> getMap() {
		return map;
	}
}
