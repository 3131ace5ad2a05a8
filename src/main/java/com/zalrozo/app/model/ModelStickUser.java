/*
 * Serializable bean for one user row in the favorites, following and fans lists, holding profile
 * counters, strings, an attention flag and a list of recent courses. The public constants give the
 * values that the expert string and the isAttention int are compared against. The eleven-argument
 * constructor leaves homeworkNum and lastCourses null, and toString omits both.
 */
package com.zalrozo.app.model;

import com.zalrozo.app.zstyle.model.LastCourseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏-关注-粉丝界面post list 后需要用到的javabean
 * 
 */

public class ModelStickUser implements Serializable {

	
	/**
	 * String constants, because expert is a String; compare with equals, not ==.
	 */
	public static final String EXPERT_YES = "1";
	
	public static final String EXPERT_NO = "0";
	
	/**
	 * Int constants matching isAttention.
	 */
	public static final int ATTENT_YES = 1;
	
	public static final int ATTENT_NO = 0;

	/**
	 * A fixed serialVersionUID keeps stored or passed instances compatible while fields change.
	 */
	private static final long serialVersionUID = 3072079199457444993L;

	private int id; // 个人ID

	private int courseNum; // 我的课程数量

	private int fansNum; // 粉丝数量

	private int starNum; // 关注数量

	private String sex; // 性别

	private String nickname; // 昵称

	private String headimgurl; // 头像地址

	private String expert; // 是否是专家（0否 1是）

	private String userSkilled; // 专家标签,逗号分隔

	private String intro; // 简介

	private int isAttention; // 是否关注（ 0未关注 1 已关注）

	/**
	 * Declared as Integer, so it is null rather than 0 when unset.
	 */
	private Integer homeworkNum;  // 作业数量

	/**
	 * Serializing an instance whose list holds elements also requires LastCourseModel to be
	 * Serializable.
	 */
	private List<LastCourseModel> lastCourses;// 最近的课程

	public Integer getHomeworkNum() {
		return homeworkNum;
	}

	public void setHomeworkNum(Integer homeworkNum) {
		this.homeworkNum = homeworkNum;
	}

	public List<LastCourseModel> getLastCourses() {
		return lastCourses;
	}

	public void setLastCourses(List<LastCourseModel> lastCourses) {
		this.lastCourses = lastCourses;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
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

	public String getUserSkilled() {
		return userSkilled;
	}

	public void setUserSkilled(String userSkilled) {
		this.userSkilled = userSkilled;
	}

	public int getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public ModelStickUser() {
	}

	/**
	 * The parameter order differs from the field order: sex comes last here, after isAttention.
	 */
	public ModelStickUser(int id, int courseNum, int fansNum, int starNum,
			String nickname, String headimgurl, String expert,
			String userSkilled, String intro, int isAttention, String sex) {
		super();
		this.id = id;
		this.courseNum = courseNum;
		this.fansNum = fansNum;
		this.starNum = starNum;
		this.nickname = nickname;
		this.headimgurl = headimgurl;
		this.expert = expert;
		this.userSkilled = userSkilled;
		this.intro = intro;
		this.isAttention = isAttention;
		this.sex = sex;
	}

	@Override
	public String toString() {
		return "ModelStickUser [id=" + id + ", courseNum=" + courseNum
				+ ", fansNum=" + fansNum + ", starNum=" + starNum
				+ ", nickname=" + nickname + ", headimgurl=" + headimgurl
				+ ", expert=" + expert + ", userSkilled=" + userSkilled
				+ ", intro=" + intro + ", isAttention=" + isAttention
				+ ", sex=" + sex + "]";
	}

}
