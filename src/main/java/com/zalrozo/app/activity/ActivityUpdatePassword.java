/*
 * Lets a user reset a password by phone, using a verification code the server sends and a new
 * password, over two POST requests. Tapping the code button starts a one-second countdown on a
 * daemon Timer and fires AsyncGetVerificationCode. The timer thread posts each remaining-seconds
 * value to handler, which updates that button on the UI thread and allows a new request once the
 * count reaches 1. The submit button fires AsyncUpdatePassword, which reads the mobile_number,
 * password and verifyCode fields that onClick filled in just before. Both tasks turn the server's
 * error code into a jump to ActivityLogin or a shown message.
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
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelUser;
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

/** 更新密码 */
public class ActivityUpdatePassword extends ActivityFrame {
	ImageView close;
	TextView get_yanzhengma;	
	EditText et_mobile_number;
	EditText et_password;
	EditText et_yanzhengma;
	Button btn_registration;
	ModelUser modelUser;
	/**
	 * Daemon timer created once in initView and reused for every countdown; only onDestroy cancels
	 * it.
	 */
	Timer timer;
	SharedPreferences sharedPreferences;
	
	/**
	 * Form fields travel in the POST body, so nothing is appended after the trailing "?".
	 */
	String url_getVerificationCode=SanBoxUrl.Url + "/app/rest/ws/req/sendVerifyCode?";
	String url_updatePassword=SanBoxUrl.Url + "/app/rest/ws/req/updatePassword?";
	
	/**
	 * Written by onClick on the UI thread right before a task starts, then read by that task's
	 * background thread.
	 */
	String mobile_number,password,verifyCode;
	
	private MyTimerTask task;
	/**
	 * True while a countdown runs, so further taps on the code button do nothing until handler
	 * resets it at 1.
	 */
	private boolean flag = false;
	/**
	 * Decremented on the timer thread by MyTimerTask and reset to 60 by handler on the UI thread.
	 */
	private int countdownSeconds = 60;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares the registration layout; initView relabels its button for this screen.
		setContentView(R.layout.activity_registration);
		initView();
		bindListener();
		// Phone input type gives a numeric keypad for both the number and the code field.
		et_mobile_number.setInputType(InputType.TYPE_CLASS_PHONE);
		et_yanzhengma.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	@Override
	protected void onDestroy() {
		// Stops further ticks and drops queued messages so handler does not update views after the
		// activity is gone.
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
		sharedPreferences = getSharedPreferences("SanBox", Context.MODE_APPEND);
		close = (ImageView)findViewById(R.id.iv_close);
		get_yanzhengma = (TextView)findViewById(R.id.get_yanzhengma);
		et_mobile_number = (EditText)findViewById(R.id.et_mobile_number);
		et_password = (EditText)findViewById(R.id.et_password);
		et_yanzhengma = (EditText)findViewById(R.id.et_yanzhengma);
		btn_registration = (Button)findViewById(R.id.btn_registration);
		// true makes the timer thread a daemon, so it cannot keep the process alive.
		timer = new Timer(true);
		btn_registration.setText("更新密码");
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		case R.id.get_yanzhengma:
			if(flag==false){
				mobile_number = et_mobile_number.getText().toString();
				// getText().toString() does not return null here, so the empty-string test is the
				// check that blocks a blank number.
				if(mobile_number==null || mobile_number.equals("")){
					showMsg("请输入手机号码!");
					break;
				}
				// A fresh task is needed each time because a TimerTask that was scheduled once,
				// even if cancelled, cannot be scheduled again.
				task = new MyTimerTask();
				// No delay and a 1000 ms period, so "60" appears at once and "1" about 59 seconds
				// later.
				timer.schedule(task, 0, 1000);
				flag = true;
				AsyncGetVerificationCode getVerificationCode = new AsyncGetVerificationCode();
				getVerificationCode.execute(new String[]{});
			}
			break;
		case R.id.btn_registration:
			mobile_number = et_mobile_number.getText().toString();
			verifyCode = et_yanzhengma.getText().toString();
			password = et_password.getText().toString();
			
			// All three fields must be non-empty before the update request is sent; otherwise only
			// a prompt is shown.
			if(mobile_number==null || mobile_number.equals("") || verifyCode==null || verifyCode.equals("") || password==null || password.equals("")){
				showMsg("请输入完整信息!");
			}else{
				AsyncUpdatePassword asyncUpdatePassword = new AsyncUpdatePassword();
				asyncUpdatePassword.execute(new String[]{});
			}
			break;

		default:
			break;
		}
		super.onClick(v);
	}	
	
	/** Returns true when the focused view is an EditText and the touch lies outside it. */
	public boolean isClickEt(View view, MotionEvent event){
		boolean isClickView = false;
		if(view!=null){
			if(view instanceof EditText){
				int[] location=new int[2];
				view.getLocationInWindow(location);
				int left=location[0],top=location[1],right=left+view.getWidth(),bottom=top+view.getHeight();
				if(event.getX()>left && event.getX()<right && event.getY()>top && event.getY()<bottom){
					isClickView = false;
				}else{
					isClickView = true;
				}
			}
		}
		return isClickView;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press, hides the soft keyboard when the focused view is an EditText and the touch
		// falls outside it, then dispatches normally. Other actions go to the window first and
		// fall back to onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			
			View view = getCurrentFocus();
			if (isClickEt(view, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}

			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
	
	class AsyncGetVerificationCode extends AsyncTask<String, Void, String>{
		/**
		 * These defaults remain if any step throws: errorCode stays 0 and errorMessage stays
		 * empty, so onPostExecute shows the network prompt.
		 */
		String result = "false";
		int errorCode = 0;
		String errorMessage = "";

		@Override
		protected String doInBackground(String... params) {
			HttpParams httpParams = new BasicHttpParams();
			// Both the connect and the read timeout are 5000 ms; a timeout throws and ends in the
			// catch below.
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpClient httpclient = new DefaultHttpClient(httpParams);
			
			HttpPost httpPost = new HttpPost();
			try {
				httpPost.setURI(new URI(url_getVerificationCode));
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// Utils.initInfo fills the list before the mobile number is appended.
				Utils.initInfo(list, ActivityUpdatePassword.this);				
				list.add(new BasicNameValuePair("mobile",mobile_number));
				UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(list, "UTF-8");
				httpPost.setEntity(encodedFormEntity);

				HttpResponse httpresponse = httpclient.execute(httpPost);
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpresponse.getEntity().getContent()));
				StringBuffer stringBuffer = new StringBuffer("");
				String string = "";
				// Lines are joined without separators, which leaves a single-object JSON body
				// parseable.
				while ((string = bufferedReader.readLine()) != null) {
					stringBuffer.append(string);
				}
				
				JSONObject jsonObject = new JSONObject(stringBuffer.toString());
				errorCode = Utils.getErrorCode(jsonObject);
				errorMessage = Utils.getErrorMessage(jsonObject);
				result = "true";
				bufferedReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Shutting the connection manager frees the connection on both success and
				// failure.
				httpclient.getConnectionManager().shutdown();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Code 9000 needs no action here. Code 2000 opens ActivityLogin, and any other code
			// shows the server's message, or the network prompt when that message is empty.
			if (errorCode != 9000) {
				if (errorCode == 2000) {
					openActivity(ActivityUpdatePassword.this,ActivityLogin.class);
				} else if (errorMessage.equals("")) {
					showMsg("请检查网络");
				} else{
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
	
	class AsyncUpdatePassword extends AsyncTask<String, Void, String>{
		String result = "false";
		int errorCode = 0;
		String errorMessage = "";

		@Override
		protected String doInBackground(String... params) {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpClient httpclient = new DefaultHttpClient(httpParams);
			
			HttpPost httpPost = new HttpPost();
			try {
				httpPost.setURI(new URI(url_updatePassword));
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				Utils.initInfo(list, ActivityUpdatePassword.this);				
				// Sends the same mobile_number the user typed; whether it matches the number the
				// code was requested for is not checked here.
				list.add(new BasicNameValuePair("mobile",mobile_number));
				list.add(new BasicNameValuePair("password",password));
				list.add(new BasicNameValuePair("verifyCode",verifyCode));
				UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(list, "UTF-8");
				httpPost.setEntity(encodedFormEntity);

				HttpResponse httpresponse = httpclient.execute(httpPost);
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpresponse.getEntity().getContent()));
				StringBuffer stringBuffer = new StringBuffer("");
				String string = "";
				while ((string = bufferedReader.readLine()) != null) {
					stringBuffer.append(string);
				}
				
				JSONObject jsonObject = new JSONObject(stringBuffer.toString());
				errorCode = Utils.getErrorCode(jsonObject);
				errorMessage = Utils.getErrorMessage(jsonObject);
				bufferedReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// 9000 shows the success message, opens ActivityLogin and closes this screen. 2000
			// opens ActivityLogin but leaves this screen open.
			if (errorCode == 9000) {
				showMsg("密码更新成功");
				openActivity(ActivityUpdatePassword.this,ActivityLogin.class); 
				finish();
			} else if (errorCode == 2000) {
				openActivity(ActivityUpdatePassword.this,ActivityLogin.class);
			} else if (errorMessage.equals("")) {
				showMsg("请检查网络");
			} else{
				showMsg(errorMessage);
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			// Post-decrement sends the current value before lowering it, so messages run 60, 59 …
			// 1.
			message.what = countdownSeconds--;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Created during activity construction on the UI thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			get_yanzhengma.setBackgroundDrawable(getResources().getDrawable(R.drawable.waittime));
			get_yanzhengma.setText("剩余"+msg.what+"s");
			// At 1 the button gets its normal background back, the task stops and the counter and
			// flag reset. The shared timer stays alive for the next countdown.
			if (msg.what == 1) {
				get_yanzhengma.setBackgroundDrawable(getResources().getDrawable(R.drawable.getyanzhengma));
				get_yanzhengma.setText("");
				task.cancel();
				countdownSeconds = 60;
				flag=false;
			}
			super.handleMessage(msg);
		}
	};
	
}
