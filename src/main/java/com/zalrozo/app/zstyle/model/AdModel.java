/*
 * Holds one advertisement as its fields give it: an id, a type code, a title and intro, an image
 * address, a link and a duration, all read through getters only.
 */
package com.zalrozo.app.zstyle.model;

/**
 * 广告 (type 101 启动页, 102 弹窗, 103 首页, 104 首页浮标, 106 我的; duration 秒)
 */
public class AdModel {

	private int id;
	private Integer type;
	private String title;
	private String intro;
	private String imgurl;
	private String url;
	private int duration;

	public int getId() {
		return id;
	}

	public Integer getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getIntro() {
		return intro;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getUrl() {
		return url;
	}

	public int getDuration() {
		return duration;
	}
}
