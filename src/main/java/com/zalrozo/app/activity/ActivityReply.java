/*
 * Screen that either replies to a message or sends feedback, chosen by the "type" intent extra,
 * where 0 means reply. onCreate finds the views, applies the mode's labels and hints, and then
 * attaches listeners. Tapping the right-hand text reads the trimmed reply and does nothing when it
 * is empty. In reply mode an AsyncTask posts msgId and the content with Apache HttpClient and
 * reads errorCode and errorMessage from the JSON reply. Any other mode sends the content and
 * contact text through Utils.wsReq with a callback, while a TextWatcher greys or whitens the send
 * text as the field empties or fills.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class ActivityReply extends ActivityFrame{

	//回复内容
	private EditText et_reply;
	//联系方式
	private EditText et_m;
	//标题
	private TextView tv_title;
	//发布
	private TextView tv_right;
	private TextView tv_left;
	//返回
	private RelativeLayout rl_back;
	//Intent
	private Intent intent;
	private int msgId;
	private String msgContent;
	private SharedPreferences sharedPreferences;
	private String token;
	private String url = SanBoxUrl.Url + "/sanbox/rest/ws/req/replyMessage?";
	
	/*
	 * type: 0回复消息，其他为意见反馈
	 * */
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply);
		initView();
		// bindData sets text and colours on views, so it must run after initView has found them.
		bindData();
		bindListener();
	}
	private void bindListener() {
		rl_back.setOnClickListener(this);
		et_reply.addTextChangedListener(new EditChangedListener());
		tv_right.setOnClickListener(this);
	}
	
	private void bindData() {
		intent = getIntent();
		// A launch without a "type" extra defaults to 0 and so opens in reply mode.
		type = intent.getIntExtra("type", 0);
		if(type == 0){
			// msgId is read only in reply mode and falls back to 0 when the extra is absent.
			msgId = intent.getIntExtra("msgId", 0);
			tv_left.setText("消息");
			tv_title.setText("回复消息");
		}else{
			tv_left.setText("设置");
			tv_title.setText("意见反馈");
			tv_right.setText("反馈");
			et_reply.setHint("有什么尽情吐槽吧");
			// The contact field is made visible only in feedback mode, and its text is sent only
			// by the feedback request.
			et_m.setVisibility(View.VISIBLE);
			et_m.setHintTextColor(getResources().getColor(R.color.radiobg_normal));
		}
		et_reply.setHintTextColor(getResources().getColor(R.color.radiobg_normal));
		sharedPreferences = getSharedPreferences("SanBox", MODE_APPEND);
		token = sharedPreferences.getString("token", "");
		// The send text starts grey because the field is empty, and EditChangedListener changes
		// the colour as the user types.
		tv_right.setTextColor(getResources().getColor(R.color.greyx));
	}

	private void initView() {
		et_m = (EditText) findViewById(R.id.et_m);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		et_reply = (EditText) findViewById(R.id.et_reply);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_right:
				msgContent = et_reply.getText().toString().trim();
				// Whitespace-only input trims to "" and is ignored without a message; the grey
				// colour is only visual and does not disable the click.
				if(!msgContent.equals("")){
					if(type == 0){
						AsyncReply asyncReply = new AsyncReply();
						asyncReply.execute();
					}else{
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("content", msgContent);
						map.put("contactInfo", et_m.getText().toString().trim());
						// Sends content and contactInfo, which may be empty, as "giveAdvice"; on
						// success the callback toasts and closes the screen, on an auth failure it
						// opens login, and otherwise it shows the server's error text.
						Utils.wsReq("giveAdvice", map, this, new RequestCallback() {
							
							@Override
							public void complete(WsResult ret) {
								if(ret.isSucess()){
									
										showMsg("反馈成功!");
										ActivityReply.this.finish();
								}else{
									if(ret.isAuthFail()){
										openActivity(ActivityReply.this, ActivityLogin.class);
									}else{
										showMsg(ret.getErrorMessage());
									}
								}
							}
						});
					}
				}
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	
	//回复消息
	class AsyncReply extends AsyncTask<String,Void,String>{
		/**
		 * Set by doInBackground and read by onPostExecute; if the request throws, they keep 0 and
		 * "" respectively.
		 */
		int errorCode = 0;
		String errorMessage = "";
		@Override
		protected String doInBackground(String... arg0) {
			HttpParams httpParameters = new BasicHttpParams();
			// Connect and read timeouts are both 60 seconds.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			// 设置读取超时
			HttpConnectionParams.setSoTimeout(httpParameters, 60 * 1000);
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost post = new HttpPost();
			BufferedReader in = null;
			try {
				post.setURI(new URI(url));
				List<NameValuePair> params = new ArrayList<NameValuePair>();  
				// Utils.initInfo fills the list with its shared parameters before msgId and
				// msgContent are appended.
				Utils.initInfo(params, ActivityReply.this);
				params.add(new BasicNameValuePair("msgId", msgId+""));  
				params.add(new BasicNameValuePair("msgContent", msgContent));  
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8"); 
				post.setEntity(entity);
				HttpResponse ms = client.execute(post);
				in = new BufferedReader(new InputStreamReader(ms.getEntity().getContent())); 
				StringBuffer sb = new StringBuffer("");
				String line = "";
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				JSONObject jsonObject = new JSONObject(sb.toString()); 
				errorCode = HttpClientUtils.parseJSONInt(jsonObject, "errorCode");
				errorMessage = HttpClientUtils.parseJSONString(jsonObject, "errorMessage");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A new client is built for each request, so its connection manager is shut down
				// here whether or not the request succeeded.
				client.getConnectionManager().shutdown();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// 9000 closes the screen and 2000 opens login, and a toast follows in every case; for
			// example, a failed request leaves code 0 and an empty message, so nothing navigates
			// and "网络连接超时" is shown.
			if(errorCode == 9000){
				finish();
			}else if (errorCode == 2000) {
				openActivity(ActivityReply.this, ActivityLogin.class);
			}
			if(errorMessage.equals("")){
				showMsg("网络连接超时");
			}else{
				showMsg(errorMessage);
			}
		}
		
	}
	
	class EditChangedListener implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			// Checks the field itself with the same trimmed-empty rule as onClick, so the colour
			// matches whether a tap would send.
			if(et_reply.getText().toString().trim().equals("")){
				tv_right.setTextColor(getResources().getColor(R.color.greyx));
			}else{
				tv_right.setTextColor(getResources().getColor(R.color.white));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
		
		
	}
}
