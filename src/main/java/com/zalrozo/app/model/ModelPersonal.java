/*
 * Serializable bean for a user's profile page. It holds counters for courses, homework, favorites,
 * fans and followed users, profile strings, and new-fan, new-message and attention values. Fields
 * are set through the long constructor or the setters and read back through getters; nothing here
 * derives or checks values. imuname is set only by its setter and appears in neither the
 * constructor nor toString.
 */
package com.zalrozo.app.model;

import java.io.Serializable;

/**
 * 个人主页javabean
 * 
 */

public class ModelPersonal implements Serializable {

	/**
	 * A fixed serialVersionUID keeps previously serialized copies readable after fields are added
	 * or removed; fields missing from the stream are left at their defaults.
	 */
	private static final long serialVersionUID = -4812223054615770837L;

	private String imuname ;
	
	public String getImuname() {
		return imuname;
	}

	public void setImuname(String imuname) {
		this.imuname = imuname;
	}

	private int id; // 个人ID

	private int courseNum; // 我的课程数量

	private int homeWorkNum; // 作业数量

	private int favoriteNum; // 收藏数量

	private int fansNum; // 粉丝数量

	private int starNum; // 关注数量
	
	private String sex; // 性别
	
	private String nickname; //昵称
	
	private String mobile; // 电话
	
	private String headimgurl; // 头像地址
	
	private String intro; // 简介
	
	private String expert; // 是否是专家（0否 1是）

	private String userSkilled; // 专家标签,逗号分隔
	
	private String userPerfect; // 信息完整度,逗号分隔
	
	private int newFansCount; //新粉丝数量
	
	private int newMessageCount ;//新消息数量

	/**
	 * Uses the ints 0 and 1, unlike expert, which stores the flag as the strings "0" and "1".
	 */
	private int isAttention; // 是否关注（ 0未关注 1 已关注）
	
	public int getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}

	public int getNewFansCount() {
		return newFansCount;
	}

	public void setNewFansCount(int newFansCount) {
		this.newFansCount = newFansCount;
	}

	public int getNewMessageCount() {
		return newMessageCount;
	}

	public void setNewMessageCount(int newMessageCount) {
		this.newMessageCount = newMessageCount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCourseNum() {
		return courseNum;
	}

	public void setCourseNum(int courseNum) {
		this.courseNum = courseNum;
	}

	public int getHomeWorkNum() {
		return homeWorkNum;
	}

	public void setHomeWorkNum(int homeWorkNum) {
		this.homeWorkNum = homeWorkNum;
	}

	public int getFavoriteNum() {
		return favoriteNum;
	}

	public void setFavoriteNum(int favoriteNum) {
		this.favoriteNum = favoriteNum;
	}

	public int getFansNum() {
		return fansNum;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public int getStarNum() {
		return starNum;
	}

	public void setStarNum(int starNum) {
		this.starNum = starNum;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getExpert() {
		return expert;
	}

	public void setExpert(String expert) {
		this.expert = expert;
	}

	public String getUserSkilled() {
		return userSkilled;
	}

	public void setUserSkilled(String userSkilled) {
		this.userSkilled = userSkilled;
	}

	public String getUserPerfect() {
		return userPerfect;
	}

	public void setUserPerfect(String userPerfect) {
		this.userPerfect = userPerfect;
	}

	
	/**
	 * Leaves every counter at 0 and every string null.
	 */
	public ModelPersonal() {
	}

	/**
	 * Arguments follow field order from id to isAttention and leave imuname null; many
	 * neighbouring parameters share a type, so a swapped pair compiles without warning.
	 */
	public ModelPersonal(int id, int courseNum, int homeWorkNum,
			int favoriteNum, int fansNum, int starNum, String sex,
			String nickname, String mobile, String headimgurl, String intro,
			String expert, String userSkilled, String userPerfect,int newFansCount,int newMessageCount,int isAttention) {
		super();
		this.id = id;
		this.courseNum = courseNum;
		this.homeWorkNum = homeWorkNum;
		this.favoriteNum = favoriteNum;
		this.fansNum = fansNum;
		this.starNum = starNum;
		this.sex = sex;
		this.nickname = nickname;
		this.mobile = mobile;
		this.headimgurl = headimgurl;
		this.intro = intro;
		this.expert = expert;
		this.userSkilled = userSkilled;
		this.userPerfect = userPerfect;
		this.newFansCount = newFansCount;
		this.newMessageCount = newMessageCount;
		this.isAttention = isAttention;
	}

	/**
	 * Covers every field except imuname.
	 */
	@Override
	public String toString() {
		return "ModelPersonal [id=" + id + ", courseNum=" + courseNum
				+ ", homeWorkNum=" + homeWorkNum + ", favoriteNum="
				+ favoriteNum + ", fansNum=" + fansNum + ", starNum="
				+ starNum + ", sex=" + sex + ", nickname=" + nickname
				+ ", mobile=" + mobile + ", headimgurl=" + headimgurl
				+ ", intro=" + intro + ", expert=" + expert + ", userSkilled="
				+ userSkilled + ", userPerfect=" + userPerfect
				+ ", newFansCount=" + newFansCount + ", newMessageCount="
				+ newMessageCount + ", isAttention=" + isAttention + "]";
	}

	

}
