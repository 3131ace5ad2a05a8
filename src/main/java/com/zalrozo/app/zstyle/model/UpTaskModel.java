/*
 * Read-only record of three ints: a task code, an amount and a completed amount.
 */
package com.zalrozo.app.zstyle.model;

public class UpTaskModel {

	private int taskCode;
	private int amount;
	private int completeAmount;

	public int getTaskCode() {
		return taskCode;
	}

	public int getAmount() {
		return amount;
	}

	public int getCompleteAmount() {
		return completeAmount;
	}
}
