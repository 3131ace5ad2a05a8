/*
 * Pages through a tutorial's steps. Each item inflates activity_big_photo and shows the step's
 * image, its intro text and a counter of the current step out of the total. The image loader
 * singleton and a single options object are obtained in the constructor and reused for every item.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelStep;

import java.util.List;

public class AdapterGalleryPhoto extends AdapterBase {

	private List<ModelStep> steps;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private int w;
	public class ViewHolder {
		public ImageView iv_back;
		public ImageView iv_photo;
		public TextView tv_step_num;
		public TextView tv_step_intro;
	}
	// 构造方法
	public AdapterGalleryPhoto(Context context, List list,int width) {
		super(context, list);
		this.context =context;
		this.steps=list;
		this.w=width;
		imageLoader = ImageLoader.getInstance();
				
		// EXACTLY_STRETCHED scales the decoded image to the target view size, enlarging small
		// images if needed, so every step fills the photo area the same way.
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
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();// 构建完成
		}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// All four child views are found once per inflated item. Recycled items take the holder
		// from the tag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_big_photo, null);
			holder.iv_back=(ImageView) convertView.findViewById(R.id.iv_back);
			holder.iv_photo=(ImageView) convertView.findViewById(R.id.iv_photo);
			holder.tv_step_intro=(TextView) convertView.findViewById(R.id.tv_step_intro);
			holder.tv_step_num=(TextView) convertView.findViewById(R.id.tv_step_num);
			convertView.setTag(holder);
		}else {
			holder =(ViewHolder) convertView.getTag();
		}
		ModelStep step = steps.get(position);
		// Positions are zero-based, hence the +1: the first of 5 steps reads "第1步/5步".
		holder.tv_step_num.setText("第"+(position+1)+"步/"+steps.size()+"步");
		holder.tv_step_intro.setText(step.getIntro());
		// A null or empty image URL shows the zanweitu placeholder set in the options.
		imageLoader.displayImage(step.getImgurl(), holder.iv_photo,options);
		return convertView;
	}
}
