/*
 * Read-only record with a creation time, an int amount, and status, type and intro strings; the
 * class has no setters.
 */
package com.zalrozo.app.zstyle.model;

public class GoldDetailModel {

	private String createTime;
	private int amount;
	private String status;
	private String type;
	private String intro;

	public String getCreateTime() {
		return createTime;
	}

	public int getAmount() {
		return amount;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	public String getIntro() {
		return intro;
	}
}
