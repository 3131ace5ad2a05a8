/*
 * Serializable record of one course's full detail: author and counters, category, viewer flags,
 * and lists of effects, materials, tools, steps, homeworks, likes and comments. The constructor
 * fills most fields at once. homeWorkNum, categoryId, ageLevel, categoryName, uIntro and
 * usercomments are left at 0 or null and can be set only through their setters.
 */
package com.zalrozo.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 教程详情
 */
public class ModelCourseDetail implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized forms readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int uid;
	private int courseNum;
	private int fansNum;
	private int homeWorkNum;
	/**
	 * complexity and spend are plain ints with no range enforced here.
	 */
	private int complexity;
	private int spend;
	private int views;
	private int comments;
	private int likes;
	private int favorites;
	private int essence;
	private int hot;
	private int top;
	private int categoryId;
	private int isAttention;
	/**
	 * hasLike, hasFavorite and isAttention are int flags, compared as numbers, not booleans.
	 */
	private int hasLike;
	private int hasFavorite;
	private int ageLevel;
	private String title;
	private String intro;
	private String imgurl;
	private String nickname;
	private String headimgurl;
	/**
	 * attention is a string held alongside the int isAttention; like essence, hot and top, it has
	 * a setter but no getter.
	 */
	private String attention;
	private String expert;
	private String categoryName;
	private String uIntro;
	/**
	 * Serializing this object also serializes each list and its elements, so any non-null list
	 * here, and every element in it, must be Serializable, or writeObject throws
	 * NotSerializableException.
	 */
	private List<ModelEffects> effects;
	/**
	 * materials and tools share ModelMaterialTool, so one row type serves both lists.
	 */
	private List<ModelMaterialTool> materials;
	private List<ModelMaterialTool> tools;
	private List<ModelStep> steps;
	private List<ModelHomework> homeworks;
	private List<ModelUserlike> userlikes;
	private List<ModelUserComment> usercomments;

	/**
	 * Argument order differs from field order: top, uid, isAttention, hasLike and hasFavorite come
	 * after expert, so the nineteenth argument is top and the twentieth is uid. Swapping two int
	 * arguments still compiles, so check positions when calling.
	 */
	public ModelCourseDetail(int id, int courseNum, int fansNum, int complexity, int spend,
			int views, int comments, int likes, int favorites, int essence, int hot, String title,
			String intro, String imgurl, String nickname, String headimgurl, String attention,
			String expert, int top, int uid, int isAttention, int hasLike, int hasFavorite,
			List<ModelEffects> effects, List<ModelMaterialTool> materials,
			List<ModelMaterialTool> tools, List<ModelStep> steps, List<ModelHomework> homeworks,
			List<ModelUserlike> userlikes) {
		// Lists are stored as passed, not copied, so later changes the caller makes to them show
		// up here.
		this.id = id;
		this.courseNum = courseNum;
		this.fansNum = fansNum;
		this.complexity = complexity;
		this.spend = spend;
		this.views = views;
		this.comments = comments;
		this.likes = likes;
		this.favorites = favorites;
		this.essence = essence;
		this.hot = hot;
		this.title = title;
		this.intro = intro;
		this.imgurl = imgurl;
		this.nickname = nickname;
		this.headimgurl = headimgurl;
		this.attention = attention;
		this.expert = expert;
		this.top = top;
		this.uid = uid;
		this.isAttention = isAttention;
		this.hasLike = hasLike;
		this.hasFavorite = hasFavorite;
		this.effects = effects;
		this.materials = materials;
		this.tools = tools;
		this.steps = steps;
		this.homeworks = homeworks;
		this.userlikes = userlikes;
	}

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

	/**
	 * homeWorkNum is not a constructor argument, so it reads 0 until setHomeWorkNum runs.
	 */
	public int getHomeWorkNum() {
		return homeWorkNum;
	}

	public void setHomeWorkNum(int homeWorkNum) {
		this.homeWorkNum = homeWorkNum;
	}

	public int getComplexity() {
		return complexity;
	}

	public void setComplexity(int complexity) {
		this.complexity = complexity;
	}

	public int getSpend() {
		return spend;
	}

	public void setSpend(int spend) {
		this.spend = spend;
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

	public int getFavorites() {
		return favorites;
	}

	public void setFavorites(int favorites) {
		this.favorites = favorites;
	}

	public void setEssence(int essence) {
		this.essence = essence;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public void setTop(int top) {
		this.top = top;
	}

	/**
	 * categoryId and categoryName are also set only by their setters, so a freshly constructed
	 * detail has no category.
	 */
	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}

	public int getHasLike() {
		return hasLike;
	}

	public void setHasLike(int hasLike) {
		this.hasLike = hasLike;
	}

	public int getHasFavorite() {
		return hasFavorite;
	}

	public void setHasFavorite(int hasFavorite) {
		this.hasFavorite = hasFavorite;
	}

	/**
	 * ageLevel is likewise filled only by its setter and starts at 0.
	 */
	public int getAgeLevel() {
		return ageLevel;
	}

	public void setAgeLevel(int ageLevel) {
		this.ageLevel = ageLevel;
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

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getExpert() {
		return expert;
	}

	public void setExpert(String expert) {
		this.expert = expert;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getuIntro() {
		return uIntro;
	}

	public void setuIntro(String uIntro) {
		this.uIntro = uIntro;
	}

	/**
	 * List getters return the stored list itself, so adding or removing items through it changes
	 * this detail.
	 */
	public List<ModelEffects> getEffects() {
		return effects;
	}

	public void setEffects(List<ModelEffects> effects) {
		this.effects = effects;
	}

	public List<ModelMaterialTool> getMaterials() {
		return materials;
	}

	public void setMaterials(List<ModelMaterialTool> materials) {
		this.materials = materials;
	}

	public List<ModelMaterialTool> getTools() {
		return tools;
	}

	public void setTools(List<ModelMaterialTool> tools) {
		this.tools = tools;
	}

	public List<ModelStep> getSteps() {
		return steps;
	}

	public void setSteps(List<ModelStep> steps) {
		this.steps = steps;
	}

	public List<ModelHomework> getHomeworks() {
		return homeworks;
	}

	public void setHomeworks(List<ModelHomework> homeworks) {
		this.homeworks = homeworks;
	}

	public List<ModelUserlike> getUserlikes() {
		return userlikes;
	}

	public void setUserlikes(List<ModelUserlike> userlikes) {
		this.userlikes = userlikes;
	}

	/**
	 * usercomments is not a constructor argument, so it stays null until this setter runs, and
	 * readers should expect null.
	 */
	public List<ModelUserComment> getUsercomments() {
		return usercomments;
	}

	public void setUsercomments(List<ModelUserComment> usercomments) {
		this.usercomments = usercomments;
	}
}
