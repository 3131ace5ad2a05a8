/*
 * Classification record whose id, image URL and name are fixed at construction; only the selection
 * flag can change afterwards, through setFlag.
 */
package com.zalrozo.app.model;

/**
 * 分类 (flag 是否选中)
 */
public class ModelClassification {

	private int id;
	private String imgurl;
	private String name;
	private boolean flag;

	public ModelClassification(int id, String imgurl, String name, boolean flag) {
		this.id = id;
		this.imgurl = imgurl;
		this.name = name;
		this.flag = flag;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
