/*
 * Shows a grid of labelled images, one cell per entry in the name list, with the image for the
 * same position taken from a parallel list of image URIs. getView reuses cells through a Hondler
 * tag, sizes each image square from the width passed to the constructor, and loads it through the
 * shared ImageLoader using the placeholder options built in the constructor. An image entry equal
 * to the literal "全部" loads a fixed drawable URI instead of a remote address.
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

public class AdapterGridFenleiSelect extends AdapterBase {
	int mWidth;
	Context mContext;
	List<String> names;
	List<String>images;
	private DisplayImageOptions options;
	private DisplayImageOptions options_head;
	private ImageLoader imageLoader;
	public AdapterGridFenleiSelect(Context context, List list,List images,int w) {
		super(context, list);
		mContext = context;
		names=list;
		this.images=images;
		mWidth=w;
		imageLoader = ImageLoader.getInstance();
		// The placeholder drawable is shown while loading, for an empty URI and on failure;
		// results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu)
				.showImageForEmptyUri(R.drawable.zanweitu)
				.showImageOnFail(R.drawable.zanweitu).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		options_head = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu_head)
				.showImageForEmptyUri(R.drawable.zanweitu_head)
				.showImageOnFail(R.drawable.zanweitu_head).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hondler hondler = null;
		if (convertView==null) {
			hondler = new Hondler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_fenlei_select, null);
			hondler.iv_fenlei=(ImageView) convertView.findViewById(R.id.iv_fenlei);
			hondler.tv_fenlei=(TextView) convertView.findViewById(R.id.tv_fenlei);
			convertView.setTag(hondler);
		} else {
			hondler = (Hondler) convertView.getTag();
		}
		// Each cell's side is a quarter of the width left after subtracting Utils.dip2px(100f);
		// for example, if mWidth is 1080 and dip2px returns 300, the side is (1080-300)/4 = 195
		// px.
		RelativeLayout.LayoutParams fp = new RelativeLayout.LayoutParams((mWidth-Utils.dip2px(mContext, 100f))/4,
				(mWidth-Utils.dip2px(mContext, 100f))/4);
		hondler.iv_fenlei.setLayoutParams(fp);
		// The image list may be null or shorter than the names; such cells get no load call, so
		// the image view is left as it was.
		if (images!=null&&images.size()>position) {
			if (images.get(position).equals("全部")) {
				imageLoader.displayImage("drawable://2130837566", hondler.iv_fenlei, options);
			}else{
				imageLoader.displayImage(images.get(position), hondler.iv_fenlei, options);
			}
		}
	
		// The name list is indexed by the same position, so it must hold at least position+1
		// entries.
		hondler.tv_fenlei.setText(names.get(position));
		
		return convertView;
	}

	/**
	 * Uses the same quarter-width rule, then divides by scale for the height, and sets the bitmap
	 * as the background; with a width of 195 and a scale of 1.5, the height is (int)(195/1.5) =
	 * 130.
	 */
	private void bindImage(Bitmap b, ImageView iv, double scale,
			int mTextImgW) {
		RelativeLayout.LayoutParams fp = new RelativeLayout.LayoutParams(
				(mTextImgW - Utils.dip2px(mContext, 100f)) / 4,
				(int) ((mTextImgW - Utils.dip2px(mContext, 100f)) / 4 / scale));
		iv.setLayoutParams(fp);
		iv.setBackgroundDrawable(new BitmapDrawable(b));
	}
	class Hondler{
		public ImageView iv_fenlei;
		public TextView tv_fenlei;
	}
}
