/*
 * Description of one photo album: a bucket id, a folder name, a photo count, a cover Bitmap and a
 * path. All are fixed by the constructor, since there are no setters. Only the folder name, count
 * and path have getters.
 */
package com.zalrozo.app.model;

import android.graphics.Bitmap;

/**
 * 相册
 */
public class ModelPhotoFolder {

	private String bucketId;
	private String folder;
	private int count;
	private Bitmap bitmap;
	private String path;

	public ModelPhotoFolder(String bucketId, String folder, int count, Bitmap bitmap, String path) {
		this.bucketId = bucketId;
		this.folder = folder;
		this.count = count;
		this.bitmap = bitmap;
		this.path = path;
	}

	public String getFolder() {
		return folder;
	}

	public int getCount() {
		return count;
	}

	public String getPath() {
		return path;
	}
}
