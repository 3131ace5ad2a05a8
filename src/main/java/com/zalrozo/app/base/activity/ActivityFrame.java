/*
 * Base class for the app's activities: each one adds itself to the shared activityList on create
 * and removes itself on destroy, and subclasses get helpers for toasts, navigation and login-gated
 * screens. onClick is empty so that subclasses can end their own handlers with super.onClick.
 */
package com.zalrozo.app.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的基类; activityList 为打开中的界面 (按打开顺序)
 */
public class ActivityFrame extends FragmentActivity implements View.OnClickListener {
	public static List<Activity> activityList = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		activityList.remove(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	protected void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Starts cls from the given context with a plain explicit intent that carries no extras.
	 */
	protected void openActivity(Context from, Class<?> cls) {
		from.startActivity(new Intent(from, cls));
	}

	protected void setListViewHeightBasedOnChildren(ListView lv) {
		Utils.setListViewHeightBasedOnChildren(lv);
	}

	/** 已登录则打开 cls, 否则打开登录 */
	protected void startActivityWithToken(Class<?> cls) {
		// An empty stored token sends the user to the login screen instead of cls.
		openActivity(this, SharedPreferenceUtils.getToken(this).equals("") ? ActivityLogin.class : cls);
	}
}
