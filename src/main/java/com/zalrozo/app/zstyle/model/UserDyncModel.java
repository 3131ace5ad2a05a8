/*
 * Read-only record of one feed entry: the owner's uid, nickname, avatar and expert text, a second
 * set of op-prefixed user fields, the text and image fields, a list of step images and a page of
 * comments. Only isAttention and isLike have setters, so these two flags are all that can change
 * on an entry once it is loaded.
 */
package com.zalrozo.app.zstyle.model;

import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.zstyle.adapter.CommentModel;

import java.util.List;

/**
 * 动态 (type 101 签到, 2xx 教程, 3xx 作品)
 */
public class UserDyncModel {

	private int id;
	private int uid;
	/**
	 * opUid is an Integer, so it can be null when unset, while uid defaults to 0.
	 */
	private Integer opUid;
	private String opNickname;
	private String opHeadimgurl;
	private String opExpert;
	/**
	 * type is kept as a String, so the codes in the class comment must be compared as text, for
	 * example "101" and not 101.
	 */
	private String type;
	private String nickname;
	private String headimgurl;
	private String createTime;
	private String expert;
	private String title;
	private String intro;
	private String content;
	private String imgurl;
	private String otherimg;
	private int isAttention;
	private int isLike;
	private List<StepModel> steps;
	private PaginBean<CommentModel> usercomments;

	public int getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public Integer getOpUid() {
		return opUid;
	}

	public String getOpNickname() {
		return opNickname;
	}

	public String getOpHeadimgurl() {
		return opHeadimgurl;
	}

	public String getOpExpert() {
		return opExpert;
	}

	public String getType() {
		return type;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getExpert() {
		return expert;
	}

	public String getTitle() {
		return title;
	}

	public String getIntro() {
		return intro;
	}

	public String getContent() {
		return content;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getOtherimg() {
		return otherimg;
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

	public List<StepModel> getSteps() {
		return steps;
	}

	public PaginBean<CommentModel> getUsercomments() {
		return usercomments;
	}
}
