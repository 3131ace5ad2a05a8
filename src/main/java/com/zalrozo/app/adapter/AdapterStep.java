/*
 * Lists ModelStep items, each row showing a 1-based number, the intro text and an image loaded
 * through Universal Image Loader. A placeholder drawable covers the loading, empty and failed
 * cases. The image height and the text's minimum line count are derived from the mWidth given by
 * the caller. Tapping an image starts ActivityBigPhoto with the tapped index and the whole step
 * list as extras.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityBigPhoto;
import com.zalrozo.app.business.BusinessSavePhoto;
import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.tool.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class AdapterStep extends AdapterBase {
	Context mContext;
	List<ModelStep> steps;
	int mWidth;
	BusinessSavePhoto businessSavePhoto;
	File appDir;
	private ImageLoader imageLoader;
	/**
	 * Built once in the constructor. It caches images in memory and on disk, scales them exactly
	 * to the view and decodes them as RGB_565.
	 */
	private DisplayImageOptions options;

	public AdapterStep(Context context, List items, int mWidth) {
		super(context, items);
		mContext = context;
		steps = items;
		this.mWidth = mWidth;
		businessSavePhoto = new BusinessSavePhoto(context);
		appDir = new File(Environment.getExternalStorageDirectory(), "Sanbox");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu)
				.showImageForEmptyUri(R.drawable.zanweitu)
				.showImageOnFail(R.drawable.zanweitu).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Handel handel;
		if (convertView == null) {
			handel = new Handel();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_buzou, null);
			handel.iv_buzou = (ImageView) convertView.findViewById(R.id.iv_buzou);
			handel.tv_buzou = (TextView) convertView.findViewById(R.id.tv_buzou);
			handel.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(handel);
		} else {
			handel = (Handel) convertView.getTag();
		}

		// Image height is (mWidth - 60dp)/1.7, set on every bind. If dip2px gives 180 for 60dp, a
		// 1080 width yields 900/1.7, about 529 pixels.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((mWidth - Utils.dip2px(mContext, 60)) / 1.7));
		handel.iv_buzou.setLayoutParams(params1);

		handel.tv_buzou.setText(steps.get(position).getIntro());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) handel.tv_buzou
				.getLayoutParams();
		// Text width available in pixels, the row width less the text view's own margins. The cast
		// above requires LinearLayout params.
		double num = mWidth - params.leftMargin - params.rightMargin;
		// s is the measured text length over the available width, a fractional line count; the
		// whole part is kept and rounded up only when the fraction exceeds 0.8.
		double s = Utils.getTextViewLength(handel.tv_buzou, steps.get(position)
				.getIntro()) / num;
		int l = (int) s;
		if (s % 1 > 0.8) {
			l++;
		}

		// One line more than the estimate, so s = 2.85 gives l = 3 and a minimum of 4 lines, while
		// s = 2.5 gives l = 2 and a minimum of 3.
		handel.tv_buzou.setMinLines(l + 1);

		// Position 0 is labelled "1.", position 1 "2.", and so on.
		handel.tv_num.setText(new StringBuilder(String.valueOf(position + 1))
				.append(".").toString());

		imageLoader.displayImage(steps.get(position).getImgurl(),
				handel.iv_buzou, options);
		
		// A new listener is set on each bind, so a recycled view always opens the index it is
		// currently showing.
		final int pos = position;
		handel.iv_buzou.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityBigPhoto.class);
				intent.putExtra("num", pos);
				// The list instance must implement Serializable at runtime, for example an
				// ArrayList, or this cast throws ClassCastException when the image is clicked.
				intent.putExtra("steps", (Serializable) steps);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class Handel {
		public ImageView iv_buzou;
		public TextView tv_buzou, tv_num;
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
			if (loadedImage != null) {
				((ImageView) view).setImageBitmap(Utils.ImageCrop(loadedImage, 2.0));
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	}
}
