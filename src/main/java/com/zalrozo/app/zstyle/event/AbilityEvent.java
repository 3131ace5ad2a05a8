/*
 * Event object carrying one type string, set at construction and read through getType.
 */
package com.zalrozo.app.zstyle.event;

public class AbilityEvent {
	private String type;

	public AbilityEvent(String type) {
		super();
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
