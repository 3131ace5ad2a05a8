/*
 * Serializable entry for one user who liked a work: a uid, a nickname and an avatar url, set
 * through setters. Only the avatar url has a getter.
 */
package com.zalrozo.app.model;

import java.io.Serializable;

/**
 * 点赞的用户
 */
public class ModelUserlike implements Serializable {

	private static final long serialVersionUID = 1L;

	private int uid;
	private String nickname;
	private String headimgurl;

	public void setUid(int uid) {
		this.uid = uid;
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
