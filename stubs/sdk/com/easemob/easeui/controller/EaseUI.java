// Stand-in for EaseUI's EaseUI controller: nothing to set up and no notifications to send without a chat server.
package com.easemob.easeui.controller;

import android.app.Activity;
import android.content.Context;

public class EaseUI {
	private static EaseUI instance = new EaseUI();

	public static EaseUI getInstance() {
		return instance;
	}

	public void init(Context context) {
	}

	public void pushActivity(Activity activity) {
	}
}
