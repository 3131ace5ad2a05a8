/*
 * Full-screen viewer for step photos. It reads a step list and a start index from the intent,
 * fills a gallery whose adapter is sized to the screen width, and opens it at that index. onCreate
 * looks up the views, binds the back button, then binds the data.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterGalleryPhoto;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.myview.DetialGallery;

import java.util.List;

public class ActivityBigPhoto extends ActivityFrame {
	private ImageLoader imageLoader;
	private Intent intent;
	private List<ModelStep> steps;
	private int num;
	private ModelStep step;
	private WindowManager wm;
	private int w;
	private DetialGallery gallery;
	private AdapterGalleryPhoto adapterGalleryPhoto;
	private DisplayImageOptions options;
	private ImageView iv_photo;
	private TextView tv_step_num;
	private TextView tv_step_intro;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		initView();
		bindListener();
		bindData();
	}

	private void bindData() {
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The display width in pixels is passed to the adapter so each photo can be sized to the
		// screen.
		w = wm.getDefaultDisplay().getWidth();
		intent = getIntent();
		// Unchecked cast of the "steps" extra; the adapter receives whatever list the caller put
		// there.
		steps = (List<ModelStep>) intent.getSerializableExtra("steps");
		// Defaults to 0, so the first step is shown when no index is passed.
		num = intent.getIntExtra("num", 0);
		adapterGalleryPhoto = new AdapterGalleryPhoto(this, steps, w);
		gallery.setAdapter(adapterGalleryPhoto);
		gallery.setSelection(num);
	}

	private void bindListener() {
		iv_back.setOnClickListener(this);
	}

	private void initView() {
		gallery = (DetialGallery) findViewById(R.id.gallery);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
		super.onClick(v);
	}
}
