/*
 * Lets the user pick photos from one folder in a grid or take a new photo, then hands the chosen
 * paths to the caller named by the "activity" extra. It hands them over by writing the "SanBox"
 * shared preferences or by editing the static step and homework lists of ActivityCourseNew and
 * ActivityHomeworkNew. A horizontal swipe on the root layout toggles flag between grid mode and
 * camera mode, and the camera button either confirms the grid selection or takes a picture
 * depending on that flag. A taken picture is decoded, rotated, saved under the Sanbox folder and
 * waits for confirm or retake. The handlers share maps (checked positions), checks (slot to path),
 * num (current slot), and picPath with isSave for the shot.
 */
package com.zalrozo.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterGridPhoto;
import com.zalrozo.app.adapter.AdapterPhoto;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.business.BusinessPhoto;
import com.zalrozo.app.model.ModelCreateHomeWork;
import com.zalrozo.app.model.ModelPhotoFolder;
import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.tool.SerializableMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the touch listener of the root layout, so a swipe switches between the grid and the
 * preview, and as the click listener passed to setOnClickListener(this) in bindListener.
 */
public class ActivityPhoto extends ActivityFrame implements View.OnTouchListener {
	private Camera camera;
	AdapterGridPhoto adapterGridPhoto;
	AdapterPhoto adapterPhoto;
	ActivityPhoto activityP;
	TextView tv_back;
	BusinessPhoto businessPhoto;
	GridView lv_photo;
	TextView tv_sure;// 选择按钮
	RelativeLayout rl_lv;
	SurfaceView sv_camera;
	Button btn_queren;// 确认
	Button btn_chongpai;// 重拍
	RelativeLayout rl_all;
	RelativeLayout rl_top;
	RelativeLayout rl_queren;// 确认
	RelativeLayout rl_huadong;// 滑动
	TextView tv_huadong;
	ImageView btn_camera;// 摄像
	/**
	 * Display width in pixels, read once in initDate and passed to the grid adapter.
	 */
	int width;
	/**
	 * Height given to the camera SurfaceView: the grid's layout height plus the top bar's, so the
	 * preview spans both.
	 */
	int height;
	private SurfaceHolder surfaceHolder;
	private static final String TAG = "CameraActivity";
	private List<ModelPhotoFolder> photoFolders;
	private String foldername;
	/**
	 * Only its size is used here: it decides how many entries maps receives.
	 */
	List<Long> photoIds;
	int pageNum = 0;
	int page_max = 12;
	/**
	 * True while the grid is shown and the camera button confirms a selection; false while the
	 * preview is shown and the button takes a picture. Each swipe toggles it, and a confirmed shot
	 * sets it back to true.
	 */
	boolean flag = true;
	Animation slide_left_in;
	Animation slide_left_out;
	Animation slide_right_in;
	Animation slide_right_out;
	List<String> photoPaths;
	/**
	 * The file of the last saved shot, deleted again by the retake button.
	 */
	File file;// 图片
	int startX;
	int startY;
	boolean isClicked = false;
	Intent intent;
	Bundle bundle;
	/**
	 * Keys run from 0 to one less than the photo id count, each starting false; grid positions and
	 * photoPaths indexes are looked up in it.
	 */
	Map<Integer, Boolean> maps;// 来控制是否被选中
	/**
	 * Caller key that selects which branch of onClick delivers the result, for example "step",
	 * "fengmian" or "ActivityTalk".
	 */
	String activity;
	int type = 2;// 选择图片 1为单选，2 为多选
	/**
	 * Slot number to photo path. It starts as a copy of the "map" extra, and picks and shots are
	 * written under slot num, so several picks in one pass overwrite each other unless a branch
	 * moves num forward.
	 */
	Map<Integer, String> checks;
	SharedPreferences sharedPreferences;
	WindowManager wm;
	/**
	 * Slot from the "num" extra: the step, homework item or talk position the result belongs to.
	 * Only the ActivityTalk branches advance it.
	 */
	int num = -1;
	File appDir;
	/**
	 * Cleared when a shot is taken and set again once the shot has been saved.
	 */
	boolean isSave = true;
	/**
	 * Absolute path of the last saved shot; null until a shot is saved or after a write fails, and
	 * the confirm button refuses to go on while it is null.
	 */
	String picPath;
	String fileName;
	List<String> paths;
	/**
	 * Position checked most recently, used in single-select mode to uncheck the previous pick.
	 * Unchecking a photo does not reset it.
	 */
	private int pos = -1;// 记录单选位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		// initView has to run first: initDate reads the layout params of lv_photo and rl_top and
		// installs the adapter, and bindListener attaches to the same views.
		initView();
		initDate();
		bindListener();
		initAnimations();
		// Only registers the surface callback; the camera itself is opened later, in
		// surfaceCreated.
		initCamera();
		activityP = new ActivityPhoto();
	}

	private void bindListener() {
		btn_camera.setOnClickListener(this);
		btn_queren.setOnClickListener(this);
		btn_chongpai.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		lv_photo.setOnItemClickListener(new MyOnItemClickListener());
		tv_back.setOnClickListener(this);
		// Swipe detection; it is detached while a shot waits for confirmation and attached again
		// by retake.
		rl_all.setOnTouchListener(this);
		// Both flags true pause image loading while the grid scrolls and while it flings.
		lv_photo.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}

	/**
	 * 初始化相机预览
	 */
	private void initCamera() {
		surfaceHolder = sv_camera.getHolder();// 获得surfaceHolder引用
		surfaceHolder.addCallback(surfaceCallback);// 添加回调
		// Older platform releases need this type for a camera preview surface; later ones set it
		// on their own.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置类型
	}

	/**
	 * Receives the JPEG bytes from takePicture, decodes them at full size (sample size 1), turns
	 * the image a quarter turn, writes it through saveImageToGallery, and recycles both bitmaps so
	 * only the file remains.
	 */
	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			isSave = false;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			Bitmap bitmap = getRotateBitmap(b, 90.0f);
			// The original bitmap is freed as soon as the rotated copy exists, so two full-size
			// bitmaps coexist only briefly.
			b.recycle();
			saveImageToGallery(ActivityPhoto.this, bitmap);
			isSave = true;
			bitmap.recycle();
			System.gc();
		}
	};

	/**
	 * Ties the camera's lifetime to the preview surface: opened and attached when the surface
	 * exists, previewing once it has a size, released when it is destroyed.
	 */
	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// With no argument this opens the first back-facing camera and returns null when
				// the device has none.
				camera = Camera.open();
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Log.i(TAG, "====surfaceChanged");
			// camera is null when it was never opened or has already been released.
			if (camera != null) {
				camera.startPreview();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.i(TAG, "====surfaceDestroyed");
			releaseCamera();
		}
	};

	/**
	 * 初始化数据
	 */
	private void initDate() {
		sharedPreferences = getSharedPreferences("SanBox", Context.MODE_APPEND);

		businessPhoto = new BusinessPhoto(this);
		intent = getIntent();
		foldername = intent.getStringExtra("foldername");
		bundle = intent.getExtras();
		// getInt returns 0 when the extra is absent, which replaces the default of 2; since only 1
		// selects single mode, 0 behaves as multi-select.
		type = bundle.getInt("type");
		activity = bundle.getString("activity");
		num = bundle.getInt("num");
		checks = new HashMap<Integer, String>();
		// Earlier picks from the caller arrive as a SerializableMap; copying them into checks
		// keeps them beside the new pick.
		SerializableMap myMap = (SerializableMap) bundle.getSerializable("map");
		if (myMap != null) {
			checks.putAll(myMap.getMap());
		}
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// Shots go into the Sanbox folder on external storage; mkdir creates only that one level.
		appDir = new File(Environment.getExternalStorageDirectory(), "Sanbox");
		if (!appDir.exists()) {
			appDir.mkdir();

		}
		new RelativeLayout.LayoutParams(width, width);
		RelativeLayout.LayoutParams params_lv = (RelativeLayout.LayoutParams) lv_photo.getLayoutParams();
		RelativeLayout.LayoutParams params_bg = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
		// Example: a grid 600 px tall under a 100 px top bar gives a preview 700 px tall at full
		// width.
		height = params_lv.height + params_bg.height;
		RelativeLayout.LayoutParams params_sv = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		sv_camera.setLayoutParams(params_sv);
		photoPaths = businessPhoto.getphotosByFolder(foldername);// 当前目录所有图片地址
		rl_lv.setBackgroundColor(getResources().getColor(R.color.white));
		photoFolders = businessPhoto.getAllFolders();
		photoIds = businessPhoto.getAllPhotoIds();
		// maps is only built when photo ids exist; otherwise it stays null.
		if (photoIds != null && photoIds.size() > 0) {
			maps = new HashMap<Integer, Boolean>();
			for (int i = 0; i < photoIds.size(); i++) {
				maps.put(i, false);
			}
		}
		if (photoPaths != null && photoPaths.size() > 0) {

			// The adapter receives the same maps the click handlers read, so the checkboxes it
			// draws match the selection.
			adapterGridPhoto = new AdapterGridPhoto(this, photoPaths, width, maps, activityP);
			lv_photo.setAdapter(adapterGridPhoto);
		} else {
			showMsg("未获取到图片");
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		lv_photo = (GridView) findViewById(R.id.lv_photo);
		sv_camera = (SurfaceView) findViewById(R.id.sv_camera);
		btn_camera = (ImageView) findViewById(R.id.btn_camera);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		rl_lv = (RelativeLayout) findViewById(R.id.rl_gv);
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		tv_huadong = (TextView) findViewById(R.id.tv_huadong);
		btn_queren = (Button) findViewById(R.id.btn_queren);
		btn_chongpai = (Button) findViewById(R.id.btn_chongpai);
		rl_queren = (RelativeLayout) findViewById(R.id.rl_queren);
		rl_queren.setVisibility(View.GONE);
		rl_huadong = (RelativeLayout) findViewById(R.id.rl_huadong);
		tv_back = (TextView) findViewById(R.id.tv_back);
		rl_huadong.setVisibility(View.VISIBLE);
		rl_top.setBackgroundColor(getResources().getColor(R.color.radiobg_press));
	}

	/**
	 * 加载动画
	 */
	private void initAnimations() {
		slide_left_in = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slide_right_in = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		slide_left_out = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		slide_right_out = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
	}

	/**
	 * Toggles the tapped cell's checkbox, found through the view's tag, and mirrors the new state
	 * into maps under the same position.
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdapterGridPhoto.Handel handel = (AdapterGridPhoto.Handel) view.getTag();
			CheckBox cb = handel.cb_photo;
			if (cb.isChecked()) {
				cb.setChecked(false);
				maps.put(position, false);
			} else {
				// Example with type 1: checking position 4 after position 2 sets maps[2] to false
				// and refreshes the grid so cell 2 redraws unchecked, then pos becomes 4.
				if (type == 1) {// 单选
					if (pos != -1) {
						maps.put(pos, false);
						adapterGridPhoto.notifyDataSetChanged();
					}
				}
				cb.setChecked(true);
				maps.put(position, true);
				pos = position;
			}
		}
	}

	/**
	 * Rebuilds maps off the main thread with every entry false, then installs a fresh adapter on
	 * the main thread, which clears all checks. It reuses the current photoPaths instead of
	 * reloading them.
	 */
	class PictureAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			photoIds = businessPhoto.getAllPhotoIds();
			if (photoIds != null && photoIds.size() > 0) {
				maps = new HashMap<Integer, Boolean>();
				for (int i = 0; i < photoIds.size(); i++) {
					maps.put(i, false);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (photoPaths != null && photoPaths.size() > 0) {
				adapterGridPhoto = new AdapterGridPhoto(ActivityPhoto.this, photoPaths, width, maps, activityP);
				lv_photo.setAdapter(adapterGridPhoto);
			} else {
				showMsg("未获取到图片");
			}
		}
	}

	/**
	 * Dispatches by view id. The grid confirm and the camera button in grid mode deliver the
	 * checked photos; the camera button in camera mode, retake and confirm drive the shot.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			int i = 0;
			// Every checked, non-empty path is written under the single key num, so only the last
			// one stays in checks; branches that need them all scan maps again.
			for (i = 0; i < photoPaths.size(); i++) {
				if (maps.get(i) && !photoPaths.get(i).equals("")) {
					checks.put(num, photoPaths.get(i));
				}
			}
			Log.i("iii", String.valueOf(checks.size()));
			Log.i("iii", String.valueOf(maps.size()));
			if (activity.equals("step")) {
				if (checks.size() > 0) {
					for (i = 0; i < photoPaths.size(); i++) {
						if (maps.get(i) && !photoPaths.get(i).equals("")) {
							// Each checked photo becomes a step appended at the end, its id being
							// the step count before the add: with 3 steps the first new one gets
							// "3".
							ActivityCourseNew.steps.add(new ModelStep(ActivityCourseNew.steps.size() + "", "",
									photoPaths.get(i), "", "", "", "", null));
						}
					}
					// Closes the activity second from the end of activityList together with this
					// one.
					Activity activity = activityList.get(activityList.size() - 2);
					activity.finish();
					ActivityPhoto.this.finish();
				} else {
					showMsg("请选择图片");
				}
			} else if (activity.equals("ActivityCourse")) {
				if (checks.size() > 0) {
					Editor editor = sharedPreferences.edit();
					// Nothing is appended to sb here, so "photoPaths" is stored as an empty
					// string.
					StringBuffer sb = new StringBuffer("");
					editor.putString("upload", checks.get(num));
					// Step num takes the path just stored under num, and its cut image and url are
					// cleared.
					ActivityCourseNew.steps.get(num).setImgurl(checks.get(num));
					ActivityCourseNew.steps.get(num).setCutimage(null);
					ActivityCourseNew.steps.get(num).setUrl("");

					editor.putInt("num", num);
					editor.putString("photoPaths", sb.toString());
					editor.commit();
					Activity activity = activityList.get(activityList.size() - 2);
					activity.finish();
					ActivityPhoto.this.finish();
				} else {
					showMsg("请选择图片");
				}
			} else if (activity.equals("ActivityCourseStep")) {
				if (checks.size() > 0) {
					// 将选中的图片插入到第 num 步之后
					List<ModelStep> modelSteps = new ArrayList<ModelStep>();
					// Example: steps A, B, C with num 0 and photos X, Y checked: A is kept, X and
					// Y are appended with ids "1" and "2", then B and C follow, giving A, X, Y, B,
					// C. num + 1 must not exceed the step count.
					modelSteps.addAll(ActivityCourseNew.steps);
					ActivityCourseNew.steps.clear();
					for (i = 0; i < num + 1; i++) {
						ActivityCourseNew.steps.add(modelSteps.get(i));
					}
					for (i = 0; i < photoPaths.size(); i++) {
						if (maps.get(i) && !photoPaths.get(i).equals("")) {
							ActivityCourseNew.steps.add(new ModelStep(ActivityCourseNew.steps.size() + "", "",
									photoPaths.get(i), "", "", "", "", null));
						}
					}
					for (i = num + 1; i < modelSteps.size(); i++) {
						ActivityCourseNew.steps.add(modelSteps.get(i));
					}
					Activity activity = activityList.get(activityList.size() - 2);
					activity.finish();
					ActivityPhoto.this.finish();
				} else {
					showMsg("请选择图片");
				}
			} else if (activity.equals("createhomework")) {
				if (checks.size() > 0) {
					for (i = 0; i < photoPaths.size(); i++) {
						// The list holds at most 9 items; checked photos past that are not added
						// and no message is shown.
						if (maps.get(i) && !photoPaths.get(i).equals("")
								&& ActivityHomeworkNew.createHomeWorks.size() < 9) {
							ActivityHomeworkNew.createHomeWorks
									.add(new ModelCreateHomeWork(photoPaths.get(i), "", "正在上传", null));
						}
					}
					Activity activity = activityList.get(activityList.size() - 2);
					activity.finish();
					ActivityPhoto.this.finish();
				} else {
					showMsg("请选择图片");
				}
			} else if ("fengmian".equals(activity)) {
				if (checks.size() > 0) {
					Editor editor = sharedPreferences.edit();
					StringBuffer sb = new StringBuffer("");
					// Walks every entry of checks. The last value that is not the text "null" ends up
					// stored under "fengmian", which is then handed to ClipPictureActivity.
					for (String path : checks.values()) {
						sb.append(path);
						if (!path.equals("null")) {
							editor.putString("fengmian", path);
						}
						sb.append(";");
					}
					editor.commit();
					// The stored cover path is passed to ActivityCutPhoto with type 1, and
					// ActivityCourseNew.cutImage is cleared.
					Intent intent = new Intent(this, ActivityCutPhoto.class);
					intent.putExtra("url", sharedPreferences.getString("fengmian", ""));
					intent.putExtra("type", 1);
					startActivity(intent);
					if (ActivityCourseNew.cutImage != null) {
						ActivityCourseNew.cutImage = null;
					}
					Activity activity = activityList.get(activityList.size() - 2);
					activity.finish();
					ActivityPhoto.this.finish();
				} else {
					showMsg("请选择图片");
				}
			} else if ("ActivityTalk".equals(activity)) {
				if (checks.size() > 0) {
					List<String> talks = new ArrayList<String>();
					// Checked photos take consecutive slots from num upward, overwriting what the
					// first loop put at num. Example: num 2, checks {0:a, 1:b} and two checked
					// photos p and q give {0:a, 1:b, 2:p, 3:q}, num 4 and the string "a;b;p;q;".
					int start = num;
					for (i = 0; i < photoPaths.size(); i++) {
						if (maps.get(i)) {
							checks.put(num, photoPaths.get(i));
							num++;
						}
					}
					Editor editor = sharedPreferences.edit();
					StringBuffer sb = new StringBuffer("");
					for (i = 0; i < num; i++) {
						if (checks.get(i) != null && !checks.get(i).equals("")) {
							sb.append(checks.get(i));
							talks.add(checks.get(i));
							sb.append(";");
						}

					}
					// Above six non-empty slots the result is refused and num returns to its
					// starting value, so a new try fills the same slots again.
					if (talks.size() > 6) {
						showMsg("最多只能选择6张图片!");
						num = start;
					} else {
						editor.putString("talkPhoto", sb.toString());
						editor.putInt("type", 3);
						editor.commit();
						Activity activity = activityList.get(activityList.size() - 2);
						activity.finish();
						ActivityPhoto.this.finish();
					}
				}
			} else if ("homework".equals(activity)) {
				if (checks.size() > 0) {
					for (i = 0; i < photoPaths.size(); i++) {
						if (maps.get(i) && !photoPaths.get(i).equals("")) {
							// Every checked photo is written into the same homework item num, so
							// the last one wins; the item's url and bitmap are cleared and its
							// upload text reset.
							ActivityHomeworkNew.createHomeWorks.get(num).setImage(photoPaths.get(i));
							ActivityHomeworkNew.createHomeWorks.get(num).setUrl("");
							ActivityHomeworkNew.createHomeWorks.get(num).setBitmap(null);
							ActivityHomeworkNew.createHomeWorks.get(num).setUpload("正在上传");
						}
					}
					Activity activity = activityList.get(activityList.size() - 2);
					activity.finish();
					ActivityPhoto.this.finish();
				} else {
					showMsg("请选择图片");
				}
			} else if ("user".equals(activity)) {
				if (checks.size() > 0) {
					Editor editor = sharedPreferences.edit();
					StringBuffer sb = new StringBuffer("");
					// "upload" ends with the last value that is not the text "null", and "user"
					// gets all values joined with ";" in the map's iteration order.
					for (String path : checks.values()) {
						sb.append(path);
						if (!path.equals("null")) {
							editor.putString("upload", path);
						}
						sb.append(";");
					}
					editor.putString("user", sb.toString());
					editor.commit();
					Activity activity = activityList.get(activityList.size() - 2);
					activity.finish();
					ActivityPhoto.this.finish();
				} else {
					showMsg("请选择图片");
				}
			}
			break;
		case R.id.btn_camera:

			// In grid mode this button confirms too, but these branches close only this activity
			// and there is no "step", "ActivityCourseStep" or "createhomework" branch.
			if (flag) {
				int j = 0;
				for (j = 0; j < photoPaths.size(); j++) {
					if (maps.get(j) && !photoPaths.get(j).equals("")) {
						checks.put(num, photoPaths.get(j));
					}
				}
				Log.i("iii", String.valueOf(checks.size()));
				Log.i("iii", String.valueOf(maps.size()));

				if (activity.equals("ActivityCourse")) {
					if (checks.size() > 0) {
						Editor editor = sharedPreferences.edit();
						StringBuffer sb = new StringBuffer("");
						// Unlike the tv_sure branch, "photoPaths" here gets every slot joined with
						// ";", and "upload" the last one that is not "null".
						for (String path : checks.values()) {
							if (!path.equals("null")) {
								editor.putString("upload", path);
							}
							sb.append(path);
							sb.append(";");
						}
						editor.putInt("num", num);
						editor.putString("photoPaths", sb.toString());
						editor.commit();
						ActivityPhoto.this.finish();
					} else {
						showMsg("请选择图片");
					}
				} else if ("fengmian".equals(activity)) {
					if (checks.size() > 0) {
						Editor editor = sharedPreferences.edit();
						StringBuffer sb = new StringBuffer("");
						for (String path : checks.values()) {
							sb.append(path);
							if (!path.equals("null")) {
								editor.putString("fengmian", path);
							}
							sb.append(";");
						}
						editor.commit();
						ActivityPhoto.this.finish();
					} else {
						showMsg("请选择图片");
					}
				} else if ("ActivityTalk".equals(activity)) {
					if (checks.size() > 0) {
						List<String> talks = new ArrayList<String>();
						int start = num;
						for (j = 0; j < photoPaths.size(); j++) {
							if (maps.get(j)) {
								checks.put(num, photoPaths.get(j));
								num++;
							}
						}
						Editor editor = sharedPreferences.edit();
						StringBuffer sb = new StringBuffer("");
						for (j = 0; j < num; j++) {
							if (checks.get(j) != null && !checks.get(j).equals("")) {
								sb.append(checks.get(j));
								talks.add(checks.get(j));
								sb.append(";");
							}

						}
						if (talks.size() > 6) {
							showMsg("最多只能选择6张图片!");
							num = start;
						} else {
							editor.putString("talkPhoto", sb.toString());
							editor.putInt("type", 3);
							editor.commit();
							ActivityPhoto.this.finish();
						}
					}
				} else if ("homework".equals(activity)) {
					if (checks.size() > 0) {
						Editor editor = sharedPreferences.edit();
						StringBuffer sb = new StringBuffer("");
						for (String path : checks.values()) {
							sb.append(path);
							if (!path.equals("null")) {
								editor.putString("upload", path);
							}
							sb.append(";");
						}
						editor.putString("homework", sb.toString());
						editor.commit();
						ActivityPhoto.this.finish();
					} else {
						showMsg("请选择图片");
					}
				} else if ("user".equals(activity)) {
					if (checks.size() > 0) {
						Editor editor = sharedPreferences.edit();
						StringBuffer sb = new StringBuffer("");
						for (String path : checks.values()) {
							sb.append(path);
							if (!path.equals("null")) {
								editor.putString("upload", path);
							}
							sb.append(";");
						}
						editor.putString("user", sb.toString());
						editor.commit();
						ActivityPhoto.this.finish();
					} else {
						showMsg("请选择图片");
					}
				}
			} else {
				// Camera mode: the confirm and retake bar replaces the swipe hint, isSave is
				// cleared before the shot, and swiping stays off until retake.
				rl_huadong.setVisibility(View.GONE);
				rl_queren.setVisibility(View.VISIBLE);
				isSave = false;
				// takePicture stops the preview, which stays frozen on the shot until retake
				// restarts it.
				camera.takePicture(null, null, pictureCallback);
				rl_all.setOnTouchListener(null);
			}
			break;
		case R.id.btn_chongpai:
			// Removes the saved file of the discarded shot and restarts the preview that
			// takePicture stopped.
			file.delete();
			camera.startPreview();
			rl_huadong.setVisibility(View.VISIBLE);
			rl_queren.setVisibility(View.GONE);
			rl_all.setOnTouchListener(this);
			break;
		case R.id.btn_queren:
			// isSave is false while the callback is still writing, and picPath is null when
			// nothing was saved or the write failed.
			if (isSave && picPath != null) {
				// Has the media scanner index the file before its path is delivered.
				updatePicData(this);
				// The shot goes into slot num like a picked photo, replacing any pick already
				// there.
				checks.put(num, picPath);
				rl_huadong.setVisibility(View.VISIBLE);
				rl_queren.setVisibility(View.GONE);
				// Back to grid mode, so the camera button confirms again on the next press.
				flag = true;
				if(activity.equals("ActivityCourse")){
					Editor editor = sharedPreferences.edit();
					StringBuffer sb = new StringBuffer("");
					for (String path : checks.values()) {
						if (!path.equals("null")) {
							editor.putString("upload", path);
						}
						sb.append(path);
						sb.append(";");
					}
					editor.putInt("num", num);
					editor.putString("photoPaths", sb.toString());
					editor.commit();
					this.finish();
				}else if ("fengmian".equals(activity)) {
					Editor editor = sharedPreferences.edit();
					editor.putString("fengmian", picPath);
					editor.commit();
					this.finish();
				
				} else if ("homework".equals(activity)) {
					Editor editor = sharedPreferences.edit();
					editor.putString("upload", picPath);
					editor.putString("homework", picPath);
					Log.i("iii", "picPath---" + picPath);
					editor.commit();
					this.finish();
				} else if ("user".equals(activity)) {
					Editor editor = sharedPreferences.edit();
					editor.putString("upload", picPath);
					editor.putString("user", picPath + ";");
					editor.commit();
					this.finish();
				} else if ("ActivityTalk".equals(activity)) {
					// As the grid's confirm does, with the shot in slot num.
					Editor editor = sharedPreferences.edit();
					StringBuffer sb = new StringBuffer("");
					// i is the variable declared under the tv_sure case; a switch body is one
					// scope in Java, and the loop assigns it before use. The bound is inclusive so
					// slot num, holding the shot, is part of the string.
					for (i = 0; i <= num; i++) {
						if (checks.get(i) != null && !checks.get(i).equals("")) {
							sb.append(checks.get(i));
							sb.append(";");
						}
					}
					editor.putString("talkPhoto", sb.toString());
					editor.putInt("type", 3);
					editor.commit();
					this.finish();
				} else if ("step".equals(activity)) {
					// Appended as a new last step whose id is the step count before the add.
					ActivityCourseNew.steps.add(new ModelStep(ActivityCourseNew.steps.size() + "", "",
							picPath, "", "", "", "", null));
					this.finish();
				} else if ("ActivityCourseStep".equals(activity)) {
					// Inserted after step num, as a picked photo is.
					ActivityCourseNew.steps.add(num + 1, new ModelStep(num + 1 + "", "",
							picPath, "", "", "", "", null));
					this.finish();
				} else if ("createhomework".equals(activity)) {
					// Same cap of 9 items as the grid branch; past it the shot is not added.
					if (ActivityHomeworkNew.createHomeWorks.size() < 9) {
						ActivityHomeworkNew.createHomeWorks.add(new ModelCreateHomeWork(picPath, "", "正在上传", null));
					}
					this.finish();
				}

			} else {
				showMsg("正在保存图片");
			}

			break;
		case R.id.tv_back:
			this.finish();
			break;
		default:
			break;

		}

	}

	/**
	 * Local time as digits from year to second, so two shots within one second get the same file
	 * name.
	 */
	private String getSystemTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * Writes the bitmap as a JPEG into appDir under a time-stamped name, and points file and
	 * picPath at it; opening, writing and closing can each fail on their own.
	 */
	private void saveImageToGallery(Context context, Bitmap bmp) {
		fileName = getSystemTime() + ".jpg";
		file = new File(appDir, fileName);
		// picPath is set before writing and cleared again if writing fails.
		picPath = Environment.getExternalStorageDirectory() + "/Sanbox/" + fileName;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality 90 out of 100; flush and the close in finally complete the file before
			// picPath is used.
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			picPath = null;
			e.printStackTrace();
		} catch (IOException e) {
			picPath = null;
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					picPath = null;
					e.printStackTrace();
				}
			}
		}
	}

	private void updatePicData(Context context) {
		// 通知图库更新
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + picPath)));
		isSave = true;
	}

	private void releaseCamera() {
		// The null check lets both surfaceDestroyed and onDestroy call this; the second call does
		// nothing.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Returns a new bitmap rotated by rotateDegree; createBitmap fits the rotated bounds, so a 90
	 * degree turn swaps the sides, 1920×1080 becoming 1080×1920. Filtering is off.
	 */
	private Bitmap getRotateBitmap(Bitmap b, float rotateDegree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotateDegree);
		Bitmap rotaBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, false);
		return rotaBitmap;
	}

	/**
	 * Compares the raw x of press and release: any horizontal movement toggles flag and plays
	 * opposite animations on the preview and on the bar and grid, while a release at the same x
	 * changes nothing.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = (int) event.getRawX();
			startY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			int dx = x - startX;
			// Example: press at x 500, release at 300 gives dx −200; in grid mode this plays
			// slide_right_in on the preview and slide_left_out on the bar and grid.
			if (dx < 0) {
				if (flag) {
					sv_camera.startAnimation(slide_right_in);
					rl_top.startAnimation(slide_left_out);
					rl_lv.startAnimation(slide_left_out);
					flag = false;
					showMsg("点击按钮进行拍照");
				} else {
					sv_camera.startAnimation(slide_left_out);
					rl_top.startAnimation(slide_right_in);
					rl_lv.startAnimation(slide_right_in);
					flag = true;
					showMsg("选择图片点击按钮确认");
				}
				Log.i("iii", String.valueOf(flag));
			} else if (dx > 0) {
				if (flag) {
					sv_camera.startAnimation(slide_left_in);
					rl_top.startAnimation(slide_right_out);
					rl_lv.startAnimation(slide_right_out);
					flag = false;
					showMsg("点击按钮进行拍照");
				} else {
					sv_camera.startAnimation(slide_right_out);
					rl_top.startAnimation(slide_left_in);
					rl_lv.startAnimation(slide_left_in);
					flag = true;
					showMsg("选择图片点击按钮确认");
				}
				Log.i("iii", String.valueOf(flag));
			}
			break;
		default:
			break;
		}
		// Returning true consumes ACTION_DOWN, which is what makes the matching ACTION_UP reach
		// this listener.
		return true;
	}

	@Override
	protected void onDestroy() {
		// The camera is released before the superclass tears the activity down.
		releaseCamera();
		super.onDestroy();
	}

}
