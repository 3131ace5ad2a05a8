// Stand-in for ShareSDK's ShareSDK entry point: hands out platforms that share nowhere.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform();
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform();
	}
}
