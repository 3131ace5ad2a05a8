/*
 * Id and name pair with getters only; there are no setters or constructor arguments.
 */
package com.zalrozo.app.model;

/**
 * 能力培养
 */
public class ModelAbility {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
