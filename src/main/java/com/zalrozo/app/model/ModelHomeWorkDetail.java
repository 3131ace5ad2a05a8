/*
 * Flat holder for the detail of one work. It combines the work itself (title, intro, images,
 * counters), its author (uid, nickname, headimgurl, uIntro, expert, attention state) and its
 * linked course (courseId, courseTitle, courseCover, courseNum). Every field starts at its
 * default, 0 or null, and changes only through its setter; nothing here validates or derives a
 * value. Counters and flags are plain ints, so callers compare numbers rather than booleans.
 */
package com.zalrozo.app.model;

/**
 * 作品详情 (otherimg 以";"分隔)
 */
public class ModelHomeWorkDetail {

	private int id;
	private int uid;
	/**
	 * views, comments and likes are stored totals, and no method here increments them, so a caller
	 * that changes one must write the new total through its setter.
	 */
	private int views;
	private int comments;
	private int likes;
	private int top;
	private int homeWorkNum;
	private int courseNum;
	/**
	 * hasLike and isAttention hold numeric states rather than booleans, and the class gives their
	 * values no meaning.
	 */
	private int hasLike;
	private int isAttention;
	private int courseId;
	private String expert;
	private String title;
	private String intro;
	private String uIntro;
	private String createTime;
	private String imgurl;
	private String otherimg;
	private String shareUrl;
	private String shareTitle;
	private String shareDesc;
	private String nickname;
	private String headimgurl;
	private String courseCover;
	private String courseTitle;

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

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getHomeWorkNum() {
		return homeWorkNum;
	}

	public void setHomeWorkNum(int homeWorkNum) {
		this.homeWorkNum = homeWorkNum;
	}

	public int getCourseNum() {
		return courseNum;
	}

	public void setCourseNum(int courseNum) {
		this.courseNum = courseNum;
	}

	public int getHasLike() {
		return hasLike;
	}

	public void setHasLike(int hasLike) {
		this.hasLike = hasLike;
	}

	public int getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setExpert(String expert) {
		this.expert = expert;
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

	/**
	 * The getter and setter names follow the field uIntro literally, giving getuIntro and
	 * setuIntro rather than getUIntro.
	 */
	public String getuIntro() {
		return uIntro;
	}

	public void setuIntro(String uIntro) {
		this.uIntro = uIntro;
	}

	/**
	 * createTime is kept as the received string, with no parsing or formatting here.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	/**
	 * Returns the joined string unchanged, so splitting is up to callers: "a.jpg;b.jpg" yields two
	 * entries, and a null value must be checked before splitting.
	 */
	public String getOtherimg() {
		return otherimg;
	}

	public void setOtherimg(String otherimg) {
		this.otherimg = otherimg;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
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

	public void setCourseCover(String courseCover) {
		this.courseCover = courseCover;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}
}
