/*
 * Shows the image file named by the "url" extra in a ClipImageLayout, decoded at half width and
 * half height. "完成" clips it and hands the result through a static field:
 * ActivityCourseNew.cutImage when type is 1, otherwise ActivityCourseStep.cutBitmap. Back closes
 * without setting either field.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zhy.view.ClipImageLayout;

/***
 * 截取图片-裁剪
 */
public class ActivityCutPhoto extends ActivityFrame {

	private TextView tv_title;
	private TextView tv_top_right;
	private RelativeLayout rl_back;

	private ClipImageLayout clipImage;
	private Bitmap bitmap;
	private int type;
	private String url;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cut_photo);
		initView();
		bindData();
		bindListener();
	}

	private void bindListener() {
		rl_back.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);
	}

	private void bindData() {
		intent = getIntent();
		tv_title.setText("裁切图片");
		tv_top_right.setText("完成");
		tv_top_right.setVisibility(View.VISIBLE);
		url = intent.getStringExtra("url");
		// type=1 课程抽象图片裁剪 其他 步骤图片裁剪
		type = intent.getIntExtra("type", 0);
		bitmap = getBitmap(url);
		clipImage.setPath(bitmap);

	}

	private void initView() {
		clipImage = (ClipImageLayout) findViewById(R.id.clipImage);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
	}

	// 取得位图对象
	private Bitmap getBitmap(String path) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 halves each dimension, so a 4000×3000 photo decodes to 2000×1500, a
			// quarter of the pixels.
			options.inSampleSize = 2;
			bitmap = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			bitmap = null;
		}
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_right:
			// Any type other than 1 sends the crop to the step screen's field.
			if (type != 1) {
				ActivityCourseStep.cutBitmap = clipImage.clip();
			} else {
				ActivityCourseNew.cutImage = clipImage.clip();
			}
			finish();
			break;
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	}
}
