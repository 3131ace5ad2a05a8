/*
 * Plain bean for one course in a list, holding counters, viewer flags and author fields. Most
 * fields have both a getter and a setter, and every field starts at 0 or null until it is set.
 */
package com.zalrozo.app.model;

/**
 * 教程列表项 (status "9" 已发布; expert "0"/"1")
 */
public class ModelCourse {

	/**
	 * Ids and counters are plain ints, so an unset one reads as 0.
	 */
	private int id;
	private int uid;
	private int views;
	private int likes;
	private int favorites;
	private int comments;
	private int courseNum;
	private int fansNum;
	/**
	 * isAttention, isLike and isFavorite are ints, not booleans, so callers compare numeric
	 * values.
	 */
	private int isAttention;
	private int isLike;
	private int isFavorite;
	/**
	 * rank, categoryName and effectName have getters only; nothing in this class assigns them.
	 */
	private int rank;
	private String title;
	private String intro;
	private String imgurl;
	private String headimgurl;
	private String nickname;
	/**
	 * expert and status are strings, so their codes are compared as text.
	 */
	private String expert;
	private String status;
	/**
	 * createTime is kept as a string, not a date type.
	 */
	private String createTime;
	private String categoryName;
	private String effectName;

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

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	/**
	 * favorites and comments can be set here but have no getters.
	 */
	public void setFavorites(int favorites) {
		this.favorites = favorites;
	}

	public void setComments(int comments) {
		this.comments = comments;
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

	public int getIsAttention() {
		return isAttention;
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

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public int getRank() {
		return rank;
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

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getExpert() {
		return expert;
	}

	public void setExpert(String expert) {
		this.expert = expert;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * AdapterCollection joins categoryName and effectName with a slash to build its label.
	 */
	public String getEffectName() {
		return effectName;
	}
}
