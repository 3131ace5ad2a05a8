/*
 * Record of a user with an id, nickname, avatar address, expert and intro text, and an isAttention
 * int, which is the only field its setter can change.
 */
package com.zalrozo.app.zstyle.model;

public class FansModel {

	private int id;
	private String nickname;
	private String headimgurl;
	private String expert;
	private String intro;
	private int isAttention;

	public int getId() {
		return id;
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

	public int getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}
}
