/*
 * Screen for composing and publishing a work: the user writes an intro, adds photos from the
 * gallery screen or the camera, picks a category and optionally a linked course, then posts them
 * all with the createHomeWork request. Photos live in the static createHomeWorks list that the
 * grid adapter draws. Each entry's upload text moves from uploading to success or failure as
 * AsyncUpLaod or AsyncUpLaodCut uploads it. The activity and index fields record whether the user
 * is adding a photo ("createhomework") or acting on an existing one ("homework"), and
 * onActivityResult and onResume read them to pick the upload. Publishing is refused while any
 * entry is still uploading.
 */
package com.zalrozo.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterCreateHomeWork;
import com.zalrozo.app.model.ModelClassification;
import com.zalrozo.app.model.ModelCourseDetail;
import com.zalrozo.app.model.ModelCreateHomeWork;
import com.zalrozo.app.model.ModelUpLoadPhoto;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.ListDialog;
import com.zalrozo.app.myview.MyGridView;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.myview.WheelView;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.PictureUtil;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

public class ActivityHomeworkNew extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * One entry per photo in grid order. Entry 0 becomes imgurl on publish and the rest are joined
	 * into otherimg. bindData replaces it with a new empty list on each create.
	 */
	public static List<ModelCreateHomeWork> createHomeWorks;
	/**
	 * When non-null on resume in "homework" mode, this bitmap is uploaded in place of the entry's
	 * file, and AsyncUpLaodCut sets it back to null afterwards.
	 */
	public static Bitmap cutBitmap;
	// 添加相关关联课程
	public static String courseName = "";
	/**
	 * Zero means no linked course: onResume then keeps the unchecked icon and publish leaves
	 * courseId out of the request. Both fields are static, so they keep their values across
	 * instances unless a "course" extra overwrites them.
	 */
	public static int courseId = 0;
	private TextView tv_back;
	private TextView tv_title;
	private EditText et_intro;
	private RelativeLayout rl_ptoto;
	private LinearLayout ll_photo;
	private Button btn_Gallery;
	private Button btn_Photograph;
	private Button btn_close;
	private MyGridView gv_photo;
	private ImageView iv_close;
	private AdapterCreateHomeWork adapterCreateHomeWork;
	private Animation slide_bottom;
	private String url_upload = SanBoxUrl.Url + "/sanbox/upload?";
	/**
	 * Path the camera is told to write to. onActivityResult adds a photo only when a file exists
	 * at this path.
	 */
	private String name;
	private ModelUpLoadPhoto upLoadPhoto;
	private TextView tv_cut;
	private TextView tv_replace;
	private ImageView iv_photo;
	private RelativeLayout rl_step;
	/**
	 * Grid position being added or acted on; -1 until the first grid tap.
	 */
	private int index = -1;
	/**
	 * Mode string: "createhomework" after tapping the add cell, "homework" after tapping an
	 * existing photo, and empty after that photo is removed.
	 */
	private String activity = "";
	/**
	 * Passed to ActivityFolder as "type": 0 when adding, 1 when acting on an existing photo.
	 */
	private int type = 0;
	private String url = "";
	private SelectDialog dialog;
	private Intent intent;
	private int homeworkId;
	
	private RelativeLayout rl_classfiy;
	private RelativeLayout rl_course;
	private TextView tv_feilei;
	private ImageView iv_feilei;
	/**
	 * Index into classifys of the current category choice, -1 before any choice.
	 */
	private int pos = -1;
	/**
	 * Stays -1 until a category is confirmed, and publish refuses to send while it is -1.
	 */
	private int categoryId = -1;
	private List<ModelClassification> classifys;
	private ListDialog listDialog;
	private ImageView iv_course;
	private TextView tv_course;
	private TextView tv_top_right;
	/**
	 * Optional JSON text whose keys are copied into the publish request after the form fields, so
	 * a key here overrides a form value with the same name.
	 */
	private String data;
	/**
	 * Category names in the same order as classifys, filled only when the categoryList response
	 * arrives, so the wheel is empty if opened before that.
	 */
	private List<String> classfiy;
	private RelativeLayout rl_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_homework_new);
		// initView must run first because bindData and bindListener use the views it looks up.
		initView();
		bindData();
		bindListener();
	}

	private void bindListener() {
		tv_back.setOnClickListener(this);
		gv_photo.setOnItemClickListener(this);
		iv_close.setOnClickListener(this);
		btn_Gallery.setOnClickListener(this);
		btn_Photograph.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		tv_replace.setOnClickListener(this);
		tv_cut.setOnClickListener(this);
		rl_step.setOnClickListener(this);
		rl_classfiy.setOnClickListener(this);
		rl_course.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);
		rl_top.setOnClickListener(this);
	}

	private void bindData() {
		intent = getIntent();
		data = getIntent().getStringExtra("data");
		// A passed course replaces the static course name and id, which onResume then shows.
		course = (ModelCourseDetail) intent.getSerializableExtra("course");
		if(course != null){
			courseName = course.getTitle();
			courseId = course.getId();
		}
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		createHomeWorks = new ArrayList<ModelCreateHomeWork>();
		adapterCreateHomeWork = new AdapterCreateHomeWork(this, createHomeWorks);
		slide_bottom = AnimationUtils.loadAnimation(this, R.anim.slide_bottom);
		gv_photo.setAdapter(adapterCreateHomeWork);
		et_intro.setHintTextColor(getResources().getColor(R.color.v_grey));
		tv_title.setText("发布作品");
		tv_top_right.setText("发布");
		Map<String, Object> map=new HashMap<String, Object>();
		classfiy=new ArrayList<String>();
		// Category list fetch. On failure classifys stays null, and both the list dialog and the
		// wheel's confirm button check for null before using it.
		Utils.wsReq("categoryList", map, this, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()){
					classifys = Utils.wsConvertResults(ret,ModelClassification.class);
					for(int i = 0;i<classifys.size();i++){
						// Clears every selection flag, since showDialog marks the chosen entry
						// through this flag.
						classifys.get(i).setFlag(false);
						classfiy.add(classifys.get(i).getName());
					}
				}
			}
		});
		iv_feilei.setBackgroundResource(R.drawable.list_icon_arrow);
		iv_course.setBackgroundResource(R.drawable.list_icon_arrow);
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		et_intro = (EditText) findViewById(R.id.et_intro);
		rl_ptoto = (RelativeLayout) findViewById(R.id.rl_ptoto);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		btn_Gallery = (Button) findViewById(R.id.btn_Gallery);
		btn_Photograph = (Button) findViewById(R.id.btn_Photograph);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		btn_close = (Button) findViewById(R.id.btn_close);
		gv_photo = (MyGridView) findViewById(R.id.gv_photo);
		tv_cut = (TextView) findViewById(R.id.tv_cut);
		tv_replace = (TextView) findViewById(R.id.tv_replace);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		rl_step = (RelativeLayout) findViewById(R.id.rl_step);
		tv_feilei = (TextView) findViewById(R.id.tv_feilei);
		iv_feilei = (ImageView) findViewById(R.id.iv_feilei);
		rl_classfiy = (RelativeLayout) findViewById(R.id.rl_classfiy);
		rl_course = (RelativeLayout) findViewById(R.id.rl_course);
		iv_course = (ImageView) findViewById(R.id.iv_course);
		tv_course = (TextView) findViewById(R.id.tv_course);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Decides by whether the camera file exists rather than by the codes. In "homework" mode
		// the entry at index is replaced; otherwise a new entry is appended while there are fewer
		// than nine. Example: with 3 photos, tapping the add cell sets index 3, so the photo
		// becomes entry 3 marked uploading, and the following onResume sees size 4 > 3 and uploads
		// it.
		if (name != null && !name.equals("") && new File(name).exists()) {
			if ("homework".equals(activity)) {
				createHomeWorks.set(index, new ModelCreateHomeWork(name, "", "正在上传",
						null));
				adapterCreateHomeWork.notifyDataSetChanged();
			} else if (createHomeWorks.size() < 9) {
				createHomeWorks.add(new ModelCreateHomeWork(name, "", "正在上传",
						null));
				adapterCreateHomeWork.notifyDataSetChanged();
			}
		}
	}

	private void showSendingDialog() {
		dialog=new SelectDialog(this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("发布作品");
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("发布作品");
		// Adding: starts an upload only if an entry now exists at index, that is, if the list grew
		// past the add slot.
		if ("createhomework".equals(activity)) {
			if (createHomeWorks.size() > index) {
				adapterCreateHomeWork.notifyDataSetChanged();
				AsyncUpLaod asyncUpLaod = new AsyncUpLaod(createHomeWorks.get(
						index).getImage(), index);
				asyncUpLaod.execute();
			}
		} else if ("homework".equals(activity)) {
			// Acting on an existing photo: a cropped bitmap, if one is waiting, is uploaded and
			// shown for that entry; otherwise the entry's file is uploaded again.
			rl_step.setVisibility(View.GONE);
			if (cutBitmap != null) {
				createHomeWorks.get(index).setUpload("正在上传");
				createHomeWorks.get(index).setBitmap(cutBitmap);
				AsyncUpLaodCut asyncUpLaodCut = new AsyncUpLaodCut(cutBitmap,
						index);
				asyncUpLaodCut.execute();
			} else {
				AsyncUpLaod asyncUpLaod = new AsyncUpLaod(createHomeWorks.get(
						index).getImage(), index);
				asyncUpLaod.execute();
			}
			adapterCreateHomeWork.notifyDataSetChanged();
		}
		// Shows the course chosen elsewhere, read from the static fields on every resume.
		if(!courseName.equals("")){
			tv_course.setText(courseName);
		}
		if(courseId != 0){
			iv_course.setBackgroundResource(R.drawable.list_icon_checked);
		}
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the step panel if it is open, and only a second press finishes.
		// Only Back is consumed; other keys go to the default handling.
		if (keyCode ==KeyEvent.KEYCODE_BACK ) {
			if(rl_step.getVisibility()==View.VISIBLE){
				rl_step.setVisibility(View.GONE);
			}else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * ListDialog choice. OnItemClick moves the true flag from the previous pos to the tapped row,
	 * and OnClick copies the row at pos to the label and to categoryId.
	 */
	private void showDialog() {
		if(classifys!=null){
			listDialog=new ListDialog(ActivityHomeworkNew.this, classifys, new ListDialog.OnMyClickListener() {
				@Override
				public void OnItemClick(int index) {
					if(pos!=-1){
						classifys.get(pos).setFlag(false);
					}
					classifys.get(index).setFlag(true);
					pos=index;
				}
				@Override
				public void OnClick() {
					iv_feilei.setBackgroundResource(R.drawable.list_icon_checked);
					tv_feilei.setText(classifys.get(pos).getName());
					categoryId = classifys.get(pos).getId();
				}
			});
			listDialog.show();
		}
	}
	private ModelCourseDetail course;
	private InputMethodManager manager = null;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.btn_close:
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.tv_cut:
			// Removes the photo at index and clears the mode, so the next onResume starts no
			// upload for it.
			createHomeWorks.remove(index);
			activity = "";
			adapterCreateHomeWork.notifyDataSetChanged();
			rl_step.setVisibility(View.GONE);
			break;
		case R.id.tv_replace:
			// Opens the photo-source sheet while the mode stays "homework", so the new pick
			// replaces the entry at index.
			rl_ptoto.setVisibility(View.VISIBLE);
			ll_photo.startAnimation(slide_bottom);
			break;
		case R.id.btn_Gallery:
			// Hands the mode, the type and the target position (as "num") to the folder screen.
			Intent intent = new Intent(this, ActivityFolder.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			bundle.putInt("num", index);
			bundle.putString("activity", activity);
			intent.putExtras(bundle);
			startActivity(intent);
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.btn_Photograph:
			// The file name is "pic" followed by a 14-digit timestamp, so each shot gets its own
			// name down to the second.
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			String date = sDateFormat.format(new Date());
			Intent imageCaptureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			name = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			name += "/";
			name += "pic" + date + ".jpg";
			Uri uri = Uri.fromFile(new File(name));
			// 告诉相机拍照后已哪个文件名保存结果
			imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Request code 0; onActivityResult does not check it.
			startActivityForResult(imageCaptureIntent, 0);
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.rl_top:
			Utils.closeKeyboard(this, et_intro);
			break;
		case R.id.rl_step:
			rl_step.setVisibility(View.GONE);
			break;
		case R.id.rl_course:
			Intent intent1 = new Intent(this, ActivityRelationCourse.class);
			startActivity(intent1);
			break;
		case R.id.rl_classfiy:
			final View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
			WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
			// When no category is chosen yet, the wheel starts on the first item and pos is set to
			// 0, so confirming without scrolling picks the first category.
			wv.setOffset(2);
			wv.setItems(classfiy);
			if (pos != -1) {
				wv.setSeletion(pos);
			} else {
				wv.setSeletion(0);
				pos=0;
			}
			wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					// The listener's index is turned into a classifys index by subtracting 2, the
					// same value passed to setOffset above.
					pos=selectedIndex-2;
					Log.i("jjj", pos+"");
				}
			});
			new AlertDialog.Builder(this)
					.setTitle("请选择分类")
					.setView(outerView)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Any pos outside classifys, or a list that has not loaded, leaves the
							// category unchanged.
							if(classifys!=null&&pos>-1&&pos<classifys.size()){
								iv_feilei.setBackgroundResource(R.drawable.list_icon_checked);
								tv_feilei.setText(classifys.get(pos).getName());
								categoryId = classifys.get(pos).getId();
							}
						}
					}).setNeutralButton("取消", null).show();
			break;
		case R.id.tv_top_right:
			// Any entry still marked uploading blocks publishing and shows a wait toast instead.
			boolean flag = true;
			for (int i = 0; i < createHomeWorks.size(); i++) {
				if(createHomeWorks.get(i).getUpload().equals("正在上传")){
					flag = false;
					break;
				}
			}
			if(flag){
				final String intros = et_intro.getText().toString().trim();
				// The title is always sent empty; the trimmed intro is required.
				String title = "";
				Map<String, Object> map=new HashMap<String, Object>();
				if(!intros.equals("")){
					map.put("intro", intros);
					map.put("title", title);
				}else{
					Utils.showMegInFragment(getApplicationContext(), "请输入标题");
					return;
				}
				// The first photo must have an uploaded URL, which becomes the main image.
				if(createHomeWorks.size()>0&&!createHomeWorks.get(0).getUrl().equals("")){
					map.put("imgurl", createHomeWorks.get(0).getUrl());
				}else{
					Utils.showMegInFragment(getApplicationContext(), "请添加图片并确认上传成功");
					return;
				}
				// Later photos with a URL are joined by ";" and failed uploads are skipped.
				// Example: entries 1 to 3 with URLs a, empty and c give "a;c".
				StringBuffer otherimg = new StringBuffer("");
				for (int i = 1; i < createHomeWorks.size(); i++) {
					if(!"".equals(createHomeWorks.get(i).getUrl())){
						if(otherimg.length()>0){
							otherimg.append(";");
						}
						otherimg.append(createHomeWorks.get(i).getUrl());
					}
				}
				map.put("otherimg", otherimg.toString());
				if(categoryId != -1){
					map.put("categoryId", categoryId);
				}else{
					Utils.showMegInFragment(getApplicationContext(), "请选择分类");
					return;
				}
				if (courseId != 0){
					map.put("courseId", courseId);
				}
				// The sending dialog is dismissed in the callback on every outcome.
				showSendingDialog();
				final String imageUrls = createHomeWorks.get(0).getUrl();
				// Merged after the form fields so its keys win. Malformed JSON is logged, and the
				// request is sent without it.
				if(data != null){
					try {
						JSONObject json = new JSONObject(data);
						Iterator<String> iterator = json.keys();
						String key = null;
						while (iterator.hasNext()) {
							key = iterator.next();
							map.put(key, json.get(key));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Utils.wsReq("createHomeWork", map, this,new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()){
							// On success the new id, the intro and the first image URL go to the
							// success screen, and this screen finishes.
							homeworkId=Integer.valueOf(ret.getDataValueStr("homeworkId"));
							Intent intent = new Intent(ActivityHomeworkNew.this,ActivityCourseSuccess.class);
							intent.putExtra("title", "");
							intent.putExtra("intro", intros);
							intent.putExtra("imageurl", imageUrls);
							intent.putExtra("homeworkId", homeworkId);
							startActivity(intent);
							finish();
						}else{
							// An auth failure opens login and leaves this screen open with its
							// photos.
							if(ret.isAuthFail()){
								Intent intent = new Intent(ActivityHomeworkNew.this, ActivityLogin.class);
								startActivity(intent);
							}else{
								Utils.showMegInFragment(getApplicationContext(),ret.getErrorMessage());
							}
						}
						dialog.dismiss();
					}
				});
			}else{
				Toast.makeText(this, "正在上传图片,请稍等!", 200).show();
			}
			break;

		default:
			break;
		}
	}

	/** 上传 **/
	class AsyncUpLaod extends AsyncTask<String, Void, String> {
		/**
		 * Compresses the file at name through PictureUtil with arguments 960, 0 and 80, uploads
		 * it, and parses the JSON reply into upLoadPhoto. Any exception is swallowed, and
		 * onPostExecute then treats a null or empty url as failure.
		 */
		private int indexs;
		private String name;
		private ModelUpLoadPhoto upLoadPhoto;

		public AsyncUpLaod(String name, int index) {
			super();
			this.name = name;
			this.indexs = index;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				upLoadPhoto = new ModelUpLoadPhoto();
				String json = PictureUtil.compressImageAndUpload(url_upload, name, 960, 0, 80);
				JSONObject object2 = new JSONObject(json);
				upLoadPhoto.setName(object2.getString("name"));
				upLoadPhoto.setOriginalName(object2.getString("originalName"));
				upLoadPhoto.setUrl(object2.getString("url"));
				upLoadPhoto.setSize(object2.getInt("size"));
				upLoadPhoto.setType(object2.getString("type"));
				upLoadPhoto.setState(object2.getString("state"));
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// In "createhomework" mode each finished upload, whether it succeeded or failed,
			// starts the next entry if that entry has a file path and no URL yet. Entries added
			// together therefore upload one after another in order; for example, new entries 2, 3
			// and 4 upload as 2, then 3, then 4. "homework" mode updates only its own entry.
			if (upLoadPhoto.getUrl() != null && !upLoadPhoto.getUrl().equals("")) {
				if ("createhomework".equals(activity)) {
					createHomeWorks.get(indexs).setUpload("上传成功");
					createHomeWorks.get(indexs).setUrl(upLoadPhoto.getUrl());
					if (createHomeWorks.size() > indexs + 1
							&& !createHomeWorks.get(indexs + 1).getImage().equals("")) {
						if (createHomeWorks.get(indexs + 1).getUrl().equals("")) {
							AsyncUpLaod asyncUpLaod = new AsyncUpLaod(createHomeWorks.get(indexs + 1).getImage(), indexs + 1);
							asyncUpLaod.execute();
						}
					}
				} else if ("homework".equals(activity)) {
					createHomeWorks.get(indexs).setUpload("上传成功");
					createHomeWorks.get(indexs).setUrl(upLoadPhoto.getUrl());
				}
			} else {
				if ("createhomework".equals(activity)) {
					createHomeWorks.get(indexs).setUpload("上传失败");
					if (createHomeWorks.size() > indexs + 1 && !createHomeWorks.get(indexs + 1).getImage().equals("")) {
						if (createHomeWorks.get(indexs + 1).getUrl().equals("")) {
							AsyncUpLaod asyncUpLaod = new AsyncUpLaod(createHomeWorks.get(indexs + 1).getImage(), indexs + 1);
							asyncUpLaod.execute();
						}
					}
				} else if ("homework".equals(activity)) {
					createHomeWorks.get(indexs).setUpload("上传失败");
				}
			}
			adapterCreateHomeWork.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}

	private class AsyncUpLaodCut extends AsyncTask<String, Void, String> {
		/**
		 * Uploads an in-memory bitmap through PictureUtil with argument 80, and reads the reply
		 * with HttpClientUtils helpers. Only JSONException is caught.
		 */
		private Bitmap bitmap;
		private int pos;
		private ModelUpLoadPhoto upLoadPhoto;

		public AsyncUpLaodCut(Bitmap bt, int num) {
			this.bitmap = bt;
			pos = num;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				upLoadPhoto = new ModelUpLoadPhoto();
				String respString = PictureUtil.cutphotoAndUpload(url_upload, bitmap, 80);
				JSONObject object2 = new JSONObject(respString);
				upLoadPhoto.setName(HttpClientUtils.parseJSONString(object2, "name"));
				upLoadPhoto.setOriginalName(HttpClientUtils.parseJSONString(object2, "originalName"));
				upLoadPhoto.setUrl(HttpClientUtils.parseJSONString(object2, "url"));
				upLoadPhoto.setSize(HttpClientUtils.parseJSONInt(object2, "size"));
				upLoadPhoto.setType(HttpClientUtils.parseJSONString(object2, "type"));
				upLoadPhoto.setState(HttpClientUtils.parseJSONString(object2, "state"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (upLoadPhoto.getUrl() != null && !upLoadPhoto.getUrl().equals("")) {
				createHomeWorks.get(pos).setUrl(upLoadPhoto.getUrl());
				createHomeWorks.get(pos).setUpload("上传成功");
			} else {
				createHomeWorks.get(pos).setUpload("上传失败");
			}
			// Cleared so a later resume in "homework" mode uploads the entry's file rather than
			// this bitmap again.
			cutBitmap = null;
			adapterCreateHomeWork.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A position equal to the list size is the cell after the last photo, treated as add; any
		// other position opens the step panel for that photo.
		if (position == createHomeWorks.size()) {
			activity = "createhomework";
			rl_ptoto.setVisibility(View.VISIBLE);
			ll_photo.startAnimation(slide_bottom);
			type = 0;
			index = position;
		} else {
			activity = "homework";
			type = 1;
			index = position;
			url = createHomeWorks.get(position).getImage();
			// The preview prefers the in-memory bitmap, then the uploaded URL, then the local
			// file.
			if (createHomeWorks.get(position).getBitmap() != null) {
				iv_photo.setImageBitmap(createHomeWorks.get(position).getBitmap());
			} else {
				if (!"".equals(createHomeWorks.get(position).getUrl())) {
					Utils.loadImageEX(createHomeWorks.get(position).getUrl(), iv_photo);
				} else if (!createHomeWorks.get(position).getImage().equals("")) {
					iv_photo.setImageURI(Uri.fromFile(new File(createHomeWorks.get(position).getImage())));
				}
			}
			rl_step.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any down touch that reaches the activity hides the keyboard of the focused view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// hideKeyboard
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}


	/**
	 * Returns true only when v is an EditText and the touch lies outside its window bounds. The
	 * comparisons are strict, so the edge counts as outside. Example: a field at left 0 and top
	 * 100, 300 wide and 50 high, counts as inside for 0 < x < 300 and 100 < y < 150.
	 */
	public boolean isClickEt(View v, MotionEvent event) {
		boolean isOut = false;
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				isOut = false;
			} else {
				isOut = true;
			}
		}

		return isOut;

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a down touch, the keyboard is hidden when the focused field is tapped outside, and
		// then normal dispatch runs. Other actions go to the window first and fall back to
		// onTouchEvent when the window does not consume them.
		boolean b = false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isClickEt(v, ev)) {
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (im != null) {
					im.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			b = super.dispatchTouchEvent(ev);
		} else {
			b = getWindow().superDispatchTouchEvent(ev) ? true: onTouchEvent(ev);
		}
		return b;
	}
	
}
