/*
 * Screen with two pairs of choices, upload quality and load quality, where each selection is shown
 * by highlighted text and a visible check image. Only the load choice is saved: picking it stores
 * "imgquality" as 1 for high or 0 for low in "SanBox", which ActivitySetting reads when it
 * resumes. The upload pair changes only what is displayed, so it shows its layout defaults again
 * whenever the screen is recreated. bindData restores the load pair from preferences only when the
 * key exists.
 */
package com.zalrozo.app.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;

public class ActivitySettingPhoto extends ActivityFrame{

	//文字
	private TextView tv_back;
	private TextView tv_title;
	private TextView tv_upload_h;
	private TextView tv_upload_l;
	private TextView tv_load_h;
	private TextView tv_load_l;
	//布局
	private RelativeLayout rl_upload_h;
	private RelativeLayout rl_upload_l;
	private RelativeLayout rl_load_h;
	private RelativeLayout rl_load_l;
	private RelativeLayout rl_back;
	private ImageView iv_upload_h;
	private ImageView iv_upload_l;
	private ImageView iv_load_h;
	private ImageView iv_load_l;
	private SharedPreferences sharedPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pohoto);
		initView();
		bindListener();
		// bindData styles views and reads preferences that onClick later writes through, so it
		// needs initView to have run first.
		bindData();
	}

	private void bindData() {
		sharedPreferences = getSharedPreferences("SanBox", MODE_APPEND);
		tv_back.setText("设置");
		tv_title.setText("图片质量");
		rl_upload_h.setBackgroundColor(getResources().getColor(R.color.white));
		rl_upload_l.setBackgroundColor(getResources().getColor(R.color.white));
		rl_load_h.setBackgroundColor(getResources().getColor(R.color.white));
		rl_load_l.setBackgroundColor(getResources().getColor(R.color.white));
		// With no stored key neither load row is highlighted by code, although ActivitySetting
		// treats an absent key as high.
		if (sharedPreferences.contains("imgquality")) {
			// Any value other than 1 counts as low; for example, a stored 0 gives high = false,
			// which colours the low text radiobg_press and shows only iv_load_l.
			boolean high = sharedPreferences.getInt("imgquality", 1) == 1;
			tv_load_h.setTextColor(getResources().getColor(high ? R.color.radiobg_press : R.color.gray));
			tv_load_l.setTextColor(getResources().getColor(high ? R.color.gray : R.color.radiobg_press));
			iv_load_h.setVisibility(high ? View.VISIBLE : View.GONE);
			iv_load_l.setVisibility(high ? View.GONE : View.VISIBLE);
		}
	}

	private void bindListener() {
		rl_upload_h.setOnClickListener(this);
		rl_upload_l.setOnClickListener(this);
		rl_load_h.setOnClickListener(this);
		rl_load_l.setOnClickListener(this);
		rl_back.setOnClickListener(this);
	}

	private void initView() {
		//上传大图
		rl_upload_h = (RelativeLayout) findViewById(R.id.rl_upload_h);
		//上传小图
		rl_upload_l = (RelativeLayout) findViewById(R.id.rl_upload_l);
		//加载大图
		rl_load_h = (RelativeLayout) findViewById(R.id.rl_load_h);
		//加载小图
		rl_load_l = (RelativeLayout) findViewById(R.id.rl_load_l);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_upload_h = (TextView) findViewById(R.id.tv_upload_h);
		tv_upload_l = (TextView) findViewById(R.id.tv_upload_l);
		tv_load_h = (TextView) findViewById(R.id.tv_load_h);
		tv_load_l = (TextView) findViewById(R.id.tv_load_l);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_upload_h = (ImageView) findViewById(R.id.iv_upload_h);
		iv_upload_l = (ImageView) findViewById(R.id.iv_upload_l);
		iv_load_h = (ImageView) findViewById(R.id.iv_load_h);
		iv_load_l = (ImageView) findViewById(R.id.iv_load_l);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_upload_h:
			// The upload rows only swap colours and check visibility, and nothing about them is
			// stored.
			tv_upload_h.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_upload_l.setTextColor(getResources().getColor(R.color.gray));
			iv_upload_h.setVisibility(View.VISIBLE);
			iv_upload_l.setVisibility(View.GONE);
			break;
		case R.id.rl_upload_l:
			tv_upload_h.setTextColor(getResources().getColor(R.color.gray));
			tv_upload_l.setTextColor(getResources().getColor(R.color.radiobg_press));
			iv_upload_h.setVisibility(View.GONE);
			iv_upload_l.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_load_h:
			tv_load_h.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_load_l.setTextColor(getResources().getColor(R.color.gray));
			iv_load_h.setVisibility(View.VISIBLE);
			iv_load_l.setVisibility(View.GONE);
			// eit is declared in this case and reused by assignment in the rl_load_l case, since
			// both cases share one switch scope.
			SharedPreferences.Editor eit = sharedPreferences.edit();
			eit.putInt("imgquality", 1);
			// commit writes synchronously, so the new value is in place before
			// ActivitySetting.onResume reads it after back.
			eit.commit();
			break;
		case R.id.rl_load_l:
			tv_load_h.setTextColor(getResources().getColor(R.color.gray));
			tv_load_l.setTextColor(getResources().getColor(R.color.radiobg_press));
			iv_load_h.setVisibility(View.GONE);
			iv_load_l.setVisibility(View.VISIBLE);
			eit = sharedPreferences.edit();
			eit.putInt("imgquality", 0);
			eit.commit();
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
