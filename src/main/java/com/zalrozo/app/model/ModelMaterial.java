/*
 * Holds one name with only a getter; nothing here ever assigns it.
 */
package com.zalrozo.app.model;

/**
 * 常用材料/工具
 */
public class ModelMaterial {

	private String name;

	public String getName() {
		return name;
	}
}
