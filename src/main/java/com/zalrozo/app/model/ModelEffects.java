/*
 * Serializable pair of an integer id and a name. The no-argument constructor leaves id at 0 and
 * name null until the setters run.
 */
package com.zalrozo.app.model;

import java.io.Serializable;

/**
 * 能力培养
 */
public class ModelEffects implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public ModelEffects() {
	}

	public ModelEffects(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
