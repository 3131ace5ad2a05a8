/*
 * Serializable banner record holding display text, image and share data. Every field except
 * shareUrl has a setter, so shareUrl can be set only through the full constructor.
 */
package com.zalrozo.app.model;

import java.io.Serializable;

/**
 * 轮播图 (type "1" 打开教程/作品, "2" 网页)
 */
public class ModelBanners implements Serializable {

	/**
	 * A fixed serialVersionUID keeps instances that were serialized before a compatible field
	 * change readable after it.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String intro;
	private String imgurl;
	private String remark;
	private String type;
	private String shareUrl;

	/**
	 * Leaves id at 0 and every string null until the setters run.
	 */
	public ModelBanners() {
	}

	public ModelBanners(int id, String title, String intro, String imgurl, String remark,
			String type, String shareUrl) {
		this.id = id;
		this.title = title;
		this.intro = intro;
		this.imgurl = imgurl;
		this.remark = remark;
		this.type = type;
		this.shareUrl = shareUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * type is kept as a string, so it is compared with string equals, not as a number.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShareUrl() {
		return shareUrl;
	}
}
