/*
 * Shows the avatars of users who liked something, at most six, each in a 37 dp square. Avatars
 * load through the shared ImageLoader with rounded, vignette-style display options. The
 * constructor also creates a BusinessSavePhoto helper and makes sure a folder exists under
 * external storage. It builds two display option sets, and getView uses options_head.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedVignetteBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.business.BusinessSavePhoto;
import com.zalrozo.app.model.ModelUserlike;
import com.zalrozo.app.tool.Utils;

import java.io.File;
import java.util.List;

public class AdapterLike extends AdapterBase{
	Context mContext;
	List<ModelUserlike> userlikes;
	BusinessSavePhoto businessSavePhoto;
	File appDir;
	private ImageLoader imageLoader;
	private DisplayImageOptions options,options_head;
	public AdapterLike(Context context,List userlikes) {
		super(context, userlikes);
		this.mContext=context;
		this.userlikes=userlikes;
		this.businessSavePhoto = new BusinessSavePhoto(context);
		// mkdir creates only this single folder directly under the external storage root.
		appDir = new File(Environment.getExternalStorageDirectory(), "Sanbox");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.zanweitu) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.zanweitu)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.zanweitu)  //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.EXACTLY)//设置图片以如何的编码方式显示
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.build();//构建完成
		
		// The corner radius is 37 dp, the same as the cell side, and the vignette margin is 0.
		// EXACTLY scales the decoded image to the exact target size.
		options_head = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.zanweitu_head) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.zanweitu_head)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.zanweitu_head)  //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.EXACTLY)//设置图片以如何的编码方式显示
		.displayer(new RoundedVignetteBitmapDisplayer(Utils.dip2px(context, 37), 0))//是否显示成渐变圆形
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.build();//构建完成
	}
	@Override
	public int getCount() {
		// Caps the count at six; for example, 10 likes show 6 avatars and 4 likes show 4.
		return userlikes.size()<=6 ? userlikes.size():6;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_gv_zan, null);
			holder.iv=(ImageView) convertView.findViewById(R.id.iv_touxiang);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Params are set on every bind, so each recycled view is forced back to 37 x 37 dp.
		holder.iv.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(mContext, 37), Utils.dip2px(mContext, 37)));
		// The avatar URL is passed as is; an empty or null one shows the zanweitu_head placeholder
		// through showImageForEmptyUri.
		imageLoader.displayImage(userlikes.get(position).getHeadimgurl(), holder.iv,options_head);
		return convertView;
	}
	private class ViewHolder{
		public ImageView iv;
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
			// Puts the loaded bitmap on the view's background rather than its image source.
			view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

	}
}
