package com.zalrozo.app.myview;

/**
 * 上傳進度回調
 */
public interface UpLoadProgress {

	/**
	 * 
	 * @param send:多少數據已上傳
	 * @param total:一共要上傳多少數據
	 */
	public void upload(long send, long total);
}
