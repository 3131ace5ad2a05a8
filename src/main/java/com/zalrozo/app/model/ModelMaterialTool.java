/*
 * Serializable pair of a name and a remark. It is built either empty for later setters or filled
 * by the two-argument constructor, and serialVersionUID is fixed at 1 for stored forms.
 */
package com.zalrozo.app.model;

import java.io.Serializable;

/**
 * 材料/工具
 */
public class ModelMaterialTool implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String remark;

	public ModelMaterialTool() {
	}

	public ModelMaterialTool(String name, String remark) {
		this.name = name;
		this.remark = remark;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
