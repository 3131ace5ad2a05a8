/*
 * Holds one int, signCount, which can be read but not set.
 */
package com.zalrozo.app.zstyle.model;

public class SignModel {

	private int signCount;

	public int getSignCount() {
		return signCount;
	}
}
