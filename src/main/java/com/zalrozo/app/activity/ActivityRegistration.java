/*
 * Registration screen that requests an SMS verification code for a phone number and then registers
 * with that number, the code and a password. Tapping the code button starts a Timer whose task
 * sends one Message per second to the Handler, which shows the seconds left and resets everything
 * when it reaches 1. The fields mobile_number, password and verifyCode are read from the inputs in
 * onClick on the UI thread, and then read by the AsyncTasks in the background. On success the
 * returned user data is saved to the "SanBox" preferences, ActivityFirstUser is opened and both
 * this screen and the one below it are closed.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelUser;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.Utils;

import java.io.BufferedReader;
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

public class ActivityRegistration extends ActivityFrame {

	/**
	 * The view fields and the Timer are assigned in initView, so every other method relies on
	 * onCreate having run first.
	 */
	ImageView close;
	TextView get_yanzhengma;
	Button btn_registration;
	EditText et_mobile_number;
	EditText et_yanzhengma;
	EditText et_password;
	Timer timer;

	ModelUser modelUser;
	String mobile_number;
	String password;
	String verifyCode;

	/**
	 * These URLs end with "?" but carry no query string, because the AsyncTasks send their
	 * parameters as a URL-encoded form body.
	 */
	String url_getVerificationCode = SanBoxUrl.Url + "/sanbox/rest/ws/req/sendVerifyCode?";
	String url_registration = SanBoxUrl.Url + "/sanbox/rest/ws/req/registerByMobile?";
	String url_login = SanBoxUrl.Url + "/sanbox/rest/ws/req/loginByMobile?";
	/**
	 * True while a countdown runs; it blocks further code requests until the Handler clears it at
	 * the last tick.
	 */
	private boolean flag = false;

	private MyTimerTask task;
	/**
	 * Seconds value the next tick will send; MyTimerTask decrements it and the Handler puts it
	 * back to 60.
	 */
	private int countdown = 60;
	SharedPreferences sharedPreferences;
	/**
	 * Taken from the registration response rather than stored in ModelUser, and passed on to
	 * ActivityFirstUser as an Intent extra.
	 */
	private int firstLogin;
	
	
	/**
	 * Receives the ticks from the timer thread, so the views are changed only on the thread that
	 * built the activity. With countdown starting at 60 the button shows 60, 59, … down to 1, and
	 * the message for 1 restores the normal background, cancels the task and re-arms the button.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			get_yanzhengma.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.waittime));
			get_yanzhengma.setText("剩余" + msg.what + "s");
			if (msg.what == 1) {
				get_yanzhengma.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.getyanzhengma));
				get_yanzhengma.setText("");
				task.cancel();
				countdown = 60;
				flag = false;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置加载的布局文件
		setContentView(R.layout.activity_registration);
		// 初始化控件
		initView();
		// 绑定监听事件
		bindListener();
		
		// Both the phone and code fields get the phone keypad.
		et_mobile_number.setInputType(InputType.TYPE_CLASS_PHONE);
		et_yanzhengma.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	/**
	 * 绑定监听事件
	 */
	private void bindListener() {
		get_yanzhengma.setOnClickListener(this);
		close.setOnClickListener(this);
		btn_registration.setOnClickListener(this);

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// The same preferences file that AsyncRegistration writes the logged-in user into.
		sharedPreferences = getSharedPreferences("SanBox",
				Context.MODE_APPEND);
		close = (ImageView) findViewById(R.id.iv_close);
		get_yanzhengma = (TextView) findViewById(R.id.get_yanzhengma);
		et_mobile_number = (EditText) findViewById(R.id.et_mobile_number);
		et_password = (EditText) findViewById(R.id.et_password);
		et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
		btn_registration = (Button) findViewById(R.id.btn_registration);
		et_mobile_number.setHintTextColor(getResources().getColor(R.color.v_grey));
		et_password.setHintTextColor(getResources().getColor(R.color.v_grey));
		et_yanzhengma.setHintTextColor(getResources().getColor(R.color.v_grey));
		// A single daemon timer serves every countdown and is cancelled in onDestroy.
		timer = new Timer(true);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		case R.id.get_yanzhengma:
			// Clicks are ignored while a countdown is active, so only one code request and one
			// timer task run at a time.
			if (!flag) {
				mobile_number = et_mobile_number.getText().toString();
				if (mobile_number == null || mobile_number.equals("")) {
					showMsg("请输入手机号码!");
				} else {

					// A new task is made each time because a cancelled TimerTask cannot be
					// scheduled again. A delay of 0 makes the first tick show 60 right away.
					task = new MyTimerTask();
					timer.schedule(task, 0, 1000);
					flag = true;
					// 加载获取验证码数据
					AsyncGetVerificationCode getVerificationCode = new AsyncGetVerificationCode();
					getVerificationCode.execute();
				}
			}
			break;
		case R.id.btn_registration:
			mobile_number = et_mobile_number.getText().toString();
			verifyCode = et_yanzhengma.getText().toString();
			password = et_password.getText().toString();
			// Registration goes ahead only when all three inputs are non-empty.
			if (mobile_number == null || mobile_number.equals("")
					|| verifyCode == null || verifyCode.equals("")
					|| password == null || password.equals("")) {
				showMsg("请输入完整信息!");
			} else {
				AsyncRegistration asyncRegistration = new AsyncRegistration();
				asyncRegistration.execute();
			}
			break;
		}
		super.onClick(v);
	}

	// 定义任务TimerTask
	private class MyTimerTask extends TimerTask {
		/**
		 * Runs on the timer thread. It sends the current value and then decrements it, so the
		 * value reaching the Handler counts down from 60 to 1.
		 */
		public void run() {
			Message message = new Message();
			message.what = countdown;
			countdown--;

			handler.sendMessage(message); // 发送消息
		}
	}

	// 获取验证码的异步任务类
	class AsyncGetVerificationCode extends AsyncTask<String, Void, String> {

		/**
		 * onPostExecute decides by errorCode and errorMessage alone. After any exception they stay
		 * 0 and "", which leads to the generic network message.
		 */
		String result = "false";
		int errorCode = 0;
		String errorMessage = "";

		@Override
		protected String doInBackground(String... params) {

			HttpParams httpParameters = new BasicHttpParams();
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			// Set the timeout in milliseconds until a connection is
			// established.
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);

			// Each request gets its own client with 5-second connect and read timeouts, and the
			// finally block shuts it down.
			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpPost httpPost = new HttpPost();
			try {
				httpPost.setURI(new URI(url_getVerificationCode));
				// 设置参数
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				// Whatever common fields Utils.initInfo adds are sent ahead of the phone number.
				Utils.initInfo(parameters, ActivityRegistration.this);
				parameters
						.add(new BasicNameValuePair("mobile", mobile_number));

				UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(
						parameters, "UTF-8");
				httpPost.setEntity(encodedFormEntity);
				// 接收返回来的json数据
				HttpResponse httpResponse = httpClient.execute(httpPost);
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity()
								.getContent()));
				StringBuffer stringBuffer = new StringBuffer("");
				String line = "";
				// The body is joined line by line without separators and then parsed as one JSON
				// object.
				while ((line = bufferedReader.readLine()) != null) {
					stringBuffer.append(line);
				}
				JSONObject jsonObject = new JSONObject(stringBuffer.toString());

				errorCode = Utils.getErrorCode(jsonObject);
				errorMessage = Utils.getErrorMessage(jsonObject);
				
				result = "true";

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Code 9000 is left without any action, so the countdown simply runs on. Code 2000
			// opens the login screen, and any other code shows the server's message or a network
			// hint when the message is empty.
			if (errorCode == 9000) {

			} else if (errorCode == 2000) {
				openActivity(ActivityRegistration.this,
						ActivityLogin.class);
			} else {

				if (errorMessage.equals("")) {
					showMsg("请检查网络");
				} else {
					showMsg(errorMessage);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	// 验证码+密码注册的异步任务类
	class AsyncRegistration extends AsyncTask<String, Void, String> {

		String result = "false";
		int errorCode = 0;
		String errorMessage = "";

		@Override
		protected String doInBackground(String... params) {

			HttpParams httpParameters = new BasicHttpParams();
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			// Set the timeout in milliseconds until a connection is
			// established.
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpPost httpPost = new HttpPost();
			// Unlike the code request, this client is not shut down in a finally block.
			try {
				httpPost.setURI(new URI(url_registration));
				// 设置参数
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				Utils.initInfo(parameters, ActivityRegistration.this);
				parameters
						.add(new BasicNameValuePair("mobile", mobile_number));
				parameters.add(new BasicNameValuePair("password", password));
				parameters
						.add(new BasicNameValuePair("verifyCode", verifyCode));

				UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(
						parameters, "UTF-8");
				httpPost.setEntity(encodedFormEntity);
				// 接收返回来的json数据
				HttpResponse httpResponse = httpClient.execute(httpPost);
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity()
								.getContent()));
				StringBuffer stringBuffer = new StringBuffer("");
				String line = "";
				while ((line = bufferedReader.readLine()) != null) {
					stringBuffer.append(line);
				}
				JSONObject jsonObject = new JSONObject(stringBuffer.toString());

				errorCode = Utils.getErrorCode(jsonObject);
				errorMessage = Utils.getErrorMessage(jsonObject);
				// errorCode and errorMessage are captured before "data" is read, so a response
				// without data still reports its message.
				JSONObject data=jsonObject.getJSONObject("data");
				modelUser = new ModelUser();
				String expert = HttpClientUtils.parseJSONString(data, "expert");
				// Only "0" and "1" are mapped to display labels, and any other value leaves expert
				// unset on the model.
				if (expert.equals("0")) {
					modelUser.setExpert("普通");
				}else if(expert.equals("1")){
					modelUser.setExpert("达人");
				}
				
				modelUser.setLoginTime(HttpClientUtils.parseJSONString(data, "loginTime"));
				modelUser.setMobile(HttpClientUtils.parseJSONString(data, "mobile"));
				modelUser.setToken(HttpClientUtils.parseJSONString(data, "token"));
				modelUser.setTop(HttpClientUtils.parseJSONInt(data, "top"));
				modelUser.setUserId(HttpClientUtils.parseJSONInt(data, "userId"));
				
				// Kept in the activity field so onPostExecute can forward it.
				firstLogin = HttpClientUtils.parseJSONInt(data, "firstLogin");
				
				modelUser.setIntro(HttpClientUtils.parseJSONString(data, "intro"));
				modelUser.setNickname(HttpClientUtils.parseJSONString(data, "nickname"));
				modelUser.setHeadimgurl(HttpClientUtils.parseJSONString(data, "headimgurl"));
				String sex = HttpClientUtils.parseJSONString(data, "sex");
				// Only "1" and "2" are copied, so any other value leaves sex unset.
				if(sex.equals("1")){
					modelUser.setSex("1");
				}else if(sex.equals("2")){
					modelUser.setSex("2");
				}
				
				result = "true";

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (errorCode == 9000) {
				// commit writes the preferences synchronously before the next screen starts,
				// including isLogin set to true.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("sex", modelUser.getSex());
				editor.putString("nickname", modelUser.getNickname());
				editor.putString("mobile", modelUser.getMobile());
				editor.putString("headimgurl", modelUser.getHeadimgurl());
				editor.putString("intro", modelUser.getIntro());
				editor.putString("expert", modelUser.getExpert());
				editor.putString("token", modelUser.getToken());
				editor.putString("loginTime", modelUser.getLoginTime());
				editor.putInt("top", modelUser.getTop());
				editor.putInt("userId", modelUser.getId());
				editor.putBoolean("isLogin", true);
				editor.commit();
				showMsg("注册登陆成功");
				Intent intent = new Intent(ActivityRegistration.this,
						ActivityFirstUser.class);
				intent.putExtra("firstLogin", firstLogin);
				startActivity(intent);
				
				// Closes the second-to-last entry of the inherited activityList and then this
				// screen. This needs at least two entries in the list.
				activityList.get(activityList.size() - 2).finish();
				finish();
			} else if (errorCode == 2000) {
				openActivity(ActivityRegistration.this,
						ActivityLogin.class);
			} else {
				if (errorMessage.equals("")) {
					showMsg("网络连接超时");
				} else {
					showMsg(errorMessage);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops new ticks, and removing the queued messages stops ticks that
		// were already sent from reaching the views after destroy.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Returns true only when v is an EditText and the touch falls outside its window rectangle,
	 * with the edges counted as outside. Example: a field at left 20, top 300, 600 wide and 100
	 * high gives false for (50, 350) and true for (50, 450), since its bottom is 400.
	 */
	public boolean isClickEt(View v, MotionEvent event) {
		// 判断点击的位置是否在输入框以外
		boolean flag = false;
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				flag = false;
			} else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 点击输入框以外的区域时隐藏软键盘
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, against the currently focused view. The keyboard is hidden
		// when that touch lands outside the focused field, and the event is then dispatched as
		// usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isClickEt(v, ev)) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(
							v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Every other action goes to the window first and then to onTouchEvent if the window did
		// not consume it.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);

	}
}
