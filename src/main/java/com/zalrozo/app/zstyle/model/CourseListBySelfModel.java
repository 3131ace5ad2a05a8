/*
 * Read-only record with an int id and six string fields: title, image address, category and effect
 * names, status and creation time; the class has no setters.
 */
package com.zalrozo.app.zstyle.model;

public class CourseListBySelfModel {

	private int id;
	private String title;
	private String imgurl;
	private String categoryName;
	private String effectName;
	private String status;
	private String createTime;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getEffectName() {
		return effectName;
	}

	public String getStatus() {
		return status;
	}

	public String getCreateTime() {
		return createTime;
	}
}
