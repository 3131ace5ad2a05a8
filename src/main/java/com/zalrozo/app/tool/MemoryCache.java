/*
 * Map from path to softly referenced bitmap, so the garbage collector may reclaim entries under
 * memory pressure. get then returns null as for an unknown path, while the key stays in the map.
 */
package com.zalrozo.app.tool;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 
 * 描述:从缓存中加载图片
 */
public class MemoryCache {

	private HashMap<String, SoftReference<Bitmap>> cache;

	public MemoryCache() {
		cache = new HashMap<String, SoftReference<Bitmap>>();
	}

	public Bitmap get(String path) {
		if (cache.get(path) == null)
			return null;
		else
			return cache.get(path).get();
	}

	public void put(String string, Bitmap bitmap) {
		cache.put(string, new SoftReference<Bitmap>(bitmap));
	}

	public void clear() {
		cache.clear();
	}

}
