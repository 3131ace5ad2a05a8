package com.zalrozo.app.zstyle.adapter;

public class CommentModel {

	private String nickname;
	private String content;
	private String onickname;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOnickname() {
		return onickname;
	}
}
