/*
 * Implementations are given an OutputStream and write their upload content into it.
 */
package com.zalrozo.app.myview;

import java.io.OutputStream;

/**
 * 將上傳內容寫入輸出流
 */
public interface UploadInputCreator {
	public void pipe(OutputStream outputStream);
}
