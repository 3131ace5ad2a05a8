package com.zalrozo.app.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageUtil {

	/** 按 reqWidth 缩小采样解码 */
	public static Bitmap decodeFile(File f, int reqWidth) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), opts);
		int sample = 1;
		while (reqWidth > 0 && opts.outWidth / (sample * 2) >= reqWidth) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(f.getPath(), opts);
	}
}
