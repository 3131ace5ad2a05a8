/*
 * Holds one image address string, which can be read but not set.
 */
package com.zalrozo.app.zstyle.model;

public class StepModel {

	private String imgurl;

	public String getImgurl() {
		return imgurl;
	}
}
