// Stand-in for the Easemob IM SDK's EMMessage: a text message held in memory.
package com.easemob.chat;

public class EMMessage {
	private String to;
	private String text;
	private long msgTime = System.currentTimeMillis();
	private boolean unread;

	public static EMMessage createTxtSendMessage(String content, String username) {
		EMMessage message = new EMMessage();
		message.text = content;
		message.to = username;
		return message;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}
}
