package com.zalrozo.app.tool;

import android.os.Environment;

public class EnvironmentUtil {

	/** 外部存储下的 Sanbox/ 目录 */
	public static String getRootFilePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Sanbox/";
	}
}
