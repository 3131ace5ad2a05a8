/*
 * Read-only record of one message. It holds ids, the sender's nickname, avatar and expert string,
 * a time, two content strings, a cover image and a raw params string that is never parsed here.
 * There are no setters and only the default constructor, so values can arrive only by writing the
 * private fields directly, such as through reflection; otherwise each stays 0 or null.
 */
package com.zalrozo.app.model;

/**
 * 消息 (subType 2 教程, 3 作品)
 */
public class ModelNewList {

	private int id;
	private int uid;
	private int subType;
	private int sourceId;
	private String type;
	private String nickname;
	private String headimgurl;
	private String expert;
	private String createTime;
	private String content;
	private String ocontent;
	private String coverimg;
	private String params;

	public int getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public int getSubType() {
		return subType;
	}

	public int getSourceId() {
		return sourceId;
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

	public String getExpert() {
		return expert;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	public String getOcontent() {
		return ocontent;
	}

	public String getCoverimg() {
		return coverimg;
	}

	public String getParams() {
		return params;
	}
}
