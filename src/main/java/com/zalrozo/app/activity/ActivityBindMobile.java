/*
 * Binds a mobile number to the user's account. The code button asks the server to send a
 * verification code and starts a 60-second countdown. The bind button posts the number, code and
 * password. Each request runs in an AsyncTask that posts form-encoded fields, reads a JSON reply
 * and branches on errorCode: 9000 is success, 2000 opens the login screen, and anything else shows
 * the server message or a network hint. The countdown is a TimerTask on one shared daemon Timer
 * that sends the remaining seconds to a main-thread Handler, which redraws the button and resets
 * the state.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelUser;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

public class ActivityBindMobile extends ActivityFrame {

	ImageView close;
	TextView get_yanzhengma;
	EditText et_mobile_number, et_yanzhengma,et_password;
	Button btn_registration;
	Timer timer;
	String mobile_number,verifyCode;
	private String password;

	// 验证码获取接口
	String url_getVerificationCode = SanBoxUrl.Url + "/sanbox/rest/ws/req/sendVerifyCode?";
	//绑定手机接口
	String url_bindMobile = SanBoxUrl.Url + "/sanbox/rest/ws/req/bindMobile?";

	/**
	 * True while a countdown is running, which blocks further code requests until the Handler
	 * clears it at the last tick.
	 */
	private boolean flag = false;
	/**
	 * Seconds left in the countdown. MyTimerTask decrements it on the Timer thread, and the
	 * Handler resets it to 60 on the main thread.
	 */
	private int m = 60;
	private MyTimerTask task;
	
	private RelativeLayout ll_gone;
	SharedPreferences sharedPreferences;
	ModelUser modelUser;

	/**
	 * Runs on the main thread with msg.what as the seconds remaining. The first tick shows
	 * "剩余60s". When 1 arrives, the label is set and then at once replaced by the get-code
	 * drawable, the task is cancelled, and m and flag are reset so another code can be requested.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			get_yanzhengma.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.waittime));
			get_yanzhengma.setText("剩余" + msg.what + "s");
			if (msg.what == 1) {
				get_yanzhengma.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.getyanzhengma));
				get_yanzhengma.setText("");
				task.cancel();
				m = 60;
				flag = false;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		initView();
		bindListener();
		bindData();
		// Both the number field and the code field get the phone keypad.
		et_mobile_number.setInputType(InputType.TYPE_CLASS_PHONE);
		et_yanzhengma.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	private void bindData() {
		// A daemon Timer, created once and reused by every countdown, so only the TimerTask is
		// cancelled per countdown; onDestroy cancels the Timer itself.
		timer = new Timer(true);
		btn_registration.setText("绑定");
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks and queued messages so the Handler does not touch the views of a
		// destroyed activity.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void bindListener() {
		get_yanzhengma.setOnClickListener(this);
		close.setOnClickListener(this);
		btn_registration.setOnClickListener(this);
	}

	private void initView() {
		// The "SanBox" preferences file receives the bound number after a successful bind.
		sharedPreferences = getSharedPreferences("SanBox", Context.MODE_APPEND);
		
		close = (ImageView) findViewById(R.id.iv_close);
		get_yanzhengma = (TextView) findViewById(R.id.get_yanzhengma);
		et_mobile_number = (EditText) findViewById(R.id.et_mobile_number);
		et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
		btn_registration = (Button) findViewById(R.id.btn_registration);
		ll_gone = (RelativeLayout) findViewById(R.id.ll_gone);
		et_password = (EditText) findViewById(R.id.et_password);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		case R.id.get_yanzhengma:// 获取验证码
			// Taps are ignored while a countdown runs. The number is not trimmed here, unlike in
			// the bind case, so a value of only spaces passes the empty check.
			if (!flag) {
				mobile_number = et_mobile_number.getText().toString();
				if (mobile_number != null && !mobile_number.equals("")) {
					task = new MyTimerTask();
					// Delay 0 and period 1000 ms, so the first tick (60) is sent at once, before
					// the request result is known.
					timer.schedule(task, 0, 1000);
					flag = true;
					AsyncGetVerificationCode getVerificationCode = new AsyncGetVerificationCode();
					getVerificationCode.execute();
				} else {
					showMsg("请输入手机号码!");
				}
			}
			break;
		case R.id.btn_registration:// 绑定手机
			mobile_number = et_mobile_number.getText().toString().trim();
			verifyCode = et_yanzhengma.getText().toString().trim();
			password = et_password.getText().toString().trim();
			// All three trimmed values must be non-empty before the bind request is sent.
			if (mobile_number != null && !mobile_number.equals("")
					&& verifyCode != null && !verifyCode.equals("")
					&& password != null && !password.equals("")) {
				AsyncRegistration asyncRegistration = new AsyncRegistration();
				asyncRegistration.execute();
			} else {
				showMsg("请输入完整信息!");
			}
			break;
		default:
			break;
		}
		// Runs after every case, including after finish() in the close case.
		super.onClick(v);
	}
	
	/**
	 * 验证码获取后台线程
	 */
	class AsyncGetVerificationCode extends AsyncTask<String, Void, String> {
		/**
		 * errorCode defaults to 0 and errorMessage to null. If the request throws, onPostExecute
		 * falls into the error branch and shows "请检查网络", because the message is still null.
		 */
		int errorCode;
		String errorMessage;
		String result = "false";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// 开启连接
			HttpParams httpParameters = new BasicHttpParams();
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			// Both the socket and connection timeouts are 5000 ms, so a silent server fails after
			// about five seconds.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost post = new HttpPost();
			BufferedReader reader = null;
			try {
				post.setURI(new URI(url_getVerificationCode));

				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				// Utils.initInfo receives the list before "mobile" is appended.
				Utils.initInfo(params1, ActivityBindMobile.this);
				// 传递的参数
				params1.add(new BasicNameValuePair("mobile",
						mobile_number));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params1,
						"UTF-8");

				post.setEntity(entity);
				HttpResponse response = client.execute(post);

				reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				StringBuffer buffer = new StringBuffer("");
				String line = "";
				// readLine drops line breaks and the lines are joined with no separator, which
				// does not affect JSON parsing.
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				JSONObject jsonObject = new JSONObject(buffer.toString());
				errorCode = Utils.getErrorCode(jsonObject);
				errorMessage = Utils.getErrorMessage(jsonObject);
				// Marks only that a reply was parsed; onPostExecute ignores this value and decides
				// by errorCode.
				result = "true";

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Each call creates its own client, so its connection manager is shut down here
				// whether or not the request succeeded.
				client.getConnectionManager().shutdown();
			}
			return result;
		}

		protected void onPostExecute(String result) {
			// On 9000 nothing is shown; the running countdown is the only feedback.
			if (errorCode == 9000) {// 请求通过
			} else if (errorCode == 2000) {// 未登陆
				openActivity(ActivityBindMobile.this,
						ActivityLogin.class);
			} else{// 请求出错
				if (errorMessage == null || errorMessage.equals("")) {
					showMsg("请检查网络");
				}else {
					showMsg(errorMessage);
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/***
	 * 提交绑定信息后台线程
	 */
	class AsyncRegistration extends AsyncTask<String, Void, String> {
		/**
		 * Initialized to 0 and "", so a failed request reaches the error branch and
		 * errorMessage.equals("") cannot hit null.
		 */
		int errorCode = 0;
		String errorMessage = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// 开启连接
			HttpParams httpParameters = new BasicHttpParams();
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost post = new HttpPost();
			BufferedReader reader = null;
			try {
				post.setURI(new URI(url_bindMobile));
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				Utils.initInfo(params1, ActivityBindMobile.this);
				// 传递的参数
				params1.add(new BasicNameValuePair("mobile",
						mobile_number));
				params1.add(new BasicNameValuePair("verifyCode",verifyCode));
				params1.add(new BasicNameValuePair("password", password));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params1,
						"UTF-8");

				post.setEntity(entity);
				HttpResponse response = client.execute(post);

				reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				StringBuffer buffer = new StringBuffer("");
				String line = "";
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				//　解析数据
				JSONObject jsonObject = new JSONObject(buffer.toString());
				// Parsed with HttpClientUtils, while the code task uses Utils.getErrorCode and
				// Utils.getErrorMessage.
				errorMessage = HttpClientUtils.parseJSONString(jsonObject,"errorMessage");
				errorCode = HttpClientUtils.parseJSONInt(jsonObject,"errorCode");

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				client.getConnectionManager().shutdown();
			}
			return null;
		}

		protected void onPostExecute(String result) {
			if (errorCode == 9000) {// 请求通过
				showMsg("绑定成功!");
				// On success the number is stored under "mobile" with a synchronous commit before
				// the screen closes.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("mobile", mobile_number);
				editor.commit();
				finish();
			} else if (errorCode == 2000) {// 未登陆
				openActivity(ActivityBindMobile.this,
						ActivityLogin.class);
			} else{// 请求出错
				if(errorMessage.equals("")){
					showMsg("请检查网络");
				}else {
					showMsg(errorMessage);
				}
			}
		}
	}

	
	/**
	 * Runs on the Timer thread, so it only posts the current m to the Handler and then decrements
	 * it; the views are updated on the main thread.
	 */
	private class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			android.os.Message message = new android.os.Message();
			message.what = m;
			m = m - 1;
			handler.sendMessage(message);
		}
	}

	/***
	 * 判断是否点击在输入框之外，用于点击空白处时隐藏软键盘
	 */
	public boolean isClickEt(View v, MotionEvent event) {
		// Returns true only when v is an EditText and the touch lies outside its window bounds.
		// For example, with a view at left 20, top 100, width 200 and height 50, a touch at (250,
		// 120) is past right 220 and returns true. Because the comparisons are strict, a touch
		// exactly on an edge also counts as outside. A null or non-EditText view returns false.
		if ((v != null) && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result;
		// Only ACTION_DOWN checks the focused view, so the keyboard hides once per gesture.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isClickEt(v, ev)) {
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (im != null)
					im.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			result = super.dispatchTouchEvent(ev);
		} else {
			// Other actions go to the window and then to onTouchEvent, as
			// Activity.dispatchTouchEvent does for non-down events.
			result = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
		}
		return result;
	}
}
