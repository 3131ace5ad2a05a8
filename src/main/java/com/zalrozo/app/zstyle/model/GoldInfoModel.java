/*
 * Serializable bean of six boxed integer amounts: a total, a valid figure and an under-review
 * figure, each overall and for today. They are read and written only through getters and setters,
 * with no checks between them.
 */
package com.zalrozo.app.zstyle.model;

import java.io.Serializable;

public class GoldInfoModel implements Serializable{

	/**
	 * Changing this breaks reading back instances serialized earlier.
	 */
	private static final long serialVersionUID = 7164602732430639423L;

	/**
	 * Boxed Integer fields stay null until set, so unboxing a getter result into int throws
	 * NullPointerException when the value was never filled.
	 */
	private Integer allAmount; // 累计收益 整型
	private Integer validAmount; // 有效金额 整型
	private Integer checkAmount; // 审核金额 整型
	private Integer allAmountToday; // 今日累计收益 整型
	private Integer validAmountToday; // 今日有效金额 整型
	private Integer checkAmountToday; // 今日审核金额 整型

	public Integer getAllAmount() {
		return allAmount;
	}

	public void setAllAmount(Integer allAmount) {
		this.allAmount = allAmount;
	}

	public Integer getValidAmount() {
		return validAmount;
	}

	public void setValidAmount(Integer validAmount) {
		this.validAmount = validAmount;
	}

	public Integer getCheckAmount() {
		return checkAmount;
	}

	public void setCheckAmount(Integer checkAmount) {
		this.checkAmount = checkAmount;
	}

	public Integer getAllAmountToday() {
		return allAmountToday;
	}

	public void setAllAmountToday(Integer allAmountToday) {
		this.allAmountToday = allAmountToday;
	}

	public Integer getValidAmountToday() {
		return validAmountToday;
	}

	public void setValidAmountToday(Integer validAmountToday) {
		this.validAmountToday = validAmountToday;
	}

	public Integer getCheckAmountToday() {
		return checkAmountToday;
	}

	public void setCheckAmountToday(Integer checkAmountToday) {
		this.checkAmountToday = checkAmountToday;
	}

}
