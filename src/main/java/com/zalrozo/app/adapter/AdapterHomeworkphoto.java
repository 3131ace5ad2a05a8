/*
 * Shows one image per URL, loading each into the row's root view through the shared ImageLoader
 * with placeholder, caching and decoding options that are built once per adapter.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrozo.app.R;

import java.util.List;

/**
 * 作品大图浏览, one full-screen image per item.
 */
public class AdapterHomeworkphoto extends AdapterBase {
	private Context context;
	private List<String> imageurls;
	private DisplayImageOptions options;

	public AdapterHomeworkphoto(Context context, List<String> list) {
		super(context, list);
		this.context = context;
		imageurls = list;
		// zanweitu is shown while loading, for an empty URI and on failure. RGB_565 uses two bytes
		// per pixel instead of four and has no alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu)
				.showImageForEmptyUri(R.drawable.zanweitu)
				.showImageOnFail(R.drawable.zanweitu).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The item layout's root must be an ImageView, because the row view itself is cast and
			// the image is loaded into it.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_homework_gallery, parent, false);
		}
		ImageLoader.getInstance().displayImage(imageurls.get(position), (ImageView) convertView, options);
		return convertView;
	}
}
