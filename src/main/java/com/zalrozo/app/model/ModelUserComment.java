/*
 * Serializable data holder for one comment record: an id, a creation time kept as a plain string,
 * a uid with its nickname and headimgurl, the content text, and a second set of ouid, onickname
 * and oheadimgurl. Values are only stored and read back through getters and setters; nothing is
 * validated or derived.
 */
package com.zalrozo.app.model;

import java.io.Serializable;

public class ModelUserComment  implements Serializable {

	private int id;
	private String createTime;
	private int uid;
	private String content;
	private String nickname;
	private String headimgurl;
	private int ouid;
	private String onickname;
	private String oheadimgurl;
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public int getOuid() {
		return ouid;
	}

	public void setOuid(int ouid) {
		this.ouid = ouid;
	}

	public String getOnickname() {
		return onickname;
	}

	public void setOnickname(String onickname) {
		this.onickname = onickname;
	}

	public String getOheadimgurl() {
		return oheadimgurl;
	}

	public void setOheadimgurl(String oheadimgurl) {
		this.oheadimgurl = oheadimgurl;
	}

	public ModelUserComment() {
		super();
	}

	/**
	 * Takes uid before id, unlike the field order, so positional callers must pass them in this
	 * order; the no-argument constructor instead leaves every int at 0 and every string null.
	 */
	public ModelUserComment(int uid, int id, String content, String nickname, String headimgurl,
			String createTime, int ouid, String onickname, String oheadimgurl) {
		super();
		this.uid = uid;
		this.id = id;
		this.content = content;
		this.nickname = nickname;
		this.headimgurl = headimgurl;
		this.createTime = createTime;
		this.ouid = ouid;
		this.onickname = onickname;
		this.oheadimgurl = oheadimgurl;
	}

	@Override
	public String toString() {
		// Lists all nine fields, starting with uid rather than id, and null strings print as
		// "null".
		return "ModelUserComment [uid=" + uid + ", id=" + id + ", content=" + content
				+ ", nickname=" + nickname + ", headimgurl=" + headimgurl + ", createTime="
				+ createTime + ", ouid=" + ouid + ", onickname=" + onickname + ", oheadimgurl=" + oheadimgurl+ "]";
	}

}
