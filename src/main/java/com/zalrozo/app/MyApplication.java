/*
 * Application-wide setup that runs once when the process starts. It turns off automatic activity
 * duration tracking in the analytics SDK, configures the shared image loader, and initialises
 * JPush and EaseUI. It keeps a preferences handle and the system location manager, which other
 * code reads through the two getters.
 */
package com.zalrozo.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;

import cn.jpush.android.api.JPushInterface;

import com.easemob.easeui.controller.EaseUI;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

public class MyApplication extends Application {

	private SharedPreferences mPref;
	private String user;
	private LocationManager locationManager;

	@Override
	public void onCreate() {
		super.onCreate();
        MobclickAgent.openActivityDurationTrack(false);
        
        initImageLoader(getApplicationContext());
		mPref = getSharedPreferences("patrol", MODE_PRIVATE);

		// Debug mode is set before init so that JPush's own startup is logged as well.
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		// This reassignment replaces the "patrol" handle, so preferences() returns the "security"
		// file.
		mPref = getSharedPreferences("security", MODE_PRIVATE);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		EaseUI.getInstance().init(this);
	}

	/**
	 * Static, so it can be called with any context; the image loader must be initialised this way
	 * before ImageLoader.getInstance() can load images. The memory cache is 1024 * 1024 * 2 =
	 * 2,097,152 bytes. LIFO processing loads the newest requested image first. The disk cache
	 * lives in an app-owned "imageloader" directory.
	 */
	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"imageloader");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.denyCacheImageMultipleSizesInMemory()
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(1024 * 1024 * 2)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(1024 * 1024 * 20) // 20 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(createDiskCache(cacheDir))// 自定义缓存路径
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Builds an LRU disk cache capped at 1024 * 1024 * 20 = 20,971,520 bytes, with MD5-hashed file
	 * names. If the directory can't be opened, it returns null and the builder receives null.
	 */
	private static DiskCache createDiskCache(File cacheDir) {
		try {
			return new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 1024 * 1024 * 20);
		} catch (IOException e) {
			return null;
		}
	}

	public SharedPreferences preferences() {
		return mPref;
	}

	public LocationManager getLocationManager() {
		return locationManager;
	}

}
