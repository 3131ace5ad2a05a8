/*
 * Mutable holder for one picture of a work being published. It pairs an image string, a url and an
 * upload string with a decoded Bitmap. All four are set together by the single constructor, and
 * each can be replaced through its setter.
 */
package com.zalrozo.app.model;

import android.graphics.Bitmap;

/**
 * 发布作品的图片
 */
public class ModelCreateHomeWork {

	private String image;
	private String url;
	private String upload;
	private Bitmap bitmap;

	public ModelCreateHomeWork(String image, String url, String upload, Bitmap bitmap) {
		this.image = image;
		this.url = url;
		this.upload = upload;
		this.bitmap = bitmap;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUpload() {
		return upload;
	}

	public void setUpload(String upload) {
		this.upload = upload;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
