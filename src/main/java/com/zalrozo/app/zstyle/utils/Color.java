/*
 * ARGB colour constants; only black has less than full alpha (0xDD).
 */
package com.zalrozo.app.zstyle.utils;

public class Color {
	public static final int white = 0xFFFFFFFF;
	public static final int gray = 0xFF999999;
	public static final int lowgary = 0xFFEDEDED;
	public static final int black = 0xDD000000;
	public static final int blue = 0xFF4876FF;
	public static final int appColor = 0xFF72CBA4;
	public static final int red = 0xFFFF3300;
}
