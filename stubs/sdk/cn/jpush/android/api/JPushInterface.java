// Stand-in for the JPush push SDK's JPushInterface: starts nothing and receives nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}
