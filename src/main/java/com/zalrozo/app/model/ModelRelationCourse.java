/*
 * Read-only summary of a course linked to a work. With no setters and no constructor beyond the
 * default, its fields stay 0 or null unless they are written directly, for example by reflection.
 */
package com.zalrozo.app.model;

/**
 * 作品关联的教程
 */
public class ModelRelationCourse {

	private int id;
	private int uid;
	private String title;
	private String imgurl;
	private String nickname;
	private String categoryName;

	public int getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
