// Stand-in for the Easemob IM SDK's EMChatManager: conversations kept in memory, keyed by user name; no network.
package com.easemob.chat;

import java.util.Hashtable;

public class EMChatManager {
	private static EMChatManager instance = new EMChatManager();
	private Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations;
	}

	public EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public void sendMessage(EMMessage message) {
		getConversation(message.getTo()).addMessage(message);
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/**
	 * The two flags are ignored and only the in-memory entry goes; the SDK can also delete stored
	 * messages.
	 */
	public boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
		return conversations.remove(username) != null;
	}

	public void logout() {
		conversations.clear();
	}
}
