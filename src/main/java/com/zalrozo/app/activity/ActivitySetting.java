/*
 * Settings screen that shows the app version, the image disk-cache size and the image-quality
 * label, with entries for photo quality, cache clearing, about and logout. The cache directory
 * comes from ImageLoader's disk cache when the instance is built, and its size is measured in
 * bindData and again after each clear. Logout can run directly from btn_exit or after confirmation
 * from rl_exit. Both paths log out of the chat session if it is active, wipe the "SanBox"
 * preferences, reseed two keys, finish every activity in activityList and start login with type 1.
 * onResume re-reads "imgquality" so that returning from ActivitySettingPhoto shows the new choice.
 */
package com.zalrozo.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.tool.DataCleanManager;
import com.zalrozo.app.tool.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class ActivitySetting extends ActivityFrame{

	private LinearLayout ll_bg;
	//返回
	private RelativeLayout rl_back;
	//显示的返回
	private TextView tv_back;
	private TextView tv_title;
	
	//各视图
	private RelativeLayout rl_1;
	private RelativeLayout rl_2;
	private RelativeLayout rl_4;
	private RelativeLayout rl_5;
	private View v1;
	private View v2;
	private View v4;
	private Button btn_exit;
	private CheckBox cb_news;
	private ImageView iv_photo;
	private ImageView iv_qingli;
	private ImageView iv_about;
	private ImageView iv_new_v;
	private TextView tv_neicun;
	private TextView tv_photo;
	private TextView tv_version;
	private RelativeLayout rl_exit;
	/**
	 * Evaluated once at construction, so ImageLoader's disk cache must already be available before
	 * this activity is created.
	 */
	private String path = ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath();
	private String size;
	private SharedPreferences sharedPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		bindListener();
		bindData();
	}
	private void bindData() {
		tv_back.setText("我");
		tv_title.setText("设置");
		// The checkbox always starts checked, and nothing in this class reads or stores its state.
		cb_news.setChecked(true);
		// This is the same "SanBox" file that the logout paths clear and that onResume reads.
		sharedPreferences = getSharedPreferences("SanBox", MODE_APPEND);
		ll_bg.setBackgroundColor(getResources().getColor(R.color.bg_grey));
		v1.setBackgroundColor(getResources().getColor(R.color.bg_grey));
		v2.setBackgroundColor(getResources().getColor(R.color.bg_grey));
		v4.setBackgroundColor(getResources().getColor(R.color.bg_grey));
		rl_1.setBackgroundColor(getResources().getColor(R.color.white));
		rl_2.setBackgroundColor(getResources().getColor(R.color.white));
		rl_4.setBackgroundColor(getResources().getColor(R.color.white));
		rl_5.setBackgroundColor(getResources().getColor(R.color.white));
		tv_version.setText(Utils.getPackageInfo(this).versionName);
		
		File file = new File(path);
		try {
			// A failure while measuring the size is only logged, and the label keeps its layout
			// text.
			long l = DataCleanManager.getFolderSize(file);
			tv_neicun.setText(DataCleanManager.getFormatSize(l));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	private void bindListener() {
		rl_1.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		rl_2.setOnClickListener(this);
		rl_4.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		rl_exit.setOnClickListener(this);
	}
	private void initView() {
		cb_news = (CheckBox) findViewById(R.id.cb_news);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		iv_qingli = (ImageView) findViewById(R.id.iv_qingli);
		iv_about = (ImageView) findViewById(R.id.iv_about);
		iv_new_v = (ImageView) findViewById(R.id.iv_new_v);
		tv_neicun = (TextView) findViewById(R.id.tv_neicun);
		tv_photo = (TextView) findViewById(R.id.tv_photo);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		tv_version = (TextView) findViewById(R.id.tv_version);
		rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
		v1 = findViewById(R.id.v1);
		v2 = findViewById(R.id.v2);
		v4 = findViewById(R.id.v4);
		rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
		rl_4 = (RelativeLayout) findViewById(R.id.rl_4);
		rl_5 = (RelativeLayout) findViewById(R.id.rl_5);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.btn_exit:
			//退出当前环信
			if(EMChat.getInstance().isLoggedIn()){
				EMChatManager.getInstance().logout();
			}
			// The clear is committed before the reseed, so after logout the file holds only the
			// two keys written below, and the token and imgquality are gone.
			SharedPreferences.Editor eit = sharedPreferences.edit();
			eit.clear();
			eit.commit();
			eit = sharedPreferences.edit();
			eit.putInt("sss", 1);
			eit.putBoolean("lead", true);
			eit.commit();
			Intent intent = new Intent(this,ActivityLogin.class);
			intent.putExtra("type", 1);
			// Every tracked activity is finished before login starts, so login becomes the only
			// screen left from this list.
			for (int i = 0; i < activityList.size(); i++) {
				activityList.get(i).finish();
			}
			startActivity(intent);
			break;
		case R.id.rl_exit:
			//提示
			showDialog();
			break;
		case R.id.rl_1:
			openActivity(this, ActivitySettingPhoto.class);
			break;
		case R.id.rl_2:
			//清空缓存
			DataCleanManager.deleteFolderFile(path, false);
			showMsg("已清空缓存");
			try {
				File file = new File(path);
				long l = DataCleanManager.getFolderSize(file);
				tv_neicun.setText(DataCleanManager.getFormatSize(l));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case R.id.rl_4:
			openActivity(this, ActivityAboutUs.class);
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	
	//弹出提示退出登录
		private void showDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("是否要退出登录....");
			// Confirm sits on the neutral button and cancel on the positive one, whose null
			// listener only dismisses the dialog; this body repeats the btn_exit path, so a change
			// to one path must be made in the other too.
			builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//退出当前环信
					if(EMChat.getInstance().isLoggedIn()){
						EMChatManager.getInstance().logout();
					}
					SharedPreferences.Editor eit = sharedPreferences.edit();
					eit.clear();
					eit.commit();
					eit = sharedPreferences.edit();
					eit.putInt("sss", 1);
					eit.putBoolean("lead", true);
					eit.commit();
					Intent intent = new Intent(ActivitySetting.this,ActivityLogin.class);
					intent.putExtra("type", 1);
					for (int i = 0; i < activityList.size(); i++) {
						activityList.get(i).finish();
					}
					startActivity(intent);
				}
			});
			builder.setPositiveButton("取消", null);
			AlertDialog dialog = builder.create();
			// A tap outside the dialog does not dismiss it, so the user must choose one of the
			// buttons.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		@Override
		protected void onResume() {
			// A missing key defaults to 1 and shows "高", while any other stored value shows "自动".
			int i = getSharedPreferences("SanBox", MODE_APPEND).getInt("imgquality", 1);
			if(i == 1){
				tv_photo.setText("高");
			}else{
				tv_photo.setText("自动");
			}
			super.onResume();
		}
	
}
