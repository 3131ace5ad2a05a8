// Stand-in for the Easemob IM SDK's EMConversation: one user's chat, its messages and unread count.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	public enum EMConversationType {
		Chat, ChatRoom
	}

	private String username;
	private List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String username) {
		this.username = username;
	}

	public String getUserName() {
		return username;
	}

	/**
	 * Always false and, below, always Chat, unlike the SDK, which reports each conversation's real
	 * type.
	 */
	public boolean isGroup() {
		return false;
	}

	public EMConversationType getType() {
		return EMConversationType.Chat;
	}

	public void addMessage(EMMessage message) {
		messages.add(message);
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.isUnread()) {
				count++;
			}
		}
		return count;
	}

	public void markAllMessagesAsRead() {
		for (EMMessage message : messages) {
			message.setUnread(false);
		}
	}
}
