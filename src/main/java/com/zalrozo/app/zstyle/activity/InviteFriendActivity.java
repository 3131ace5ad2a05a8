/*
 * Builds the invite-friends screen, which shares a fixed title, a link carrying the logged-in
 * user's id, a description and an icon bitmap to one of five share targets. onCreate injects the
 * views and prepares the share data, then registers the activity as the share singleton's callback
 * listener. If no user id is stored, it opens the login screen and finishes instead. A successful
 * share reports a task-completion request to the service, while failure and cancellation only show
 * a toast.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxShare;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;

public class InviteFriendActivity extends ActivityFrame implements
		SanBoxShare.ShareCallBack {

	@SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
	private RelativeLayout rl_back;
	
	@SanBoxViewInject(value = R.id.tv_title, text = R.string.invite_friends)
	private TextView tv_title;
	
	/**
	 * Shared singleton from SanBoxShare.getInstance(); this activity registers itself as its
	 * listener, so onSucess, onFail and onCancel arrive here.
	 */
	private SanBoxShare SBShare;
	
	private String shareTitle;
	
	private String shareUrl;
	
	private String shareDesc;
	
	private Bitmap bitmap;
	
	/**
	 * Stored user id; 0 is treated as "not logged in" by initShareData.
	 */
	private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend);
		
		SanBoxViewUtils.inject(this);
		// Must run before any share click, since the click handlers pass shareTitle, shareUrl,
		// shareDesc and bitmap straight through.
		initShareData();
		SBShare = SanBoxShare.getInstance();
		SBShare.setShareCallBackListener(this);
	}
	
	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View view){
		finish();
	}
	
	@SanBoxOnClick(R.id.ll_wx_friends)
	public void ll_wx_friends(View view){
		SBShare.WXFriends(this, shareTitle, shareUrl, shareDesc, bitmap);
	}
	
	@SanBoxOnClick(R.id.ll_fiends_c)
	public void ll_fiends_c(View view){
		SBShare.WXCircle(this, shareTitle, shareUrl, shareDesc, bitmap);
	}
	
	@SanBoxOnClick(R.id.ll_wb)
	public void ll_wb(View view){
		// This target receives no separate URL; the link is already part of shareDesc.
		SBShare.WB(this, shareTitle, shareDesc, bitmap);
	}
	
	@SanBoxOnClick(R.id.ll_qq_friends)
	public void ll_qq_friends(View view){
		SBShare.QQFriends(this, shareTitle, shareUrl, shareDesc, bitmap);
	}
	
	@SanBoxOnClick(R.id.ll_qq_zone)
	public void ll_qq_zone(View view){
		SBShare.QQZone(this, shareTitle, shareUrl, shareDesc, bitmap);
	}
	
	
	private void initShareData() {
		uid = SharedPreferenceUtils.getUserId(this);
		// A zero id sends the user to the login screen and finishes this activity. The share
		// fields then stay null.
		if(uid == 0) {
			Intent intent = new Intent(this, ActivityLogin.class);
			startActivity(intent);
			finish();
		} else {
			shareTitle = "闪闪课堂";
			// The user id is appended as a query parameter, e.g. uid 42 gives a link ending in
			// "?uid=42".
			shareUrl = "http://h5.share.example/h5/activity/to/01?uid=" + uid;
			shareDesc = "闪闪课堂—口袋里的创意早教课堂\t" + shareUrl;
			InputStream in = getResources()
					.openRawResource(R.drawable.sanbox_icon);
			try {
				// The stream is closed in finally whether or not decoding succeeds. A close
				// failure is swallowed, so it cannot stop the screen from opening.
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	private void reqCompleteTask(){
		SanBoxService SBService = SanBoxService.getInstance();
		
		// The callback ignores the result, so the share flow does not depend on whether this
		// request succeeds.
		SBService.reqCompleteTask(this, "1011", new RequestCallback() {
			
			@Override
			public void complete(WsResult ret) {
			}
		});
	}

	//分享回调
	@Override
	public void onSucess(Integer type) {
		// Only a successful share triggers the task-completion request. The type argument is not
		// consulted, so every share target counts the same.
		reqCompleteTask();
	}

	@Override
	public void onFail(Integer type) {
		SanBoxToast.makeText(this, "分享失败", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
	}

	@Override
	public void onCancel(Integer type) {
		SanBoxToast.makeText(this, "取消分享没有奖励哦,o(︶︿︶)o", Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
	}
	
}
