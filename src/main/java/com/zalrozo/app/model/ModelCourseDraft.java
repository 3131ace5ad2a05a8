/*
 * Holds one draft course as a Serializable bean, with numeric codes for complexity, time spent and
 * category, and strings for the text, images, materials, tools and steps. Each list-like value
 * (carousel images, materials, tools, step titles, intros and images) is kept as a single String,
 * so any splitting or joining happens outside this class. The full constructor fills every field
 * except ageLevel, which stays null until setAgeLevel is called, and toString also leaves ageLevel
 * out.
 */
package com.zalrozo.app.model;

import java.io.Serializable;

/**
 * 草稿箱数据放入本地之后，本地存放数据所用的javaBean
 * 
 */
public class ModelCourseDraft implements Serializable {

	/**
	 * Declared as Integer rather than int, so an unset age level is null instead of 0 and callers
	 * must check it before unboxing.
	 */
	private Integer ageLevel;
	public Integer getAgeLevel() {
		return ageLevel;
	}

	public void setAgeLevel(Integer ageLevel) {
		this.ageLevel = ageLevel;
	}

	private int id ;// 课程ID
	private int complexity ;// 复杂度(传数字)
	private int spend;// 花费时间(传数字)
	private int category;  // 分类(传数字)
	private String effects; // 效果
	private String title ;// 课程名称
	private String intro ;// 简介
	private String attention; // 需注意的事项
	private String imgurl; // 课程封面图片
	private String imgurls; // 轮播图
	private String materials_name; // 材料名称
	private String materials_remark;// 材料描述
	private String tools_name;  // 工具名称
	private String tools_remark ;// 工具描述
	private String steps_title; // 步骤列表
	private String steps_intro ;// 步骤描述列表
	private String steps_imgurl;// 步骤图片列表
	private String steps_imgurls; // 步骤轮播图列表
	private String time ;// 发布课程时间戳
	private String categoryName; // 分类名称
	private String effectsName; // 效果名称
	/**
	 * Plain int, so it reads 0 when never set.
	 */
	private int userId ;
	
    /**
     * Lists every field except ageLevel, in declaration order.
     */
    @Override
	public String toString() {
		return "ModelCourseDraft [id=" + id + ", complexity=" + complexity
				+ ", spend=" + spend + ", category=" + category + ", effects="
				+ effects + ", title=" + title + ", intro=" + intro
				+ ", attention=" + attention + ", imgurl=" + imgurl
				+ ", imgurls=" + imgurls + ", materials_name=" + materials_name
				+ ", materials_remark=" + materials_remark + ", tools_name="
				+ tools_name + ", tools_remark=" + tools_remark
				+ ", steps_title=" + steps_title + ", steps_intro="
				+ steps_intro + ", steps_imgurl=" + steps_imgurl
				+ ", steps_imgurls=" + steps_imgurls + ", time=" + time
				+ ", categoryName=" + categoryName + ", effectsName="
				+ effectsName + ", userId=" + userId + "]";
	}

	/**
	 * categoryName and effectsName hold names alongside the numeric category and the effects
	 * string; nothing here keeps the two in step.
	 */
	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getEffectsName() {
		return effectsName;
	}

	public void setEffectsName(String effectsName) {
		this.effectsName = effectsName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getEffects() {
		return effects;
	}

	public void setEffects(String effects) {
		this.effects = effects;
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

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getMaterials_name() {
		return materials_name;
	}

	public void setMaterials_name(String materials_name) {
		this.materials_name = materials_name;
	}

	public String getMaterials_remark() {
		return materials_remark;
	}

	public void setMaterials_remark(String materials_remark) {
		this.materials_remark = materials_remark;
	}

	public String getTools_name() {
		return tools_name;
	}

	public void setTools_name(String tools_name) {
		this.tools_name = tools_name;
	}

	public String getTools_remark() {
		return tools_remark;
	}

	public void setTools_remark(String tools_remark) {
		this.tools_remark = tools_remark;
	}

	public String getSteps_title() {
		return steps_title;
	}

	public void setSteps_title(String steps_title) {
		this.steps_title = steps_title;
	}

	public String getSteps_intro() {
		return steps_intro;
	}

	public void setSteps_intro(String steps_intro) {
		this.steps_intro = steps_intro;
	}

	public String getSteps_imgurl() {
		return steps_imgurl;
	}

	public void setSteps_imgurl(String steps_imgurl) {
		this.steps_imgurl = steps_imgurl;
	}

	/**
	 * Kept as a String; no parsing happens here, so whatever format the caller stores is returned
	 * unchanged.
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getImgurls() {
		return imgurls;
	}

	public void setImgurls(String imgurls) {
		this.imgurls = imgurls;
	}

	public String getSteps_imgurls() {
		return steps_imgurls;
	}

	public void setSteps_imgurls(String steps_imgurls) {
		this.steps_imgurls = steps_imgurls;
	}

	/**
	 * Leaves the int fields at 0 and every reference, including ageLevel, at null, for the setters
	 * to fill field by field.
	 */
	public ModelCourseDraft() {
	}
	

	/**
	 * Parameters follow the field declaration order with userId last; because 18 of the 22 are
	 * Strings, two swapped arguments still compile, so check the order when editing a call.
	 */
	public ModelCourseDraft(int id, int complexity, int spend, int category,
			String effects, String title, String intro, String attention,
			String imgurl, String imgurls, String materials_name,
			String materials_remark, String tools_name, String tools_remark,
			String steps_title, String steps_intro, String steps_imgurl,
			String steps_imgurls, String time, String categoryName,
			String effectsName, int userId) {
		this.id = id;
		this.complexity = complexity;
		this.spend = spend;
		this.category = category;
		this.effects = effects;
		this.title = title;
		this.intro = intro;
		this.attention = attention;
		this.imgurl = imgurl;
		this.imgurls = imgurls;
		this.materials_name = materials_name;
		this.materials_remark = materials_remark;
		this.tools_name = tools_name;
		this.tools_remark = tools_remark;
		this.steps_title = steps_title;
		this.steps_intro = steps_intro;
		this.steps_imgurl = steps_imgurl;
		this.steps_imgurls = steps_imgurls;
		this.time = time;
		this.categoryName = categoryName;
		this.effectsName = effectsName;
		this.userId = userId;
	}


}
