/*
 * Lists ModelStep items, each row with a 1-based number, the intro text, a background drawable
 * behind the image and a step image loaded through Utils.loadImageAll. The image height is derived
 * from the mWidth passed in and is reset on every bind. Tapping an image opens ActivityBigPhoto
 * with the tapped index and the full step list. The handel field is shared across calls and always
 * points to the holder of the row bound most recently.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.zalrozo.app.activity.ActivityBigPhoto;
import com.zalrozo.app.model.ModelCourseDetail;
import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.tool.Utils;

import java.io.Serializable;
import java.util.List;

public class AdapterStepCourse extends AdapterBase {
	private Context mContext;
	private List<ModelStep> steps;
	private int mWidth;
	private ImageLoader imageLoader;
	/**
	 * Reassigned on every getView call, either to a fresh holder or to the recycled view's tag;
	 * outside that call it names no particular row.
	 */
	private Handel handel;
	private DisplayImageOptions options;

	public AdapterStepCourse(Context context, List items, int mWidth,
			ModelCourseDetail detail) {
		super(context, items);
		mContext = context;
		steps = items;
		this.mWidth = mWidth;
		handel = new Handel();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu)
				.showImageForEmptyUri(R.drawable.zanweitu)
				.showImageOnFail(R.drawable.zanweitu).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			handel = new Handel();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_step_course, null);
			handel.iv_buzou = (ImageView) convertView
					.findViewById(R.id.iv_buzou);
			handel.tv_buzou = (TextView) convertView
					.findViewById(R.id.tv_buzou);
			handel.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			handel.iv_photo_bg = (ImageView) convertView
					.findViewById(R.id.iv_photo_bg);
			convertView.setTag(handel);
		} else {
			handel = (Handel) convertView.getTag();
		}

		// Same height rule as in the other step adapter: (mWidth - 60dp)/1.7, applied on every
		// bind rather than only when the row is inflated.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((mWidth - Utils.dip2px(
						mContext, 60)) / 1.7));
		handel.iv_buzou.setLayoutParams(params1);
		// The background resource is reapplied on every bind, so every row shows the same frame
		// whether or not its view was recycled.
		handel.iv_photo_bg.setBackgroundResource(R.drawable.view_yuanjiao_step);
		handel.tv_buzou.setText(steps.get(position).getIntro());
		handel.tv_num.setText(new StringBuilder(String.valueOf(position + 1))
				.append(".").toString());

		// Passes the step URL, the image view and 640 to Utils.loadImageAll.
		Utils.loadImageAll(steps.get(position).getImgurl(), handel.iv_buzou,
				640);

		// pos is captured for the listener set on this bind, so the activity opens at the row the
		// view currently shows; the step list must implement Serializable for the cast below.
		final int pos = position;
		handel.iv_buzou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityBigPhoto.class);
				intent.putExtra("num", pos);
				intent.putExtra("steps", (Serializable) steps);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class Handel {
		public ImageView iv_buzou, iv_photo_bg;
		public TextView tv_buzou, tv_num;
	}

}
