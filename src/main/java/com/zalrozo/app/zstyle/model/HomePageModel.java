/*
 * Read-only record for one home list row, with the fields for both kinds named in the class
 * comment side by side: a title, image and view count, along with a nickname, avatar, expert text,
 * intro and course and fan counts.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 首页列表项 (dataType 1 教程, 其他 用户)
 */
public class HomePageModel {

	private int id;
	private int dataType;
	private int views;
	private int courseNum;
	private int fansNum;
	/**
	 * isAttention and isLike are the only fields with setters, so these two flags are the ones
	 * that can change after the record is filled.
	 */
	private int isAttention;
	private int isLike;
	private String title;
	private String imgurl;
	private String nickname;
	private String headimgurl;
	private String expert;
	private String intro;

	public int getId() {
		return id;
	}

	public int getDataType() {
		return dataType;
	}

	public int getViews() {
		return views;
	}

	public int getCourseNum() {
		return courseNum;
	}

	public int getFansNum() {
		return fansNum;
	}

	public int getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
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

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getExpert() {
		return expert;
	}

	public String getIntro() {
		return intro;
	}
}
