/*
 * Holder for one work in a list. It carries the work's counters and texts, its author, its linked
 * course, and two nested lists: the users who liked it and the comments on it. Fields begin at 0
 * or null and are written only through the setters; nothing is computed here. Counters and the
 * like and attention states are plain ints.
 */
package com.zalrozo.app.model;

import java.util.List;

/**
 * 作品
 */
public class ModelHomeworkP {

	private int id;
	private int uid;
	private int views;
	private int comments;
	private int likes;
	private int top;
	/**
	 * hasLike and isLike are separate fields with separate accessors, so setting one never changes
	 * the other.
	 */
	private int hasLike;
	private int isAttention;
	private int isLike;
	private int courseId;
	private int imgsize;
	private String title;
	private String intro;
	private String imgurl;
	private String nickname;
	private String headimgurl;
	private String expert;
	private String createTime;
	private String courseCover;
	private String courseTitle;
	/**
	 * Both list fields store the reference passed to their setter without copying. Changes made
	 * through the caller's list therefore show up here, and the reverse.
	 */
	private List<ModelUserlike> userlikes;
	private List<ModelUserComment> usercomments;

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

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getHasLike() {
		return hasLike;
	}

	public void setHasLike(int hasLike) {
		this.hasLike = hasLike;
	}

	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}

	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getImgsize() {
		return imgsize;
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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCourseCover() {
		return courseCover;
	}

	public void setCourseCover(String courseCover) {
		this.courseCover = courseCover;
	}

	public String getCourseTitle() {
		return courseTitle;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	/**
	 * Returns null until setUserlikes runs, so callers check for null before iterating.
	 */
	public List<ModelUserlike> getUserlikes() {
		return userlikes;
	}

	public void setUserlikes(List<ModelUserlike> userlikes) {
		this.userlikes = userlikes;
	}

	public void setUsercomments(List<ModelUserComment> usercomments) {
		this.usercomments = usercomments;
	}
}
