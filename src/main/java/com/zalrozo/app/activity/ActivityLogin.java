/*
 * Logs a user in with a mobile number and password through the loginByMobile web request. On
 * success the reply's user data is written to the SanBox shared preferences, an IM registration
 * request is sent, and the screen closes after either opening the home page or posting
 * UpdateMineEvent for subscribers. On failure the server's error message is shown and the screen
 * stays open.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.event.UpdateMineEvent;
import com.zalrozo.app.zstyle.service.SanBoxService;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 手机号+密码登录。type 1：退出登录后打开，登录后回到首页；其它：登录后回到原来的页面。
 */
public class ActivityLogin extends ActivityFrame {

	ImageView iv_close;
	EditText et_mobile_number;
	EditText et_password;
	Button btn_login;
	TextView tv_registration;
	TextView tv_forget_password;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Defaults to 0 when the extra is absent, which takes the event-posting path after login.
		type = getIntent().getIntExtra("type", 0);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		et_mobile_number = (EditText) findViewById(R.id.et_mobile_number);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_registration = (TextView) findViewById(R.id.tv_registration);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		iv_close.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_registration.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		case R.id.tv_registration:
			openActivity(this, ActivityRegistration.class);
			break;
		case R.id.tv_forget_password:
			openActivity(this, ActivityUpdatePassword.class);
			break;
		case R.id.btn_login:
			String mobile = et_mobile_number.getText().toString();
			String password = et_password.getText().toString();
			// Both fields must be non-empty; otherwise no request is sent.
			if (mobile.equals("") || password.equals("")) {
				showMsg("请输入手机号码和密码!");
			} else {
				login(mobile, password);
			}
			break;
		}
		super.onClick(v);
	}

	private void login(String mobile, String password) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		map.put("password", password);
		Utils.wsReq("loginByMobile", map, this, new RequestCallback() {

			@Override
			public void complete(WsResult ret) {
				if (!ret.isSucess()) {
					showMsg(ret.getErrorMessage());
					return;
				}
				SharedPreferences.Editor editor = getSharedPreferences("SanBox",
						Context.MODE_APPEND).edit();
				// Missing values are stored as empty strings, so each of these keys is overwritten
				// and no value from an earlier login survives.
				for (String key : new String[] { "nickname", "mobile", "headimgurl",
						"intro", "token", "loginTime" }) {
					String value = ret.getDataValueStr(key);
					editor.putString(key, value == null ? "" : value);
				}
				String sex = ret.getDataValueStr("sex");
				// sex is written only for "1" or "2"; any other value, null included, leaves the
				// previously stored sex in place.
				if ("1".equals(sex)) {
					editor.putString("sex", "1");
				} else if ("2".equals(sex)) {
					editor.putString("sex", "2");
				}
				// expert is stored as a display label, not the raw flag: "1" gives the expert
				// label, and anything else, including null, gives the normal one.
				editor.putString("expert", "1".equals(ret.getDataValueStr("expert")) ? "达人" : "普通");
				// top and userId are cast to Integer and unboxed, so the reply must carry both as
				// integer values.
				editor.putInt("top", (Integer) ret.getDataValue("top"));
				editor.putInt("userId", (Integer) ret.getDataValue("userId"));
				editor.putBoolean("isLogin", true);
				// commit writes synchronously, so the stored login is in place before the IM
				// request and the next screen read it.
				editor.commit();
				// The IM registration result is ignored; login counts as done whatever it returns.
				SanBoxService.getInstance().reqRegistIM(ActivityLogin.this, new RequestCallback() {

					@Override
					public void complete(WsResult wsResult) {
					}
				});
				showMsg("登录成功");
				if (type == 1) {
					openActivity(ActivityLogin.this, ActivityHomePageFragment.class);
				} else {
					EventBus.getDefault().post(new UpdateMineEvent());
				}
				finish();
			}
		});
	}
}
