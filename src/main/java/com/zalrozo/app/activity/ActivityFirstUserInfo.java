/*
 * Runs a profile-completion screen where the user sets nickname, sex, a short intro and a head
 * image, starting from values stored in the "SanBox" shared preferences. onCreate must call
 * initView first, because the later setup steps use the views it looks up. initImageLoader must
 * run before bindData, because bindData displays the stored head image. A new head image comes
 * either from the camera (the file path in `name`, checked in onActivityResult) or from preference
 * keys read in onResume. That image is uploaded by AsyncUpLaod, whose parsed reply in
 * `upLoadPhoto` is passed on to AsyncUpdateHeaderIcon. The top-right button sends nickname, sex
 * and intro through AsyncupdateUserInfo, and on success stores them and opens the home page.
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

public class ActivityFirstUserInfo extends ActivityFrame implements
		RadioGroup.OnCheckedChangeListener {
	private boolean flag;
	private TextView tv_title, tv_back, tv_top_right, tv_sex, tv_touxiang;
	private RadioGroup radioGroup;
	private RadioButton radio_sex_boy, radio_sex_girl;
	private EditText et_nickname, et_intro;
	/**
	 * Holds the values loaded in bindData and rebuilt on submit; AsyncupdateUserInfo reads them on
	 * its background thread, so they must be set before that task is executed. `sex` is "1" or "2"
	 * when known and may stay "" from preferences.
	 */
	private String nickname, sex;
	private SharedPreferences sharedPreferences;
	private RelativeLayout rl_touxiang;
	private Animation slide_bottom;
	private Button btn_close, btn_Photograph, btn_Gallery;
	private RelativeLayout rl_ptoto;
	private ImageView iv_close, iv_touxiang_bg, iv_touxiang, iv_intro, iv_sex;
	private LinearLayout ll_photo;
	/**
	 * Absolute path of the photo file the camera was asked to write, set only in the
	 * btn_Photograph branch; while it is null or empty, onActivityResult does nothing.
	 */
	private String name;
	private ImageLoader imageLoader;
	private DisplayImageOptions options_head;
	/**
	 * Tracks whether the iv_sex button last showed the radio group; each toggle flips it.
	 */
	private boolean flag_sex = false;
	private String intro = "";
	private String url_upload = SanBoxUrl.Url + "/sanbox/upload?";
	/**
	 * Written by AsyncUpLaod.doInBackground and read later in both AsyncUpLaod.onPostExecute and
	 * AsyncUpdateHeaderIcon.onPostExecute. It therefore holds the most recent successful upload,
	 * and is null until one succeeds.
	 */
	private ModelUpLoadPhoto upLoadPhoto;

	private String url_updateUserInfo = SanBoxUrl.Url + "/sanbox/rest/ws/req/updateUserInfo?";
	private String url_updateHeaderIcon = SanBoxUrl.Url + "/sanbox/rest/ws/req/updateHeaderIcon?";

	/**
	 * Whether the intro editor is currently shown by the iv_intro toggle; it starts false, so the
	 * first tap makes et_intro visible.
	 */
	private boolean flag_intro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_user_info);
		initView();
		initImageLoader();
		bindData();
		bindListener();
	}

	private void bindListener() {
		rl_touxiang.setOnClickListener(this);
		tv_sex.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		btn_Gallery.setOnClickListener(this);
		btn_Photograph.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);
		iv_intro.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		iv_sex.setOnClickListener(this);
		// The intro is capped at 64 characters and the nickname at 10; each watcher trims its own
		// EditText.
		et_intro.addTextChangedListener(new MyTextChangedListener(64,et_intro));
		et_nickname.addTextChangedListener(new MyTextChangedListener(10,et_nickname));
		
	}

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options_head = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu_head)
				.showImageForEmptyUri(R.drawable.zanweitu_head)
				.showImageOnFail(R.drawable.zanweitu_head).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Fills the form from preferences. An empty stored value gets a hint instead of text; for sex,
	 * only "1" or "2" checks a radio button. The last lines show the radio group and hide tv_sex,
	 * so a fresh screen always starts in pick mode.
	 */
	private void bindData() {
		slide_bottom = AnimationUtils.loadAnimation(ActivityFirstUserInfo.this,
				R.anim.slide_bottom);
		// The same preference file is later edited by onResume, showDialog and both update tasks,
		// so the key names used here must stay in step with them.
		sharedPreferences = getSharedPreferences("SanBox", Context.MODE_APPEND);
		nickname = sharedPreferences.getString("nickname", "");
		sex = sharedPreferences.getString("sex", "");
		intro = sharedPreferences.getString("intro", "");
		
		this.tv_back.setVisibility(View.GONE);
		if (!intro.equals("")) {
			et_intro.setText(intro);
		} else {
			et_intro.setHint("需完善");
		}
		if (!nickname.equals("")) {
			et_nickname.setText(nickname);
			// Moves the cursor to the end of the restored nickname so typing appends to it.
			et_nickname.setSelection(nickname.length());
		} else {
			et_nickname.setHint("需完善");
		}
		if (sex.equals("1")) {
			tv_sex.setText("男");
			radio_sex_boy.setChecked(true);
		} else if (sex.equals("2")) {
			tv_sex.setText("女");
			radio_sex_girl.setChecked(true);
		} else {
			tv_sex.setText("需完善");
		}
		iv_touxiang_bg.setBackgroundResource(R.drawable.view_touxiang);
		if (sharedPreferences.getString("headimgurl", "").equals("")) {
			tv_touxiang.setText("需完善");
		}
		// An empty URL makes the image loader show the placeholder configured in options_head.
		imageLoader.displayImage(sharedPreferences.getString("headimgurl", ""),
				iv_touxiang, options_head);
		tv_title.setText("完善个人信息");
		tv_top_right.setVisibility(View.VISIBLE);
		tv_top_right.setText("完成");
		radioGroup.setVisibility(View.VISIBLE);
		tv_sex.setVisibility(View.GONE);
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		rl_touxiang = (RelativeLayout) findViewById(R.id.rl_touxiang);
		iv_touxiang_bg = (ImageView) findViewById(R.id.iv_touxiang_bg);
		iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_intro = (EditText) findViewById(R.id.et_intro);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		iv_intro = (ImageView) findViewById(R.id.iv_intro);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		radio_sex_boy = (RadioButton) findViewById(R.id.radio_sex_boy);
		radio_sex_girl = (RadioButton) findViewById(R.id.radio_sex_girl);
		radioGroup = (RadioGroup) findViewById(R.id.rg_sex);
		btn_close = (Button) findViewById(R.id.btn_close);
		btn_Photograph = (Button) findViewById(R.id.btn_Photograph);
		btn_Gallery = (Button) findViewById(R.id.btn_Gallery);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		rl_ptoto = (RelativeLayout) findViewById(R.id.rl_ptoto);
		tv_touxiang = (TextView) findViewById(R.id.tv_touxiang);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_sex_boy:
			tv_sex.setText("男");
			radioGroup.setVisibility(View.GONE);
			tv_sex.setVisibility(View.VISIBLE);
			break;
		case R.id.radio_sex_girl:
			tv_sex.setText("女");
			radioGroup.setVisibility(View.GONE);
			tv_sex.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (name != null && !name.equals("")) {
			// 获取图片
			File file = new File(name);
			if (file.exists()) {
				imageLoader.displayImage("file://" + name,
						iv_touxiang, options_head);
				AsyncUpLaod asyncUpLaod = new AsyncUpLaod(name);
				asyncUpLaod.execute();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Confirming clears every preference, then writes back "sss" and "lead" in a second commit, so
	 * those two survive the clear. It then finishes every activity in activityList before starting
	 * the login screen with type 1.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否要退出登录....");
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.clear();
				editor.commit();

				SharedPreferences.Editor editor11 = sharedPreferences.edit();
				editor11.putInt("sss", 1);
				editor11.putBoolean("lead", true);
				editor11.commit();
				Intent intent = new Intent(ActivityFirstUserInfo.this,
						ActivityLogin.class);
				intent.putExtra("type", 1);
				for (int i = 0; i < activityList.size(); i++) {
					activityList.get(i).finish();
				}
				startActivity(intent);
			}
		});
		builder.setPositiveButton("取消", null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Handles the photo panel (rl_ptoto), the sex and intro toggles and the submit button.
	 * super.onClick is still called after every branch, including for ids not matched here.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.btn_close:
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.btn_Gallery:
			// The folder screen is started without a result callback; any image it picks is
			// expected back through preferences, which onResume reads.
			Intent intent = new Intent(this, ActivityFolder.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			bundle.putString("activity", "user");
			intent.putExtras(bundle);
			this.startActivity(intent);
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.btn_Photograph:
			// A second-resolution timestamp names the file, e.g. a shot taken 14:03:09 on a given
			// day gives "/pic" plus yyyyMMdd plus "140309.jpg" under external storage. Two shots
			// in the same second would share a name.
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			String date = sDateFormat.format(new Date());
			Intent imageCaptureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			this.name = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			this.name += ("/pic" + date + ".jpg");
			imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(this.name)));
			startActivityForResult(imageCaptureIntent, 0);
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.rl_touxiang:
			rl_ptoto.setVisibility(View.VISIBLE);
			ll_photo.startAnimation(slide_bottom);
			break;
		case R.id.tv_sex:
			radioGroup.setVisibility(View.VISIBLE);
			tv_sex.setVisibility(View.GONE);
			break;
		case R.id.iv_sex:
			// Only acts while `flag` is true, alternating the radio group between shown and
			// hidden.
			if (flag) {
				if (!flag_sex) {
					radioGroup.setVisibility(View.VISIBLE);
					flag_sex = true;
				} else {
					radioGroup.setVisibility(View.GONE);
					flag_sex = false;
				}
			}
			break;
		case R.id.iv_intro:
			if (flag_intro) {
				et_intro.setVisibility(View.GONE);
				flag_intro = false;
			} else {
				et_intro.setVisibility(View.VISIBLE);
				flag_intro = true;
			}
			break;
		case R.id.iv_phone:
			openActivity(ActivityFirstUserInfo.this, ActivityBindMobile.class);
			break;
		case R.id.rl_exit:
			showDialog();
			break;
		// Sex comes from tv_sex's text rather than the radio buttons. If the label is neither "男"
		// nor "女", `sex` keeps whatever bindData loaded, so a user with a stored sex can submit
		// without touching it.
		case R.id.tv_top_right:
			nickname = et_nickname.getText().toString();
			if (tv_sex.getText().toString().equals("男")) {
				sex = "1";
			} else if (tv_sex.getText().toString().equals("女")) {
				sex = "2";
			}
			intro = et_intro.getText().toString();
			// Both nickname and sex must be non-empty before the request is sent; the intro may be
			// empty.
			if (!nickname.equals("") && !sex.equals("")) {
				AsyncupdateUserInfo asyncupdateUserInfo = new AsyncupdateUserInfo();
				asyncupdateUserInfo.execute();
			} else {
				showMsg("昵称和性别不能为空!");
			}
			break;
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onResume() {
		String fengmian = sharedPreferences.getString("user", "");
		String[] fengmians = fengmian.split(";");
		if (!"".equals(fengmian)) {
			iv_touxiang.setImageBitmap(BitmapFactory.decodeFile(fengmians[0]));
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("user", "");
			editor.commit();
		}
		String upload = sharedPreferences.getString("upload", "");
		// A pending "upload" path, other than "" or the literal "null", starts another upload. The
		// key is cleared only when AsyncUpdateHeaderIcon succeeds, so a failed upload is retried
		// on each resume.
		if (!"null".equals(upload) && !"".equals(upload)) {
			AsyncUpLaod asyncUpLaod = new AsyncUpLaod(upload);
			asyncUpLaod.execute();
		}
		super.onResume();
	}

	/**
	 * Returns true only when the touch lies outside the window bounds of the given EditText. For
	 * example, with a field at (100,200) sized 300x50, a touch at (50,210) returns true and
	 * (150,210) returns false. Edges count as outside because the comparisons are strict, and a
	 * null or non-EditText view always gives false.
	 */
	public boolean isClickEt(View view, MotionEvent event) {
		// 如果是EditText
		if (view != null && (view instanceof EditText)) {
			// 获取运行坐标
			int[] location = new int[2];
			view.getLocationInWindow(location);
			int left = location[0], top = location[1], bottom = top
					+ view.getHeight(), right = left + view.getWidth();
			// 再次判断
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 保留EditText的焦点
				return false;
			} else {
				// 舍弃焦点
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean bool;
		// Action 0 is ACTION_DOWN; only a down touch outside the focused EditText hides the soft
		// keyboard, and the event is still dispatched normally afterwards.
		if (event.getAction() == 0) {
			View localView = getCurrentFocus();
			if (isClickEt(localView, event)) {
				InputMethodManager localInputMethodManager = (InputMethodManager) getSystemService("input_method");
				if (localInputMethodManager != null)
					localInputMethodManager.hideSoftInputFromWindow(
							localView.getWindowToken(), 0);
			}
			bool = super.dispatchTouchEvent(event);
		} else if (getWindow().superDispatchTouchEvent(event)) {
			bool = true;
		} else {
			bool = onTouchEvent(event);
		}
		return bool;
	}

	/**
	 * Uploads one image file to url_upload off the main thread, then chains the header-icon
	 * update. `result` stays "false" unless the whole reply parses, so any I/O or JSON error ends
	 * in the network toast.
	 */
	class AsyncUpLaod extends AsyncTask<String, Void, String> {

		String mImageName;
		String result = "false";

		public AsyncUpLaod(String imageName) {
			this.mImageName = imageName;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			List<String> keys = new ArrayList<String>();
			List<String> values = new ArrayList<String>();

			keys.add("userId");
			values.add("1");

			File imagefile = new File(mImageName);

			try {
				String json = UploadUtil.uploadFile(imagefile, url_upload,
						new UpLoadProgress() {

							@Override
							public void upload(long upLen, long totel) {
								// Logs progress as a fraction, e.g. 512 of 2048 bytes logs 0.25.
								Log.i("iii", upLen * 1.0 / totel + "");
							}
						});

				// The reply must be a JSON object holding name, originalName, url, size and type;
				// a missing key throws and leaves result as "false".
				JSONObject jsonObject = new JSONObject(json);

				upLoadPhoto = new ModelUpLoadPhoto();

				upLoadPhoto.setName(jsonObject.getString("name"));
				upLoadPhoto.setOriginalName(jsonObject
						.getString("originalName"));
				upLoadPhoto.setUrl(jsonObject.getString("url"));
				upLoadPhoto.setSize(jsonObject.getInt("size"));
				upLoadPhoto.setType(jsonObject.getString("type"));
				upLoadPhoto.setState(jsonObject.getString("state"));
				result = "true";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if(result.equals("true")){
				// Passes the server URL of the new image, which the header-icon task sends as
				// headimgurl.
				AsyncUpdateHeaderIcon asyncUpdateHeaderIcon = new AsyncUpdateHeaderIcon(
						upLoadPhoto.getUrl());
				asyncUpdateHeaderIcon.execute();
				Log.i("iii", "上传完成");
				Log.i("iii", upLoadPhoto.toString());
			} else {
				Toast.makeText(ActivityFirstUserInfo.this, "请检查网络", 200)
						.show();
			}
		}

	}

	/**
	 * Posts the uploaded image URL together with the fields Utils.initInfo adds. doInBackground
	 * always returns null; the outcome travels through errorCode and errorMessage, which start at
	 * 0 and "" and stay so after any exception.
	 */
	class AsyncUpdateHeaderIcon extends AsyncTask<String, Void, String> {

		String headimgurl;
		BufferedReader reader;
		int errorCode = 0;
		String errorMessage = "";

		public AsyncUpdateHeaderIcon(String headimgurl) {
			super();
			this.headimgurl = headimgurl;
		}

		@Override
		protected String doInBackground(String... params) {

			HttpParams httpParameters = new BasicHttpParams();
			// Connect and read timeouts are both 5 seconds here, shorter than the 60 seconds used
			// by AsyncupdateUserInfo.
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost();

			try {
				httpPost.setURI(new URI(url_updateHeaderIcon));
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				Utils.initInfo(nvps, ActivityFirstUserInfo.this);
				nvps.add(new BasicNameValuePair("headimgurl", this.headimgurl));
				UrlEncodedFormEntity uEntity = new UrlEncodedFormEntity(nvps,
						"UTF-8");
				httpPost.setEntity(uEntity);
				HttpResponse response = httpClient.execute(httpPost);
				reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				StringBuffer strBuffer = new StringBuffer("");
				String line = null;
				while ((line = reader.readLine()) != null) {

					strBuffer.append(line);
				}

				reader.close();
				JSONObject jsonObject = new JSONObject(strBuffer.toString());

				errorMessage = Utils.getErrorMessage(jsonObject);
				errorCode = HttpClientUtils.parseJSONInt(jsonObject,
						"errorCode");

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Shutting down the connection manager in finally releases the client whether the
				// request succeeded or threw.
				httpClient.getConnectionManager().shutdown();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// On 9000 the new URL becomes headimgurl and "upload" is cleared, which stops onResume
			// from retrying. On 2000 the login screen opens with type 1 and this screen finishes.
			// Any other code shows the server message, or a network hint when none was parsed,
			// including the default code 0 after a failure.
			if (errorCode == 9000) {
				Toast.makeText(ActivityFirstUserInfo.this, "头像更换成功", 200)
						.show();
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("headimgurl", upLoadPhoto.getUrl());
				editor.putString("upload", "");
				editor.commit();

			} else if (errorCode == 2000) {
				startActivity(new Intent(ActivityFirstUserInfo.this,
						ActivityLogin.class).putExtra("type", 1));
				finish();
			} else {
				if (errorMessage.equals("")) {
					Toast.makeText(ActivityFirstUserInfo.this, "请检查网络", 200)
							.show();
				} else {
					Toast.makeText(ActivityFirstUserInfo.this, errorMessage,
							200).show();
				}

			}
		}

	}

	/**
	 * Sends nickname, sex and intro plus Utils.initInfo's common fields. Unlike the header-icon
	 * task, it reads errorMessage from the nested "data" object, not from the root.
	 */
	class AsyncupdateUserInfo extends AsyncTask<String, Void, String> {

		BufferedReader reader;
		int errorCode = 0;
		String errorMessage = "";

		@Override
		protected String doInBackground(String... params) {
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 60000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 60000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost();

			try {
				httpPost.setURI(new URI(url_updateUserInfo));
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				Utils.initInfo(nvps, ActivityFirstUserInfo.this);
				nvps.add(new BasicNameValuePair("nickname", nickname));
				nvps.add(new BasicNameValuePair("sex", sex));
				nvps.add(new BasicNameValuePair("intro", intro));

				UrlEncodedFormEntity uEntity = new UrlEncodedFormEntity(nvps,
						"UTF-8");
				httpPost.setEntity(uEntity);
				HttpResponse response = httpClient.execute(httpPost);
				reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				StringBuffer strBuffer = new StringBuffer("");
				String line = null;
				while ((line = reader.readLine()) != null) {

					strBuffer.append(line);
				}

				reader.close();
				JSONObject jsonObject = new JSONObject(strBuffer.toString());
				JSONObject jsondata = HttpClientUtils.parseJSONSObject(
						jsonObject, "data");

				errorCode = HttpClientUtils.parseJSONInt(jsonObject, "errorCode");
				errorMessage = HttpClientUtils.parseJSONString(jsondata,
					"errorMessage");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only after the server accepts them are the three values stored, so preferences keep
			// the old values on failure. Success opens the home page and finishes this screen;
			// 2000 opens login but leaves this screen on the stack.
			if (errorCode == 9000) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("sex", sex);
				editor.putString("nickname", nickname);
				editor.putString("intro", intro);
				editor.commit();
				openActivity(ActivityFirstUserInfo.this,
						ActivityHomePageFragment.class);
				finish();
			} else if (errorCode == 2000) {
				openActivity(ActivityFirstUserInfo.this,
						ActivityLogin.class);
			} else {
				if (errorMessage.equals("")) {
					showMsg("网络连接超时");
				} else {
					showMsg(errorMessage);
				}

			}
		}

	}
	/**
	 * Limits an EditText to `nums` characters by deleting the overflow right before the cursor
	 * after each change. It depends on onTextChanged having stored `temp` first, which Android
	 * guarantees for a single edit.
	 */
	private class MyTextChangedListener implements TextWatcher {
		int nums;
		
		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;
		EditText editText;

		public MyTextChangedListener(int num,EditText editText) {
			nums = num;
			this.editText = editText;
		}
		@Override
		public void afterTextChanged(Editable s) { // 判断是否超过规定字数
			
			int number = nums - s.length();
			selectionStart = editText.getSelectionStart();
			selectionEnd = editText.getSelectionEnd();
			// Example with nums 10: a 10-character field, cursor at 5, three characters pasted
			// gives length 13 and cursor 8. Then excess is 3, tempSelection is 5, and delete(5,8)
			// removes exactly the pasted text.
			if (temp.length() > nums) {
				int excess = s.length() - nums;
				int tempSelection = selectionStart - excess;
				s.delete(tempSelection, selectionEnd);
				// setText fires this watcher again, but the text now has exactly `nums`
				// characters, so the check fails and it does not recurse.
				editText.setText(s);
				editText.setSelection(tempSelection);
				showMsg("输入字数已超过限制!");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
	}

}
