/*
 * Serializable holder for per-device settings: device id, app version, os, resolution and token as
 * strings, plus three int settings, pm, network and imgquality. It only stores values and checks
 * none of them, so nulls, blanks and any int pass through unchanged.
 */
package com.zalrozo.app.model;

import java.io.Serializable;

/**
 * 用户设置信息Model
 */
public class ModelUserInfos implements Serializable {
	
	private String deviceId;     //设备ID
	private String version;      //软件版本号
	private String os;           //操作系统类型
	private String resolution;   //分辨率
	private String token;        //token
	private int pm;              //推送消息
	private int network;         //网络类型
	private int imgquality;      //图片质量
	
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getOs() {
		return os;
	}
	public void setOs(String os) {
		this.os = os;
	}
	public String getResolution() {
		return resolution;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public int getPm() {
		return pm;
	}
	public void setPm(int pm) {
		this.pm = pm;
	}
	public int getNetwork() {
		return network;
	}
	public void setNetwork(int network) {
		this.network = network;
	}
	public int getImgquality() {
		return imgquality;
	}
	public void setImgquality(int imgquality) {
		this.imgquality = imgquality;
	}
	
	public ModelUserInfos() {
		super();
	}
	/**
	 * Parameters follow the field order exactly; the no-argument constructor instead leaves the
	 * strings null and the three ints at 0.
	 */
	public ModelUserInfos(String deviceId, String version, String os, String resolution,
			String token, int pm, int network, int imgquality) {
		super();
		this.deviceId = deviceId;
		this.version = version;
		this.os = os;
		this.resolution = resolution;
		this.token = token;
		this.pm = pm;
		this.network = network;
		this.imgquality = imgquality;
	}
	@Override
	public String toString() {
		// Prints every field in declaration order, token included, with null strings shown as
		// "null".
		return "ModelUserInfos [deviceId=" + deviceId + ", version=" + version + ", os=" + os
				+ ", resolution=" + resolution + ", token=" + token + ", pm=" + pm + ", network="
				+ network + ", imgquality=" + imgquality + "]";
	}
	
	
}
