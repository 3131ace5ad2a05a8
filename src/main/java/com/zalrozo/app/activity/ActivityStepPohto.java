/*
 * Shows a full-screen preview of a local image whose path arrives in the "url" extra, with a step
 * bar offering a crop action. The image options are built first because bindData passes them to
 * displayImage along with the path. Tapping tv_cut forwards the same path to ActivityCutPhoto, and
 * iv_back closes the screen.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;

public class ActivityStepPohto extends ActivityFrame{

	private ImageView iv_back;
	private ImageView imageView;
	private LinearLayout ll_step;
	private TextView tv_cut;
	private TextView tv_replace;
	private Intent intent;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String url = "";
	private WindowManager wm;
	private int w;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_homework_photo);
		// Must precede bindData, which uses imageLoader and options.
		initImageLoader();
		initView();
		bindData();
		bindListener();
	}
	private void bindListener() {
		iv_back.setOnClickListener(this);
		tv_cut.setOnClickListener(this);
		tv_replace.setOnClickListener(this);
	}
	private void bindData() {
		intent = getIntent();
		url = intent.getStringExtra("url");
		imageLoader.displayImage("file://"+url, imageView, options);
		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		w = wm.getDefaultDisplay().getWidth();
		
		// The step bar is made visible here rather than relying on its layout state.
		ll_step.setVisibility(View.VISIBLE);
	}
	private void initView() {
		imageView = (ImageView) findViewById(R.id.iv_photo);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ll_step = (LinearLayout) findViewById(R.id.ll_step);
		tv_cut = (TextView) findViewById(R.id.tv_cut);
		tv_replace = (TextView) findViewById(R.id.tv_replace);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
	}
	
	
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// The same placeholder is used while loading, for an empty URI and on failure; RGB_565
		// stores 2 bytes per pixel with no alpha, and EXACTLY_STRETCHED scales the image to the
		// view's size, enlarging it if needed.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.zanweitu)
		.showImageForEmptyUri(R.drawable.zanweitu)
		.showImageOnFail(R.drawable.zanweitu)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cut:
			Intent intent = new Intent(this,ActivityCutPhoto.class);
			intent.putExtra("url", url);
			startActivity(intent);
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	}
}
