/*
 * Serializable holder for a message summary: a count of new messages plus the date and text of the
 * last one, filled through the three-argument constructor or the setters.
 */
package com.zalrozo.app.model;

import java.io.Serializable;

/**
 * 本地存放消息的javabean
 * 
 */
public class ModelNew implements Serializable {

	private int newCournt;//最新消息条数

	private String lastDate;// 最后一条消息的日期

	private String lastMsg;// 最后一条消息的内容

	public int getNewCournt() {
		return newCournt;
	}

	public void setNewCournt(int newCournt) {
		this.newCournt = newCournt;
	}

	public String getLastDate() {
		return lastDate;
	}

	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}

	public String getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	/**
	 * Leaves newCournt at 0 and both strings null.
	 */
	public ModelNew() {
		super();
	}

	public ModelNew(int newCournt, String lastDate, String lastMsg) {
		super();
		this.newCournt = newCournt;
		this.lastDate = lastDate;
		this.lastMsg = lastMsg;
	}

	@Override
	public String toString() {
		return "ModelNew [newCournt=" + newCournt + ", lastDate=" + lastDate
				+ ", lastMsg=" + lastMsg + "]";
	}

}
