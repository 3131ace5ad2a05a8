/*
 * Pairs the network path and the local path of one image as a Serializable bean, built either with
 * both values or empty and filled by setters.
 */
package com.zalrozo.app.model;

import java.io.Serializable;

/**
 * 新发布课程，图片用的javabean
 */
public class ModelSavePhoto implements Serializable {

	private String network_path;// 网络路径

	private String local_path; // 本地地址

	public String getNetwork_path() {
		return network_path;
	}

	public void setNetwork_path(String network_path) {
		this.network_path = network_path;
	}

	public String getLocal_path() {
		return local_path;
	}

	public void setLocal_path(String local_path) {
		this.local_path = local_path;
	}

	public ModelSavePhoto(String network_path, String local_path) {
		super();
		this.network_path = network_path;
		this.local_path = local_path;
	}

	/**
	 * Both paths stay null until they are set.
	 */
	public ModelSavePhoto() {
		super();
	}

}
