package com.zalrozo.app.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 压缩图片后上传; 失败时返回 ""
 */
public class PictureUtil {

	/**
	 * 长边缩到 maxSize 以内, 按 quality 压成 jpg 上传 (第四个参数调用处均为 0, 未用)
	 */
	public static String compressImageAndUpload(String url, String filePath, int maxSize, int unused, int quality) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
		if (bmp == null) {
			return "";
		}
		int max = Math.max(bmp.getWidth(), bmp.getHeight());
		if (max > maxSize) {
			bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() * maxSize / max, bmp.getHeight() * maxSize / max, true);
		}
		return upload(url, new File(filePath).getName(), bmp, quality);
	}

	public static String cutphotoAndUpload(String url, Bitmap bmp, int quality) {
		return upload(url, System.currentTimeMillis() + ".jpg", bmp, quality);
	}

	private static String upload(String url, String name, Bitmap bmp, int quality) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		try {
			return UploadUtil.upload(url, name, bos.toByteArray(), null);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
