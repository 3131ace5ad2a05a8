/*
 * Shows the "about" web page in a BridgeWebView and lets the page's scripts call back into the
 * app. Three bridge handlers are registered: two open homework or course detail screens from an id
 * in the page's JSON, and one returns device and user info. The activity is also exposed to
 * scripts directly, and executeJsCallback dispatches by method name through reflection.
 */
package com.zalrozo.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelUserInfos;
import com.zalrozo.app.tool.Utils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于闪盒界面
 */
public class ActivityAboutUs extends ActivityFrame {

	private RelativeLayout rl_back;
	private TextView tv_back;
	private TextView tv_title;
	private BridgeWebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);

		// initView must run first, because bindData uses every view it looks up.
		initView();
		bindData();
	}

	@SuppressLint("JavascriptInterface")
	@SuppressWarnings("deprecation")
	private void bindData() {
		webview.getSettings().setJavaScriptEnabled(true);

		webview.loadUrl("https://www.app.example/about.html");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// The activity is exposed to page scripts as SanBoxBridge only on API 17 and up.
			webview.addJavascriptInterface(this, "SanBoxBridge");
		}
		tv_back.setText("设置");
		tv_title.setText("关于闪闪");

		// The reply always carries errorCode 9000, even when openHomeWork fails to parse data,
		// because that method swallows its JSONException.
		webview.registerHandler("openHomeWork", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				openHomeWork(data);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("errorCode", 9000);
					jsonObject.put("errorMessage", "成功");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				function.onCallBack(jsonObject.toString());
			}
		});
		webview.registerHandler("openCourse", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				openCourse(data);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("errorCode", 9000);
					jsonObject.put("errorMessage", "成功");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				function.onCallBack(jsonObject.toString());
			}
		});
		// The info is built once here, so every getInfo call returns the same snapshot, including
		// the token as it was at setup.
		final String info = getinfo(this);
		webview.registerHandler("getInfo", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				function.onCallBack(info);
			}
		});
		rl_back.setOnClickListener(this);

	}

	/**
	 * Wraps the user info fields under "data", next to errorCode 9000 and errorMessage "成功". If a
	 * put throws, the partly filled object is still returned.
	 */
	private String getinfo(Context context) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("errorCode", 9000);
			jsonObject.put("errorMessage", "成功");
			JSONObject json = new JSONObject();
			ModelUserInfos infos = Utils.getInfo(context);
			json.put("deviceId", infos.getDeviceId());
			json.put("version", infos.getVersion());
			json.put("pm", infos.getPm());
			json.put("os", infos.getOs());
			json.put("resolution", infos.getResolution());
			json.put("network", infos.getNetwork());
			json.put("imgquality", infos.getImgquality());
			json.put("token", infos.getToken());
			jsonObject.put("data", json);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;

		default:
			break;
		}
		// super.onClick runs for every view, including after finish() on the back button.
		super.onClick(v);
	}

	private void initView() {
		webview = (BridgeWebView) findViewById(R.id.webview);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);

	}

	/**
	 * Reads "method" from the JSON and looks up a method with that name and one JSONObject
	 * parameter, declared on the runtime class itself (not inherited). It then invokes that method
	 * with the whole object, so {"method":"foo"} calls foo(jsonObject). openHomeWork and
	 * openCourse take a String, so they can't be reached this way. Any failure is printed and
	 * dropped.
	 */
	public void executeJsCallback(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String method = jsonObject.get("method").toString();
			Method m = this.getClass().getDeclaredMethod(method,
					JSONObject.class);
			m.invoke(this, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs an integer "id": {"id":12} opens the homework detail screen with homeworkId 12. If the
	 * id is missing or not numeric, the exception is logged and nothing opens.
	 */
	public void openHomeWork(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Intent intent = new Intent(this, ActivityHomeWorkDetail.class);
			intent.putExtra("homeworkId", jsonObject.getInt("id"));
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like openHomeWork: {"id":7} opens the course detail screen with courseId 7.
	 */
	public void openCourse(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			Intent intent = new Intent(this, ActivityCourseDetails.class);
			intent.putExtra("courseId", jsonObject.getInt("id"));
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
