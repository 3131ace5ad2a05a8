/*
 * Collects a feedback text and optional contact info and sends them through the shared service
 * singleton. Views and click methods are bound by annotation after setContentView. The back bar
 * closes the page, and the send bar validates the text and then posts it. The reply either closes
 * the page, opens the login screen on an auth failure, or is left without any visible effect.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

/**
 * 意见反馈页面
 * 
 */
public class FeedBackActivity extends ActivityFrame {

	/*** 内容 */
	@SanBoxViewInject(R.id.et_content)
	private EditText et_content;

	@SanBoxViewInject(value = R.id.rl_back, visibility = 0)
	private RelativeLayout rl_back;

	@SanBoxViewInject(value = R.id.rl_right, visibility = 0)
	private RelativeLayout rl_right;

	@SanBoxViewInject(text = R.string.feedback, value = R.id.tv_title)
	private TextView tv_title;

	@SanBoxViewInject(text = R.string.m, value = R.id.tv_back)
	private TextView tv_back;

	@SanBoxViewInject(text = R.string.send, value = R.id.tv_right)
	private TextView tv_right;

	@SanBoxViewInject(R.id.et_contact_info)
	private EditText et_contact_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		// Binds the annotated fields and click methods; it comes after setContentView, which
		// supplies the layout that holds those ids.
		SanBoxViewUtils.inject(this);
	}

	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View v) {
		finish();
	}

	@SanBoxOnClick(R.id.rl_right)
	public void rl_right(View v) {
		String content = et_content.getText().toString();
		String contactInfo = et_contact_info.getText().toString();
		// Only the content is required: blanks alone, e.g. "   ", trim to empty and get a toast
		// instead of a request. Contact info may be empty, and both strings are sent untrimmed.
		if (TextUtils.isEmpty(content.trim())) {
			SanBoxToast.makeText(this, "不评价点什么吗~", SanBoxToast.LENGTH_LONG, SanBoxToast.ToastView.type1).show();
		} else {
			reqGiveAdvice(content, contactInfo);
		}
	}

	private void reqGiveAdvice(String content, String contactInfo) {
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqGiveAdvice(this, content, contactInfo, new RequestCallback() {

			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					SanBoxToast.makeText(FeedBackActivity.this, "发送成功", SanBoxToast.LENGTH_LONG, SanBoxToast.ToastView.type1).show();
					FeedBackActivity.this.finish();
				} else {
					// A failure that is not an auth failure shows nothing here and leaves the page
					// open with the text still in place.
					if (ret.isAuthFail()) {
						// 登录
						Intent intent = new Intent(FeedBackActivity.this, ActivityLogin.class);
						startActivity(intent);
					}
				}
			}
		});
	}
}
