package com.zalrozo.app.tool;

import java.io.File;

/**
 * 缓存大小统计与清理
 */
public class DataCleanManager {

	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	public static String getFormatSize(double size) {
		String[] units = { "B", "KB", "MB", "GB" };
		int i = 0;
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		return String.format("%.2f%s", size, units[i]);
	}

	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		File file = new File(path);
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFolderFile(f.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath || !file.isDirectory()) {
			file.delete();
		}
	}
}
