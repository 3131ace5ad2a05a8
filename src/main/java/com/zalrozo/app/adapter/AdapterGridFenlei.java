/*
 * Fills a category grid from two parallel lists: names, which are also given to the base class,
 * and image URLs at the same index. Each cell gets a square image sized from the supplied width,
 * loaded through Universal Image Loader, with the category name beneath it. Position indexes both
 * lists, so the image list needs an entry for every position the grid requests.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;

import java.util.List;

public class AdapterGridFenlei extends AdapterBase {

	Context mContext;
	List<String> names;
	List<String> images;
	int mWidth;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions options_head;
	/**
	 * list holds the category names and list2 the matching image URLs.
	 */
	public AdapterGridFenlei(Context context, List list,List list2,int width) {
		super(context, list);
		mContext =context;
		names = list;
		images = list2;
		mWidth=width;
		imageLoader = ImageLoader.getInstance();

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
				.imageScaleType(ImageScaleType.EXACTLY)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();// 构建完成
		// This avatar-style option set, with the zanweitu_head placeholder, is the one getView
		// passes for the category images.
		options_head = new DisplayImageOptions.Builder()
				// 设置图片在加载中显示的图片
				.showImageOnLoading(R.drawable.zanweitu_head)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.zanweitu_head)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.zanweitu_head)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// /设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true)
				// 设置图片以如何的编码方式显示
								.imageScaleType(ImageScaleType.EXACTLY)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();// 构建完成

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Hondler hondler =null;
		if (convertView == null) {
			hondler = new Hondler();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gv_fenlei, null);
			hondler.iv_fenlei =(ImageView) convertView.findViewById(R.id.iv_fenlei);
			hondler.tv_fenlei =(TextView) convertView.findViewById(R.id.tv_fenlei);
			convertView.setTag(hondler);
		}else {
			hondler =(Hondler) convertView.getTag();
		}
		// The side is (width − 100dp)/4, and dividing by 1 keeps the height equal, so the cell is
		// square. At width 1080 and density 3, 100dp is 300px, giving 780/4 = 195px.
		RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams((mWidth-Utils.dip2px(mContext, 100))/4, ((mWidth-Utils.dip2px(mContext, 100))/4)/1);
		hondler.iv_fenlei.setLayoutParams(pl);
		imageLoader.displayImage(images.get(position), hondler.iv_fenlei,options_head);
		hondler.tv_fenlei.setText(names.get(position));
		return convertView;
	}

	class Hondler{
		public ImageView iv_fenlei;
		public TextView tv_fenlei;
	}
	
	/**
	 * Draws the bitmap as the view's background, stretched to the view's bounds. The
	 * single-argument BitmapDrawable constructor is deprecated, which is why the warning is
	 * suppressed.
	 */
	@SuppressWarnings("deprecation")
	private void bindImage(Bitmap bitmap,ImageView v,double scale,int w){
        v.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }
}
