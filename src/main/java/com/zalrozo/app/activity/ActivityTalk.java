/*
 * Screen for composing a topic with a grid of at most six photos. Photo paths live in the
 * "talkPhoto" preference of the "SanBox" file as a semicolon-separated string; onResume rereads it
 * each time, so paths stored while another screen was open appear on return. Pressing back clears
 * the stored string.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterGridTalkPhoto;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.myview.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ActivityTalk extends ActivityFrame {

	TextView tv_back;
	TextView tv_title;
	TextView tv_top_right;
	MyGridView gv_photo;
	AdapterGridTalkPhoto adapterGridTalkPhoto;
	SharedPreferences sharedPreferences;
	WindowManager wm;
	int width;
	/**
	 * The same list instance is given to the adapter, so onResume must clear and refill it in
	 * place, not replace it.
	 */
	List<String> paths;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_talk);

		initView();
		bindData();
		bindListener();
	}

	private void bindListener() {
		tv_back.setOnClickListener(this);

	}

	private void bindData() {
		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		sharedPreferences = getSharedPreferences("SanBox",
				Context.MODE_APPEND);
		paths = new ArrayList<String>();

		adapterGridTalkPhoto = new AdapterGridTalkPhoto(ActivityTalk.this,
				paths, width, gv_photo);
		gv_photo.setAdapter(adapterGridTalkPhoto);

		tv_title.setText("发布话题");
		tv_top_right.setText("发布");
	}

	private void initView() {
		gv_photo = (MyGridView) findViewById(R.id.gv_photo);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		}
		super.onClick(v);
	}

	@Override
	protected void onResume() {
		
		paths.clear();
		// Example: "a.jpg;;b.jpg" splits into three entries; the empty one is skipped, giving two
		// paths. Non-empty entries after the sixth are dropped.
		String [] arr=sharedPreferences.getString("talkPhoto","").split(";");
		for(int i=0;i<arr.length;i++)
		{
			if(!arr[i].equals("")&&paths.size()<6)
			{
				paths.add(arr[i]);
			}
		}
		adapterGridTalkPhoto.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * 设置点击按钮返回键清空sp里存的所有照片的路径
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clears the stored paths before the default back handling runs; commit writes
		// synchronously.
		if (keyCode == KeyEvent.KEYCODE_BACK) {   
		    //点击返回键
			SharedPreferences.Editor editor=sharedPreferences.edit();
			editor.putString("talkPhoto","");
			editor.commit();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 图片被点击时
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			Intent intent_ = new Intent(ActivityTalk.this,
					ActivityPhoto.class);
			Bundle bundle = new Bundle();
			bundle.putString("activity", "ActivityTalk");
			// The tapped grid position is passed as "num".
			bundle.putInt("num", arg2);
			intent_.putExtras(bundle);
			startActivity(intent_);
		}
	}
}
