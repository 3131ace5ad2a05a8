/*
 * Loads bitmaps for image views off the UI thread and keeps decoded results in a static URL-keyed
 * map shared by all callers. loadImg submits a PhotosLoader to the pool from ExecutorUtil, which
 * first checks the map. On a miss it asks BusinessSavePhoto whether a record exists for the URL.
 * With no record, it downloads through Utils, writes a PNG under Sanbox on external storage and
 * records the path. With a record, it downloads the raw bytes into a file named by the URL's hash.
 * The result is cached and posted to the view's activity, where BitmapDisplayer scales it to
 * ShareValue.imgWidth.
 */
package com.zalrozo.app.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.zalrozo.app.business.BusinessSavePhoto;
import com.zalrozo.app.model.ModelSavePhoto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {
	/**
	 * Directory for hash-named downloads, created by FileUtil.createDirectory just before use.
	 */
	private static String path = EnvironmentUtil.getRootFilePath() + "xuan/";

	/**
	 * Concurrent because loaders run on several pool threads at once; the only removal in this
	 * class is deleteBitmap.
	 */
	private static Map<String, Bitmap> map = new ConcurrentHashMap<String, Bitmap>(
			10 * 5);

	public static void deleteBitmap(String url) {
		map.remove(url);
	}

	public static Bitmap getBitmap(String url) {
		return map.get(url);

	}

	/**
	 * Returns at once; the view is filled later on the UI thread, and the view's Context must be
	 * an Activity because run casts it.
	 */
	public static void loadImg(String url, ImageView iv, Context context) {
		PhotosLoader pl = new PhotosLoader(url, iv, context);
		ExecutorUtil.getFixedExecutorService().submit(pl);
	}

	/**
	 * 图片缩放
	 */
	public static Bitmap setScaleImage(Bitmap bm, int newWidth) {
		int width = bm.getWidth();// 得到图片的宽，高
		// Scale is uniform, so height follows width: 200x100 with newWidth 400 gives factor 2.0
		// and a 400x200 bitmap.
		float scaleWidth = ((float) newWidth) / width;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);
		// 得到新的图片
		Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
				bm.getHeight(), matrix, true);
		return bitmap;
	}

	/**
	 * 流
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		try {
			// Copies in 1 KB chunks until read returns -1; an exception stops the copy and is only
			// logged, so output may be partial. Neither stream is closed here.
			byte[] buffer = new byte[1024];
			while (true) {
				int count = is.read(buffer, 0, buffer.length);
				if (count == -1)
					break;
				os.write(buffer, 0, count);
			}
		} catch (Exception ex) {
			Log.e("CopyStream", "CopyStream catch Exception...");
		}
	}

	/**
	 * 
	 * 描述:在view上显示图片
	 */
	static class BitmapDisplayer implements Runnable {
		Context context;
		Bitmap bitmap;
		ImageView iv;

		public BitmapDisplayer(Bitmap b, ImageView i) {
			bitmap = b;
			iv = i;
		}

		public void run() {
			// Runs on the UI thread; a null bitmap leaves the view unchanged.
			if (bitmap != null) {
				iv.setImageBitmap(setScaleImage(bitmap, ShareValue.imgWidth));
			}
		}
	}

	/**
	 * 
	 * 描述:本地图片文件加载显示
	 */
	static class PhotosLoader implements Runnable {
		String url;
		ImageView iv;
		Context context;

		public PhotosLoader(String u, ImageView i, Context context) {
			url = u;
			iv = i;
			this.context = context;
		}

		public void run() {
			Bitmap bmp = map.get(url);
			if (bmp == null) {
				BusinessSavePhoto bsp = new BusinessSavePhoto(context);
				List<ModelSavePhoto> listSavePhoto = bsp
						.getLocaPhotosByNetworkPact(url);
				// No saved record for this URL: fetch, save as PNG and record the path, so later
				// cache misses take the else branch.
				if (listSavePhoto.size() == 0) {
					String savePath = "Sanbox";
					File f;
					File dir = new File(Environment.getExternalStorageDirectory(), savePath);
					if (!dir.exists()) {
						dir.mkdir();
					}
					bmp = Utils.getBitmapFromServer(url);
					// 转换路径
					String fileName = url.replace("/", "").trim().replace(".",
							"").replace(":", "")
							+ ".png";
					f = new File(dir, fileName);// 项目在SD卡上保存图片的的路径和保存的文件名
					// 保存地址
					String savePhotoPath = Environment
							.getExternalStorageDirectory()
							+ "/Sanbox/"
							+ fileName;// 根目录下新建的文件夹sanbox
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(f);
						// The record is added only when a bitmap came back, but the file is
						// created and flushed either way.
						if (bmp != null) {
							bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
							bsp.addLocalPhoto(new ModelSavePhoto(url, savePhotoPath));
						}
						fos.flush();
						fos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e2) {
								e2.printStackTrace();
							}
						}
					}
					// Reads the bitmap back from the saved file, passing ShareValue.imgWidth to
					// ImageUtil.
					bmp = ImageUtil.decodeFile(f, ShareValue.imgWidth);
				} else {
					FileUtil.createDirectory(path);
					File filesFile = new File(path + url.hashCode());
					// An existing hash-named file is reused with no network request.
					if (!filesFile.exists()) {
						HttpURLConnection conn = null;
						try {
							URL imageUrl = new URL(url);
							conn = (HttpURLConnection) imageUrl
									.openConnection();
							conn.setConnectTimeout(3000);
							conn.setReadTimeout(30000);
							conn.setInstanceFollowRedirects(true);
							// A non-200 status returns without caching or displaying anything;
							// finally still disconnects.
							if (conn.getResponseCode() != 200)
								return;
							InputStream is = conn.getInputStream();
							OutputStream os = new FileOutputStream(filesFile);
							int expected = conn.getContentLength();
							CopyStream(is, os);
							os.close();
							// A length mismatch, e.g. 4096 expected but 1024 written, deletes the
							// file so the decode below finds no file; -1 (length unknown) skips
							// the check.
							if (expected >= 0 && filesFile.length() != expected) {
								filesFile.delete();
							}
							conn.disconnect();
						} catch (Exception ex) {
							ex.printStackTrace();
						} finally {
							if (conn != null) {
								conn.disconnect();
							}
						}
					}
					bmp = ImageUtil.decodeFile(filesFile, ShareValue.imgWidth);
				}
				// A null bitmap is not stored; getBitmap then returns null for this URL as
				// well.
				if (bmp != null) {
					map.put(url, bmp);
				}
			}
			// Posts even when bmp is null; BitmapDisplayer then does nothing.
			Activity a = (Activity) iv.getContext();
			a.runOnUiThread(new BitmapDisplayer(bmp, iv));
		}
	}

}
