/*
 * Loads small thumbnails from local file paths into view backgrounds using one worker thread per
 * instance. loadImage shows a cached bitmap at once. On a miss it shows a placeholder, pushes the
 * request onto a stack and wakes the worker. viewPath remembers the latest path asked for each
 * view, so stale results for reused views are skipped. The worker takes the newest request first,
 * decodes it into a MemoryCache of soft references and posts it to the UI thread. It waits up to a
 * second when the stack is empty and stops once the activity is finishing.
 */
package com.zalrozo.app.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zalrozo.app.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 
 * 描述:加载图片
 */
public class LoadImage {

	private MemoryCache cache;

	private PhotosStack photosStack;// 加载图片栈

	private LoadImageThread loadImageThread;

	/**
	 * Synchronized because the UI thread writes it while the worker reads it.
	 */
	private Map<ImageView, String> viewPath = Collections.synchronizedMap(new HashMap<ImageView, String>());

	private Context mContext = null;

	public LoadImage(Activity activity, Context mContext) {
		this.mContext = mContext;
		this.cache = new MemoryCache();
		photosStack = new PhotosStack();
		loadImageThread = new LoadImageThread(activity);
		loadImageThread.setPriority(Thread.NORM_PRIORITY);
	}

	public void loadImage(String path, ImageView imgView) {
		viewPath.put(imgView, path);
		Bitmap bmp = cache.get(path);// 读取内存的Map缓存

		if (bmp != null) {
			imgView.setBackgroundDrawable(new BitmapDrawable(bmp));// 在UI界面显示
		} else {// 没有，则显示默认图片
			imgView.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.buzhou_icon));// 默认图片
			// Removing any earlier request for the same view before pushing keeps at most one
			// pending entry per view.
			synchronized (photosStack.stack) {// 将当前视图放入缓存栈中
				photosStack.remove(imgView);// 删除缓存栈中视图
				photosStack.stack.push(new MyPhoto(path, imgView));
				photosStack.stack.notifyAll();
			}
		}

		// 判断加载图片线程是否在运行
		if (loadImageThread.getState() == Thread.State.NEW) {
			// A Thread can start only once; checking State.NEW starts it on the first call, and a
			// later call after it has ended does not restart it.
			loadImageThread.start();// 没运行，则开启
		}
	}

	class MyPhoto {
		public String path;// 视图路径
		public ImageView imageView;

		public MyPhoto(String path, ImageView imageView) {
			this.path = path;
			this.imageView = imageView;
		}
	}

	/**
	 * 
	 * 描述:图片加载栈
	 */
	class PhotosStack {
		Stack<MyPhoto> stack = new Stack<MyPhoto>();

		/**
		 * Compares views by identity and removes only the first match; callers hold the stack
		 * lock.
		 */
		public void remove(ImageView iView) {
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).imageView == iView) {
					stack.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * 
	 * <b>类说明:</b><br>
	 * 该线程在activity结束前一直在运行，有的话则加载出来
	 */
	class LoadImageThread extends Thread {
		Activity activity;

		public LoadImageThread(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Ends once its activity finishes, so that it holds the activity no longer.
			while (!activity.isFinishing()) {
				try {
					// The unlocked size check is only a hint; emptiness is checked again under the
					// lock before popping.
					if (photosStack.stack.size() > 0) {
						MyPhoto photo;
						synchronized (photosStack.stack) {// 加锁
							if (photosStack.stack.isEmpty()) {
								continue;
							}
							photo = photosStack.stack.pop();// 从栈中取出
						}
						// Decoding happens outside the lock, so loadImage is not blocked during
						// file reads.
						cache.put(photo.path, getSmallBitmap(photo.path));// 重新放入缓存
						String ivPathString = viewPath.get(photo.imageView);// 保存的视图路径

						// Drops the result when the view has since been asked for another path,
						// e.g. a reused list row; the cache entry is kept.
						if (ivPathString == null || !(ivPathString.equalsIgnoreCase(photo.path))) {
							continue;// 如果找不到本视图路径，或者与当前视图路径不符，则跳出当前循环
						}

						Runnable runableRunnable = new Runnable() {
							// 将bmp显示到视图上
							public void run() {
								// Decodes the file a second time here rather than reading the
								// bitmap just cached.
								photo.imageView.setBackgroundDrawable(new BitmapDrawable(
										(getSmallBitmap(photo.path))));
							}
						};
						activity.runOnUiThread(runableRunnable);// 显示到UI
					}

					// 图片堆栈空则等待
					if (photosStack.stack.size() == 0) {
						synchronized (photosStack.stack) {
							// Woken by notifyAll in loadImage after a push, or after a second to see
							// whether the activity has finished.
							if (photosStack.stack.size() == 0) {
								photosStack.stack.wait(1000);// 等待
							}
						}
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions; no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		final int REQUIRE_SIZE = 80;
		int scare = 1;
		// Each step quarters both sides and the sample size alike. E.g. 400x300
		// becomes 100x75 and stops with scare at 4.
		while (options.outWidth > REQUIRE_SIZE // 如果图片的宽度和高度都比设置的还大,缩放图片
				&& options.outHeight > REQUIRE_SIZE) {
			options.outWidth /= 4;
			options.outHeight /= 4;
			scare *= 4;
		}
		final BitmapFactory.Options newoptions = new BitmapFactory.Options();
		// A fresh Options object, so this decode loads pixels at the chosen sample size;
		// decodeFile returns null for a missing or undecodable file.
		newoptions.inSampleSize = scare;// 采样缩放比例
		return (BitmapFactory.decodeFile(filePath, newoptions));
	}


}
