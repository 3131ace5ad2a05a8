/*
 * Event that carries one message string, fixed at construction.
 */
package com.zalrozo.app.model;

public class FirstEvent {

	private String msg;

	public FirstEvent(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
