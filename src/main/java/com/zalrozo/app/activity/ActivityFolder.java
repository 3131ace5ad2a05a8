/*
 * Shows the device's photo folders in a grid and, when one is tapped, opens ActivityPhoto for that
 * folder's directory. The launching intent's type, num and activity extras are read once in
 * bindData and passed unchanged to ActivityPhoto, so the picker settings carry over to the next
 * screen. initView must run before bindData, because bindData sets the adapter, listeners and
 * title on the views that initView looks up.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterFolder;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.business.BusinessPhoto;
import com.zalrozo.app.model.ModelPhotoFolder;

import java.util.List;

public class ActivityFolder extends ActivityFrame implements
		AdapterView.OnItemClickListener{

	/**
	 * These defaults are overwritten in bindData, where Bundle.getInt yields 0 for a missing key.
	 */
	private int type=1;
	private String activity="";
	private int num=0;
	private GridView gv_folder;
	private AdapterFolder adapterFolder;
	private List<ModelPhotoFolder> photoFolders;
	private TextView tv_title;
	private TextView tv_top_right;
	private List<String> paths;
	private BusinessPhoto businessPhoto;
	private WindowManager wm;
	private TextView tv_back;
	private int width;
	private Bundle bundle;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_folder);
		initView();
		bindData();
	}

	private void bindData() {
		intent=getIntent();
		bundle=intent.getExtras();
		type=bundle.getInt("type");
		activity=bundle.getString("activity");
		num=bundle.getInt("num");
		businessPhoto=new BusinessPhoto(this);
		photoFolders = businessPhoto.getAllFolders();
		wm=(WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width=wm.getDefaultDisplay().getWidth();
		adapterFolder = new AdapterFolder(this, photoFolders,width);
		gv_folder.setAdapter(adapterFolder);
		gv_folder.setOnItemClickListener(this);
		
		// Routes back taps to this activity's onClick, which finishes the screen.
		tv_back.setOnClickListener(this);
		tv_title.setText("图库");
		
	}

	private void initView() {
		gv_folder = (GridView) findViewById(R.id.gv_folder);
		
		tv_back=(TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_top_right.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(this, ActivityPhoto.class);
		String foldername=photoFolders.get(arg2).getPath();
		// The stored path is cut at its last slash, so a value like "/sdcard/DCIM/a.jpg" becomes
		// "/sdcard/DCIM", the folder name ActivityPhoto receives.
		foldername=foldername.substring(0, foldername.lastIndexOf("/"));
		intent.putExtra("foldername",foldername);
		Bundle bundle=new Bundle();
		bundle.putInt("type", type);
		bundle.putInt("num", num);
		bundle.putString("activity", activity);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
		// The back tap is handled here first, and the click still goes on to ActivityFrame's
		// onClick.
		super.onClick(v);
	}


}
