/*
 * Serializable pair of an id and an image address; the fixed serialVersionUID stops edits to the
 * class from changing the stream version that Java would otherwise compute.
 */
package com.zalrozo.app.zstyle.model;

import java.io.Serializable;

public class LastCourseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String imgurl;

	public int getId() {
		return id;
	}

	public String getImgurl() {
		return imgurl;
	}
}
