/*
 * Shows the signed-in user's profile (nickname, intro, sex, phone and avatar) from the "SanBox"
 * SharedPreferences and lets the user edit and save it. The top-right button switches `flag`
 * between read-only and edit mode; leaving edit mode posts the profile with AsyncupdateUserInfo,
 * and the preferences are updated only when the reply's errorCode is 9000. A new avatar comes from
 * a camera shot, whose path is kept in `name` and handled in onActivityResult, or from a path
 * found in the "upload" preference in onResume. Either path goes to AsyncUpLaod, which on success
 * starts AsyncUpdateHeaderIcon with the uploaded URL. Logout clears the preferences, finishes
 * every activity in ActivityFrame.activityList and opens the login screen; touches outside the
 * focused EditText hide the keyboard.
 */
package com.zalrozo.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelUpLoadPhoto;
import com.zalrozo.app.myview.UpLoadProgress;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.UploadUtil;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.event.UpdateMineEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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

/**
 * 我的信息 
 */
public class ActivityUserInfo extends ActivityFrame implements RadioGroup.OnCheckedChangeListener{

	//控件
	private RelativeLayout rl_back;
	private RelativeLayout rl_touxiang;
	private ImageView iv_touxiang_bg;
	private ImageView iv_touxiang;
	private TextView tv_back;
	private TextView tv_title;
	private EditText et_intro;
	private TextView tv_sex;
	private TextView tv_phone;
	private EditText et_nickname;
	private TextView tv_exit;
	private TextView tv_top_right;
	private ImageView iv_intro;
	private ImageView iv_phone;
	private ImageView iv_sex;
	private RelativeLayout rl_exit;
	private RadioButton radio_sex_boy;
	private RadioButton radio_sex_girl;
	private RadioGroup radioGroup;
	//弹框控件
	private Button btn_close;
	private Button btn_Photograph;
	private Button btn_Gallery;
	private ImageView iv_close;
	private LinearLayout ll_photo;
	/**
	 * Overlay holding the camera, gallery and close choices; it is shown by tapping rl_touxiang
	 * and hidden by each choice or close button.
	 */
	private RelativeLayout rl_ptoto;
	//动画
	private Animation slide_bottom;
	//接口
	private String url_updateUserInfo = SanBoxUrl.Url + "/sanbox/rest/ws/req/updateUserInfo?";
	private String url_updateHeaderIcon = SanBoxUrl.Url + "/sanbox/rest/ws/req/updateHeaderIcon?";
	//固定图片加载设置
	private ImageLoader imageLoader;
	private DisplayImageOptions options_head;
	//SharedPreferences
	private SharedPreferences sharedPreferences;
	//判断
	private boolean flag;
	/**
	 * Absolute path of the file the camera was asked to write; onActivityResult uploads it only
	 * when it is non-empty and the file exists.
	 */
	private String name;
	/**
	 * Mirrors whether et_intro is visible, so that iv_intro can toggle it.
	 */
	private boolean flag_intro;
	/**
	 * Mirrors whether the sex radio group is shown by iv_sex; a successful save resets it to
	 * false.
	 */
	private boolean flag_sex=false;
	private String nickname;
	private String intro;
	private String sex;
	private String mobile="";
	//图片上传
	private String url_upload = SanBoxUrl.Url + "/sanbox/upload?";
	/**
	 * Written by AsyncUpLaod on its worker thread and read afterwards by its onPostExecute and by
	 * AsyncUpdateHeaderIcon's onPostExecute.
	 */
	private ModelUpLoadPhoto upLoadPhoto;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		// Order matters: views must be found before anything touches them, and the image loader
		// must exist before bindData displays the avatar.
		initView();
		initImageLoader();
		bindData();
		bindListener();
	}


	private void bindListener() {
		iv_close.setOnClickListener(this);
		btn_Gallery.setOnClickListener(this);
		btn_Photograph.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		rl_touxiang.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);
		iv_intro.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		iv_sex.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		rl_exit.setOnClickListener(this);
		// Caps the intro at 64 characters and the nickname at 10.
		et_intro.addTextChangedListener(new MyTextChangedListener(64,et_intro));
		et_nickname.addTextChangedListener(new MyTextChangedListener(10,et_nickname));
	}

	private void initImageLoader() {
		imageLoader=ImageLoader.getInstance();
		// The same placeholder covers loading, an empty URL and a failed load. RGB_565 uses 2
		// bytes per pixel instead of 4, at the cost of alpha.
		options_head=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.zanweitu_head).showImageForEmptyUri(R.drawable.zanweitu_head)  
		.showImageOnFail(R.drawable.zanweitu_head).cacheInMemory(true).cacheOnDisk(true)  
		.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)  
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	private void bindData() {
		slide_bottom=AnimationUtils.loadAnimation(this, R.anim.slide_bottom);
		sharedPreferences=getSharedPreferences("SanBox", MODE_APPEND);
		nickname=sharedPreferences.getString("nickname", "");
		sex=sharedPreferences.getString("sex", "");
		intro=sharedPreferences.getString("intro", "");
		mobile=sharedPreferences.getString("mobile", "");
		et_intro.setText(intro);
		et_nickname.setText(nickname);
		tv_phone.setText(mobile);
		// Stored sex codes are "1" for male and "2" for female; any other value leaves both radios
		// unchecked and keeps the layout's default label.
		if (sex.equals("1")) {
			tv_sex.setText("男");
			radio_sex_boy.setChecked(true);
		}else if(sex.equals("2")){
			tv_sex.setText("女");
			radio_sex_girl.setChecked(true);
		}
		iv_touxiang_bg.setBackgroundResource(R.drawable.view_touxiang);
		// An empty stored URL shows the placeholder through showImageForEmptyUri.
		imageLoader.displayImage(sharedPreferences.getString("headimgurl", ""), iv_touxiang,options_head);
		tv_back.setText("我");
		tv_title.setText("我的信息");
		tv_top_right.setVisibility(View.VISIBLE);
		// `flag` is still false here, so both text fields start read-only until the user enters
		// edit mode.
		et_nickname.setFocusable(flag);
		et_nickname.setFocusableInTouchMode(flag);
		et_intro.setFocusable(flag);
		et_intro.setFocusableInTouchMode(flag);

	}

	private void initView() {
		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		rl_touxiang=(RelativeLayout) findViewById(R.id.rl_touxiang);
		iv_touxiang_bg=(ImageView) findViewById(R.id.iv_touxiang_bg);
		iv_touxiang=(ImageView) findViewById(R.id.iv_touxiang);
		tv_back=(TextView) findViewById(R.id.tv_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		et_nickname=(EditText) findViewById(R.id.et_nickname);
		et_intro=(EditText) findViewById(R.id.et_intro);
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		tv_sex=(TextView) findViewById(R.id.tv_sex);
		tv_exit=(TextView) findViewById(R.id.tv_exit);
		tv_top_right=(TextView) findViewById(R.id.tv_top_right);
		iv_intro=(ImageView) findViewById(R.id.iv_intro);
		iv_phone=(ImageView) findViewById(R.id.iv_phone);
		iv_sex=(ImageView) findViewById(R.id.iv_sex);
		rl_exit=(RelativeLayout) findViewById(R.id.rl_exit);
		radio_sex_boy=(RadioButton) findViewById(R.id.radio_sex_boy);
		radio_sex_girl=(RadioButton) findViewById(R.id.radio_sex_girl);
		radioGroup=(RadioGroup) findViewById(R.id.rg_sex);
		btn_close=(Button) findViewById(R.id.btn_close);
		btn_Photograph=(Button) findViewById(R.id.btn_Photograph);
		btn_Gallery=(Button) findViewById(R.id.btn_Gallery);
		iv_close=(ImageView) findViewById(R.id.iv_close);
		ll_photo=(LinearLayout) findViewById(R.id.ll_photo);
		rl_ptoto=(RelativeLayout) findViewById(R.id.rl_ptoto);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_sex_boy:
			tv_sex.setText("男");
			break;
		case R.id.radio_sex_girl:
			tv_sex.setText("女");
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(name!=null&&!name.equals("")){
			if(new File(name).exists()){
				// Shows the local file at once, before the upload and header-icon update finish.
				imageLoader.displayImage("file://"+name,iv_touxiang,options_head);
				AsyncUpLaod asyncUpLaod=new AsyncUpLaod(name);
				asyncUpLaod.execute();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



	//注销
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityUserInfo.this);
		builder.setTitle("提示");
		builder.setMessage("是否要退出登录....");
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor1=sharedPreferences.edit();
				// Clears the whole preference file and then writes back only the "sss" and "lead"
				// entries, so these two survive logout.
				editor1.clear();
				editor1.commit();
				editor1 = sharedPreferences.edit();
				editor1.putInt("sss", 1);
				editor1.putBoolean("lead", true);
				editor1.commit();
				
				Intent intent_login = new Intent(ActivityUserInfo.this,ActivityLogin.class);
				intent_login.putExtra("type", 1);
				// Finishes each activity registered in the base class's list before the login
				// screen is started with type 1.
				for (int i = 0; i < ActivityFrame.activityList.size(); i++) {
					ActivityFrame.activityList.get(i).finish();
				}
				startActivity(intent_login);
			}
		});
		builder.setPositiveButton("取消", null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.btn_close:
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.btn_Gallery:
			Intent intent = new Intent(this,ActivityFolder.class);
			Bundle bundle=new Bundle();
			bundle.putInt("type", 1);
			bundle.putString("activity", "user");
			intent.putExtras(bundle);
			startActivity(intent);
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.btn_Photograph:
			// The pattern yields a 14-digit stamp, so the target becomes <external
			// storage>/pic<stamp>.jpg; two shots in the same second share one name.
			SimpleDateFormat  sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");    
			String date = sDateFormat.format(new Date()); 
			Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			name = Environment.getExternalStorageDirectory().getAbsolutePath();
			name=name+"/pic"+date+".jpg";
			imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(name)));
			startActivityForResult(imageCaptureIntent, 0); 
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.rl_touxiang:
			rl_ptoto.setVisibility(View.VISIBLE);
			ll_photo.startAnimation(slide_bottom);
			break;
		case R.id.iv_sex:
			// The sex picker toggles only in edit mode; outside it, the tap does nothing.
			if(flag){
				if(!flag_sex){
					radioGroup.setVisibility(View.VISIBLE);
					flag_sex=true;
				}else{
					radioGroup.setVisibility(View.GONE);
					flag_sex=false;
				}
			}
			break;
		case R.id.iv_intro:
			if(flag_intro){
				et_intro.setVisibility(View.GONE);
				flag_intro=false;
			}else{
				et_intro.setVisibility(View.VISIBLE);
				flag_intro=true;
			}
			break;
		case R.id.iv_phone:
			openActivity(ActivityUserInfo.this, ActivityBindMobile.class);
			break;
		case R.id.rl_exit:
			showDialog();
			break;
		case R.id.tv_top_right:
			// Each tap flips between edit and read-only mode. The branch taken depends on `flag`
			// before the flip.
			nickname=et_nickname.getText().toString();
			if(flag){
				tv_top_right.setText("编辑");
				flag=false;
				et_nickname.setFocusable(flag);
				et_nickname.setFocusableInTouchMode(flag);
				et_intro.setFocusable(flag);
				et_intro.setFocusableInTouchMode(flag);
				intro=et_intro.getText().toString();
				nickname=et_nickname.getText().toString();
				radioGroup.setVisibility(View.GONE);
				tv_sex.setVisibility(View.VISIBLE);
				// Label "男" gives "1" and "女" gives "2"; any other label keeps the previously
				// stored sex, which may be "".
				if(tv_sex.getText().toString().equals("男")){
					sex="1";
				}else if(tv_sex.getText().toString().equals("女")){
					sex="2";
				}
				// Example: nickname "Tom" with stored sex "" and no radio chosen fails here and
				// shows the message. The fields still return to read-only either way.
				if(!nickname.equals("")&&!sex.equals("")){
					AsyncupdateUserInfo asyncupdateUserInfo=new AsyncupdateUserInfo();
					asyncupdateUserInfo.execute();
				}else{
					showMsg("昵称和性别不能为空！");
				}
			}else{
				// Entering edit mode hides the sex label behind the radio group and makes both
				// text fields focusable.
				tv_top_right.setText("完成");
				flag=true;
				radioGroup.setVisibility(View.VISIBLE);
				tv_sex.setVisibility(View.GONE);
				et_nickname.setFocusable(flag);
				et_nickname.setFocusableInTouchMode(flag);
				et_intro.setFocusable(flag);
				et_intro.setFocusableInTouchMode(flag);
				Utils.closeKeyboard(ActivityUserInfo.this);
			}
			break;
		case R.id.rl_back:
			// A sticky post stays in EventBus, so a subscriber that registers later still receives
			// the update.
			EventBus.getDefault().postSticky(new UpdateMineEvent());
			finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	/**
	 * Trims text that goes over `nums` characters by removing the excess just before the cursor,
	 * then puts the cursor where the removed text began.
	 */
	private class MyTextChangedListener implements TextWatcher{
		int nums;
		private CharSequence temp;  
		private int selectionStart ;
		private int selectionEnd ;
		EditText editText;
		public MyTextChangedListener(int num,EditText editText){
			this.nums = num;
			this.editText=editText;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			int i=nums-s.length();
			selectionStart = editText.getSelectionStart();
			selectionEnd = editText.getSelectionEnd();
			if (temp.length() > nums) {
				// 删除多余输入的字（不会显示出来）
				int excess = s.length() - nums;
				int tempSelection = selectionStart - excess;
				s.delete(tempSelection, selectionEnd);
				editText.setText(s);
				editText.setSelection(tempSelection);// 恢复光标位置
				showMsg("输入字数已超过限制!");
			}
		}
	}
	/**
	 * Uploads one image file, maps the JSON reply into upLoadPhoto and returns the string "true"
	 * only when every field parsed. Any exception keeps "false", which shows a network message.
	 */
	class AsyncUpLaod extends AsyncTask<String, Void, String>{
		private String mImageName;
		String result="false";
		public AsyncUpLaod(String imageName){
			mImageName=imageName;
		}
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			List<String> keys=new ArrayList<String>();
			List<String> values=new ArrayList<String>();
			keys.add("userId");
			values.add("1");
			File imagefile;
			imagefile = new File(mImageName);
			try {
				String json=UploadUtil.uploadFile(imagefile, url_upload, new UpLoadProgress() {
					
					@Override
					public void upload(long upLen, long totel) {
						// Logs the sent fraction; for example, 512 of 1024 bytes logs 0.5.
						Log.i("iii", upLen * 1.0 / totel + "");
					}
				});
				JSONObject object=new JSONObject(json);
				upLoadPhoto=new ModelUpLoadPhoto();
				upLoadPhoto.setName(object.getString("name"));
				upLoadPhoto.setOriginalName(object.getString("originalName"));
				upLoadPhoto.setUrl(object.getString("url"));
				upLoadPhoto.setSize(object.getInt("size"));
				upLoadPhoto.setType(object.getString("type"));
				upLoadPhoto.setState(object.getString("state"));
				result="true";
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if(result.equals("true")){
				// On a successful upload, the returned URL is sent as the new avatar by a second
				// request.
				AsyncUpdateHeaderIcon asyncUpdateHeaderIcon=new AsyncUpdateHeaderIcon(upLoadPhoto.getUrl());
				asyncUpdateHeaderIcon.execute();
				Log.i("iii", "上传完成");
				Log.i("iii", upLoadPhoto.toString());
			}else{
				showMsg("请检查网络");
			}
		}
	}
	/**
	 * Posts the avatar URL together with the common parameters from Utils.initInfo. errorCode
	 * stays 0 if anything throws, which routes onPostExecute to its error branch.
	 */
	class AsyncUpdateHeaderIcon extends AsyncTask<String, Void, String>{
		int errorCode=0;
		String errorMessage="";
		BufferedReader reader;
		String headimgurl;
		public AsyncUpdateHeaderIcon(String headimgurl){
			this.headimgurl=headimgurl;
		}
		@Override
		protected String doInBackground(String... params) {
			HttpParams httpParams=new BasicHttpParams();
			// 5-second limits for both connecting and reading.
			HttpConnectionParams.setConnectionTimeout(httpParams, 5*1000);
			HttpConnectionParams.setSoTimeout(httpParams, 5*1000);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpPost httpPost = new HttpPost();
			try {
				httpPost.setURI(new URI(url_updateHeaderIcon));
				List<NameValuePair> params1=new ArrayList<NameValuePair>();
				Utils.initInfo(params1, ActivityUserInfo.this);
				params1.add(new BasicNameValuePair("headimgurl",headimgurl));
				UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(params1,"UTF-8");
				httpPost.setEntity(urlEncodedFormEntity);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				String line = "";
				StringBuffer sb = new StringBuffer("");				
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				JSONObject jsonObject=new JSONObject(sb.toString());
				errorMessage=Utils.getErrorMessage(jsonObject);
				errorCode=HttpClientUtils.parseJSONInt(jsonObject,"errorCode");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on both success and failure so the client's connections are released.
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// 9000 is treated as success: the new URL is stored and "upload" is emptied, so
			// onResume does not upload the same file again.
			if(errorCode==9000){
				Toast.makeText(ActivityUserInfo.this, "头像更换成功", 200).show();
				SharedPreferences.Editor editor1=sharedPreferences.edit();
				editor1.putString("headimgurl", upLoadPhoto.getUrl());
				editor1.putString("upload", "");
				editor1.commit();
			}else if(errorCode==2000){
				startActivity(new Intent(ActivityUserInfo.this,ActivityLogin.class).putExtra("type", 1));
				finish();
			}else{
				if(errorMessage.equals("")){
					Toast.makeText(ActivityUserInfo.this, "请检查网络", 200).show();
				}else{
					Toast.makeText(ActivityUserInfo.this, errorMessage, 200).show();
				}
			}
		}
	}
	/**
	 * Reads nickname, sex and intro from the activity's fields when the task runs, and sends the
	 * location fields as empty strings.
	 */
	class AsyncupdateUserInfo extends AsyncTask<String, Void, String>{
		int errorCode=0;
		String errorMessage="";
		BufferedReader reader;
		@Override
		protected String doInBackground(String... params) {
			HttpParams httpParams=new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5*1000);
			HttpConnectionParams.setSoTimeout(httpParams, 5*1000);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpPost httpPost = new HttpPost();
			try {
				httpPost.setURI(new URI(url_updateUserInfo));
				List<NameValuePair> params1=new ArrayList<NameValuePair>();
				Utils.initInfo(params1, ActivityUserInfo.this);
				params1.add(new BasicNameValuePair("nickname",nickname));
				params1.add(new BasicNameValuePair("sex",sex));
				params1.add(new BasicNameValuePair("intro",intro));
				params1.add(new BasicNameValuePair("country",""));
				params1.add(new BasicNameValuePair("province",""));
				params1.add(new BasicNameValuePair("city",""));
				params1.add(new BasicNameValuePair("addr",""));
				UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(params1,"UTF-8");
				httpPost.setEntity(urlEncodedFormEntity);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				String line = "";
				StringBuffer sb = new StringBuffer("");				
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				JSONObject jsonObject=new JSONObject(sb.toString());
				// Here errorMessage is read from the nested "data" object, unlike the header-icon
				// task, which uses Utils.getErrorMessage on the top-level object.
				JSONObject jsondata = HttpClientUtils.parseJSONSObject(jsonObject,"data");
				errorCode=HttpClientUtils.parseJSONInt(jsonObject,"errorCode");
				errorMessage = HttpClientUtils.parseJSONString(jsondata, "errorMessage");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// Stored values change only on 9000, so a failed save leaves the preferences as they
			// were while the screen keeps the edited text.
			if(errorCode==9000){
				SharedPreferences.Editor editor=sharedPreferences.edit();
				editor.putString("sex", sex);
				editor.putString("nickname", nickname);
				editor.putString("intro", intro);
				editor.commit();
				radioGroup.setVisibility(View.GONE);
				et_intro.setVisibility(View.VISIBLE);
				flag_intro=false;
				flag_sex=false;
				showMsg("保存成功");
			}else if(errorCode==2000){
				openActivity(ActivityUserInfo.this, ActivityLogin.class);
			}else{
				if(errorMessage.equals("")){
					showMsg("请检查网络");
				}else{
					showMsg(errorMessage);
				}
			}
		}
	}
	@Override
	protected void onResume() {
		//友盟
		MobclickAgent.onPageStart("完善资料");
		//设置有没有图片
		String fengmian=sharedPreferences.getString("user", "");
		// "user" holds ';'-separated paths; only the first is decoded and shown, and the entry is
		// then emptied so the image is applied once.
		String fengmians[]=fengmian.split(";");
		if(!"".equals(fengmian)){
			iv_touxiang.setImageBitmap(BitmapFactory.decodeFile(fengmians[0]));
			SharedPreferences.Editor editor=sharedPreferences.edit();
			editor.putString("user", "");
			editor.commit();
		}
		//上传图片
		String upload=sharedPreferences.getString("upload", "");
		// Skips both an empty value and the literal text "null".
		if(!"null".equals(upload)&&!"".equals(upload)){
			AsyncUpLaod asyncUpLaod=new AsyncUpLaod(upload);
			asyncUpLaod.execute();
		}
		
		// Refreshed on every resume so a number changed on the bind-mobile screen shows up here.
		mobile=sharedPreferences.getString("mobile", "");
		tv_phone.setText(mobile);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		//友盟
		MobclickAgent.onPageEnd("完善资料");
		super.onPause();
	}
	/**
	 * 点击空白处隐藏键盘
	 * @param v
	 * @param event
	 * @return
	 */
	public boolean isClickEt(View v,MotionEvent event){
		boolean b=false;
		if (v != null&&v instanceof EditText){
			int []leftop={0,0};
			v.getLocationInWindow(leftop);
			int left=leftop[0];
			int top=leftop[1];
			int bottom=top+v.getHeight();
			int right=left+v.getWidth();
			if(event.getX()>left&&event.getX()<right&&event.getY()>top&&event.getY()<bottom){
				b=false;
			}else{
				b=true;
			}
		}
		return b;
	}
	/**
	 * On ACTION_DOWN, hides the soft keyboard if the tap lands outside the focused EditText, then
	 * dispatches normally. Other actions go to the window first and fall back to onTouchEvent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean b=false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if(isClickEt(v, ev)){
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				}
			}
			b = super.dispatchTouchEvent(ev);
		}
		else {
			b=getWindow().superDispatchTouchEvent(ev)||onTouchEvent(ev);
		}
		return b;
	}
}
