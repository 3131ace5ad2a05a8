/*
 * Fills a three-column photo-picking grid. Each cell shows a local image file through the shared
 * Universal Image Loader instance, plus a check box whose state comes from a position-keyed map
 * that the caller owns. The constructor stores the path list, grid width and map, and builds one
 * set of display options that every cell reuses. getView recycles cell views through a tag holder,
 * sizes each image as a square from the width, and loads the path as a file URI. The private
 * listener sets a cropped copy of a loaded bitmap on its view.
 */
package com.zalrozo.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.tool.Utils;

import java.util.List;
import java.util.Map;

public class AdapterGridPhoto extends AdapterBase{
	Context mContext;
	List<String> bitmaps;
	Map<Integer, Boolean> maps;
	int mwidth;
	DisplayImageOptions options;
	
	public AdapterGridPhoto(Context context,List bitmaps,int width,Map<Integer, Boolean> maps,Activity activity) {
		super(context, bitmaps);
		this.mContext=context;
		this.bitmaps=bitmaps;
		this.mwidth=width;
		this.maps=maps;
		// Loading, empty-URI and failure states share one placeholder. RGB_565 uses two bytes per
		// pixel with no alpha, and IN_SAMPLE_POWER_OF_2 downsamples only by powers of two.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.zanweitu) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.zanweitu)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.zanweitu)  //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)//设置图片以如何的编码方式显示
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.build();//构建完成
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Handel handel=null;
		if (convertView==null) {
			handel=new Handel();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_photo, null);
			handel.iv_photo=(ImageView) convertView.findViewById(R.id.iv_photo);
			handel.cb_photo=(CheckBox) convertView.findViewById(R.id.cb_photo);
			convertView.setTag(handel);
			// The position is tagged on the image in both branches, so a recycled view always
			// carries the index it is now bound to.
			handel.iv_photo.setTag(position);
		} else {
			handel=(Handel) convertView.getTag();
			handel.iv_photo.setTag(position);
		}
		// Square side is (width - 16) / 3 with integer division; for example, width 1080 gives
		// 1064 / 3 = 354 px.
		RelativeLayout.LayoutParams re=new RelativeLayout.LayoutParams((mwidth-16)/3, (mwidth-16)/3);
		handel.iv_photo.setLayoutParams(re);
		ImageLoader.getInstance().displayImage("file://"+bitmaps.get(position), handel.iv_photo, options);
        // maps.get returns a Boolean that is unboxed here, so the map must hold an entry for every
        // position or a NullPointerException is thrown.
        handel.cb_photo.setChecked(maps.get(position));
		return convertView;
	}
	
	/**
	 * Caches one cell's image and check box; it is stored as the cell view's tag so recycled views
	 * skip findViewById.
	 */
	public class Handel {
		public ImageView iv_photo;
		public CheckBox cb_photo;
    }
	
	private class MyImageLoadingListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			((ImageView) view).setImageBitmap(Utils.ImageCrop(loadedImage, 1.0));
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

	}
}
