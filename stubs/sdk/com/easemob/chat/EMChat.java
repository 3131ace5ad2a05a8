// Stand-in for the Easemob IM SDK's EMChat: the chat session, here the always-open in-memory store of EMChatManager.
package com.easemob.chat;

public class EMChat {
	private static EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public boolean isLoggedIn() {
		return true;
	}
}
