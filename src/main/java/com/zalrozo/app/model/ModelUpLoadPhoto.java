/*
 * Result of one upload, holding a name, original name, url, type, state and size. Every field has
 * a setter, but only url is exposed for reading.
 */
package com.zalrozo.app.model;

/**
 * 上传返回
 */
public class ModelUpLoadPhoto {

	private String name;
	private String originalName;
	private String url;
	private String type;
	private String state;
	private int size;

	public void setName(String name) {
		this.name = name;
	}

	public void setOriginalName(String originalName) {
		this.originalName = originalName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
