/*
 * Holder for the signed-in user's profile and session. It holds an id, nickname, avatar url,
 * expert, intro, sex, mobile, the token and login time as strings, and an int top. Each field
 * starts at 0 or null and changes only through its setter.
 */
package com.zalrozo.app.model;

/**
 * 登录用户
 */
public class ModelUser {

	private int userId;
	private String nickname;
	private String headimgurl;
	private String expert;
	private String intro;
	private String sex;
	private String mobile;
	/**
	 * The session token is held as a plain string, with no check of its form or expiry here.
	 */
	private String token;
	private String loginTime;
	private int top;

	/**
	 * The getter is named getId while the setter is setUserId. JavaBeans-style tools that pair
	 * accessors by name therefore see a read-only "id" and a write-only "userId".
	 */
	public int getId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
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

	public String getExpert() {
		return expert;
	}

	public void setExpert(String expert) {
		this.expert = expert;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}
}
