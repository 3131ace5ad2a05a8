/*
 * Shows local photo folders: each row loads the folder's cover image from its file path through
 * Universal Image Loader and labels it with the folder name and photo count. One options object,
 * built in the constructor, is reused for every row. Cover size is derived from the width given to
 * the constructor. A loading listener swaps each finished bitmap for the cropped version returned
 * by Utils.ImageCrop.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelPhotoFolder;
import com.zalrozo.app.tool.Utils;

import java.util.List;

public class AdapterFolder extends AdapterBase {

	private List<ModelPhotoFolder> folders;
	private Context context;
	/**
	 * Available width in pixels, used to size every cover image.
	 */
	private int width;
	public class Hander {
		public ImageView iv_photo;
		public TextView tv_info;
	}

	/**
	 * Shared by all rows. RGB_565 stores 2 bytes per pixel, against 4 for ARGB_8888, and
	 * IN_SAMPLE_POWER_OF_2 decodes at a power-of-two reduction. Both keep memory low for full-size
	 * camera files.
	 */
	DisplayImageOptions options = null;
	// 构造方法
		public AdapterFolder(Context context, List list, int w) {
			super(context, list);
			this.folders =list;
			this.context =context;
			width = w;
			// 加载配置
			 options = new DisplayImageOptions.Builder()
					// 设置图片在加载中显示的图片
					.showImageOnLoading(R.drawable.zanweitu)
					// 设置图片Uri为空或是错误的时候显示的图片
					.showImageForEmptyUri(R.drawable.zanweitu)
					// 设置图片加载或解码过程中发生错误显示的图片
					.showImageOnFail(R.drawable.zanweitu)
					// 设置下载的图片是否缓存在内存中
					.cacheInMemory(true)
					// /设置下载的图片是否缓存在SD卡中
					.cacheOnDisk(true)
					// 是否考虑JPEG图像EXIF参数（旋转，翻转）
	                  .considerExifParams(true)
					// 设置图片以如何的编码方式显示
	                  .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					// 设置图片的解码类型
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();// 构建完成
			}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Hander hander = null;
		if (convertView == null) {
			hander = new Hander();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_folder, null);
			hander.iv_photo =(ImageView) convertView.findViewById(R.id.iv_photo);
			hander.tv_info =(TextView) convertView.findViewById(R.id.tv_info);
			convertView.setTag(hander);
		}else {
			hander =(Hander) convertView.getTag();
		}
		
		// Each cover is a square of width/2 minus 40dp. At width 1080 and density 3, 40dp is
		// 120px, so the side is 540 − 120 = 420px, with 20dp margins on the left, top and right
		// and 5dp at the bottom.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width/2-Utils.dip2px(context, 40), width/2-Utils.dip2px(context, 40));
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
		lp.setMargins(Utils.dip2px(context, 20), Utils.dip2px(context, 20), 
				Utils.dip2px(context, 20), Utils.dip2px(context, 5));
		hander.iv_photo.setLayoutParams(lp);
		ImageLoader.getInstance().displayImage("file://"+folders.get(position).getPath(), hander.iv_photo, options, new MyImageLoadingListener());
		// For example, folder "Camera" holding 12 photos shows "Camera (12) ".
		hander.tv_info.setText(folders.get(position).getFolder()+" ("+folders.get(position).getCount()+") ");
		return convertView;
	}
	// 加载完成后将图片裁剪为正方形
	private class MyImageLoadingListener implements ImageLoadingListener {
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
		@Override
		public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
			((ImageView)view).setImageBitmap(Utils.ImageCrop(loadedImage, 1));
		}
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}
	}
}
