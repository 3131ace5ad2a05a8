/*
 * Static image dimensions shared across the app; both start at 0, and imgWidth must be set before
 * ImageLoader scales with it.
 */
package com.zalrozo.app.tool;

/**
 * 
 * 描述:缓存变量区域
 */
public class ShareValue {
	public static int imgWidth;
	public static int imgHeight;
	
}
