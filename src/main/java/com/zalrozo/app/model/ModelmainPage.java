/*
 * Serializable container that groups four lists into one object: banners, courses, users and
 * homeworks. The setters and the four-list constructor keep the caller's list references rather
 * than copies, so later changes to those lists show through the getters.
 */
package com.zalrozo.app.model;

import java.io.Serializable;
import java.util.List;

public class ModelmainPage implements Serializable{

	/**
	 * Fixed so that instances serialized earlier still deserialize while the field layout stays
	 * compatible; serializing also writes the list elements, so their types must be serializable
	 * too.
	 */
	private static final long serialVersionUID = -5357650303451478334L;

	/** 轮播图 */
	private List<ModelBanners> banners; 
	/** 推荐课程 */
	private List<ModelCourse> courses;
	/**推荐大师 */
	private List<ModelUser> users;
	/** 推荐作品 */
	private List<ModelHomeworkP> homeworks;
	
	public List<ModelBanners> getBanners() {
		return banners;
	}
	public void setBanners(List<ModelBanners> banners) {
		this.banners = banners;
	}
	public List<ModelCourse> getCourses() {
		return courses;
	}
	public void setCourses(List<ModelCourse> courses) {
		this.courses = courses;
	}
	public List<ModelUser> getUsers() {
		return users;
	}
	public void setUsers(List<ModelUser> users) {
		this.users = users;
	}
	public List<ModelHomeworkP> getHomeworks() {
		return homeworks;
	}
	public void setHomeworks(List<ModelHomeworkP> homeworks) {
		this.homeworks = homeworks;
	}
	
	public ModelmainPage(List<ModelBanners> banners, List<ModelCourse> courses,
			List<ModelUser> users, List<ModelHomeworkP> homeworks) {
		super();
		this.banners = banners;
		this.courses = courses;
		this.users = users;
		this.homeworks = homeworks;
	}

	public ModelmainPage() {
		super();
	}

	public String toString() {
		return "ModelmainPage [banners=" + banners + ", courses=" + courses
				+ ", users=" + users + ", homeworks=" + homeworks + "]";
	}


}
