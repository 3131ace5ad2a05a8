package com.zalrozo.app.tool;

import java.io.File;

public class FileUtil {

	public static void createDirectory(String path) {
		new File(path).mkdirs();
	}
}
