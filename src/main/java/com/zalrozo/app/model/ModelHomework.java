/*
 * Serializable summary of one work as listed in a course: its id, the author's uid, a title, an
 * image url, and the author's nickname and avatar url. All fields start at 0 or null and change
 * only through the setters. serialVersionUID is pinned at 1, so stored forms stay readable while
 * the fields are unchanged.
 */
package com.zalrozo.app.model;

import java.io.Serializable;

/**
 * 教程详情中的作品
 */
public class ModelHomework implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int uid;
	private String title;
	private String imgurl;
	private String nickname;
	private String headimgurl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
}
