/*
 * Serializable description of one tutorial step. It holds title, intro, image, audio and video
 * strings, an upload string, a url and an optional cropped Bitmap. The eight-argument constructor
 * takes them in exactly that order, and setters replace them one at a time.
 */
package com.zalrozo.app.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 教程步骤 (imgurl 本地路径或图片地址, url 上传后的地址)
 */
public class ModelStep implements Serializable {

	/**
	 * Pinned at 1, so stored steps stay readable while the serializable fields keep their names
	 * and types.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String intro;
	private String imgurl;
	private String audiourl;
	private String videourl;
	private String upload;
	private String url;
	/**
	 * Bitmap is not Serializable, so transient keeps it out of Java serialization. After
	 * deserializing, cutimage is null, and the picture has to come from imgurl or url again.
	 */
	private transient Bitmap cutimage;

	public ModelStep() {
	}

	public ModelStep(String title, String intro, String imgurl, String audiourl, String videourl,
			String upload, String url, Bitmap cutimage) {
		this.title = title;
		this.intro = intro;
		this.imgurl = imgurl;
		this.audiourl = audiourl;
		this.videourl = videourl;
		this.upload = upload;
		this.url = url;
		this.cutimage = cutimage;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setAudiourl(String audiourl) {
		this.audiourl = audiourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public String getUpload() {
		return upload;
	}

	public void setUpload(String upload) {
		this.upload = upload;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Bitmap getCutimage() {
		return cutimage;
	}

	public void setCutimage(Bitmap cutimage) {
		this.cutimage = cutimage;
	}
}
