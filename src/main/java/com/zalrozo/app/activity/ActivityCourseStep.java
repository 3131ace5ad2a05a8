/*
 * Edits the step list shared through the static ActivityCourseNew.steps and lets the user add,
 * insert or replace a step photo by camera or gallery. On entry, bindData copies the list so that
 * back or tv_back can restore it and drop the edits. The mode string in activity and the index in
 * stepNum decide where a new photo goes. They also decide which index onActivityResult or onResume
 * starts uploading. AsyncUpLaod and AsyncUpLaodCut write each upload result onto the step at their
 * index. The confirm button finishes only once no step is still marked "正在上传".
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterCourseStep;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.model.ModelUpLoadPhoto;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.PictureUtil;
import com.zalrozo.app.tool.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

/**
 * 制作步骤
 */
public class ActivityCourseStep extends ActivityFrame implements AdapterCourseStep.OnStepClickListener{
	
	//type: 照片/步骤的标识  0 步骤 1照片
	private int stepNum = -1,type = 1;
	/**
	 * name holds the path of the last camera output file. activity holds the mode: "step" for the
	 * header add button, "ActivityCourse" to replace a tapped step's photo, or
	 * "ActivityCourseStep" to insert after a step. url is the tapped step's local image path,
	 * passed to the crop screen.
	 */
	private String name,activity = "",url = "";
	//选择照片布局、查看步骤照片布局、引导遮罩
	private RelativeLayout rl_ptoto,rl_step,rl_zhezhao;
	//底部弹出动画
	private Animation slide_bottom;
	//拍照或从手机相册上传按钮
	private Button btn_Gallery,btn_Photograph,btn_close;
	private ImageView iv_add_step,iv_close,iv_paixu,iv_photo;
	private LinearLayout ll_photo,ll_no_step;
	private TextView tv_back,tv_title,tv_top_right,tv_cut,tv_replace;
	//步骤列表
	private ListView lv_step;
	//查看时的照片
	private Bitmap bitmap = null;
	//进行操作前的步骤数据 用于取消操作时还原
	private List<ModelStep> modelSteps;
	//制作步骤的适配器
	private AdapterCourseStep adapterCourseStep;
	private SelectDialog dialog;
	private ModelUpLoadPhoto upLoadPhoto;
	/**
	 * Upload endpoint shared by both upload tasks, built on the SanBoxUrl.Url prefix.
	 */
	private String url_upload = SanBoxUrl.Url + "/sanbox/upload?";
	/**
	 * onActivityResult sets this to false after it starts an upload, so the onResume that follows
	 * skips starting another one and resets it to true.
	 */
	private boolean flag = true;
	private SharedPreferences sharedPreferences;
	private ModelStep step;
	/**
	 * onResume reads this static cropped image in "ActivityCourse" mode, and AsyncUpLaodCut sets
	 * it back to null when its upload ends.
	 */
	public static Bitmap cutBitmap =  null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first, because bindData and bindListener use the view fields it
		// assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_step);
		initView();
		bindData();
		bindListener();
	}

	
	/**
	 * @说明
	 * 绑定监听
	 */
	private void bindListener() {
		tv_top_right.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		iv_add_step.setOnClickListener(this);
		btn_Gallery.setOnClickListener(this);
		btn_Photograph.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		iv_paixu.setOnClickListener(this);
		tv_cut.setOnClickListener(this);
		tv_replace.setOnClickListener(this);
		iv_photo.setOnClickListener(this);
		rl_step.setOnClickListener(this);
		rl_zhezhao.setOnClickListener(this);
	}

	
	/**
	 * @说明
	 *  绑定数据
	 */
	private void bindData() {
		// This preference file holds the "isfirst" flag that onResume reads to decide whether to
		// show the guide mask.
		sharedPreferences = getSharedPreferences("SanBox", Context.MODE_APPEND);
		//创建步骤集合对象 用于保存进行操作前的数据 用于取消操作时还原
		modelSteps = new ArrayList<ModelStep>();
		// The copy holds the same ModelStep objects, so a restore brings back the list's
		// membership and order. Field changes made on those objects, such as setUrl, stay.
		modelSteps.addAll(ActivityCourseNew.steps);
		
		//制作步骤的适配器
		adapterCourseStep = new AdapterCourseStep(this,ActivityCourseNew.steps);
		lv_step.setAdapter(adapterCourseStep);
		adapterCourseStep.setOnStepClickListener(this);
		lv_step.setDividerHeight(0);
		//顶部信息
		tv_title.setText("制作步骤");
		tv_top_right.setText("确定");
		slide_bottom = AnimationUtils.loadAnimation(this, R.anim.slide_bottom);
	}
	
	/**
	 * @说明
	 *  初始化View
	 */
	private void initView() {
		rl_zhezhao = (RelativeLayout) findViewById(R.id.rl_zhezhao);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		tv_replace = (TextView) findViewById(R.id.tv_replace);
		tv_cut = (TextView) findViewById(R.id.tv_cut);
		rl_step = (RelativeLayout) findViewById(R.id.rl_step);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		rl_ptoto = (RelativeLayout) findViewById(R.id.rl_ptoto);
		btn_Gallery = (Button) findViewById(R.id.btn_Gallery);
		btn_Photograph = (Button) findViewById(R.id.btn_Photograph);
		btn_close = (Button) findViewById(R.id.btn_close);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		lv_step = (ListView) findViewById(R.id.lv_step);
		ll_no_step = (LinearLayout) findViewById(R.id.ll_no_step);
		iv_add_step = (ImageView) findViewById(R.id.iv_add_step);
		iv_paixu = (ImageView) findViewById(R.id.iv_paixu);
	}
	
	/**
	 * @说明
	 * 显示上传中的Dialog
	 */
	private void showSendingDialog(){
		dialog = new SelectDialog(this,R.style.dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	//操作完成之后返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only when name points at a file that exists; requestCode and resultCode are not
		// checked.
		if(name!= null && !name.equals("") && new File(name).exists()){
			if("step".equals(activity)){
				// Appends the step with an id equal to the old size, for example id "3" at index 3
				// when 3 steps existed, then uploads that last index.
				ActivityCourseNew.steps.add(new ModelStep(ActivityCourseNew.steps.size()+"","", name, "", "", "正在上传", "", null));
				AsyncUpLaod asyncUpLaod = new AsyncUpLaod(name, ActivityCourseNew.steps.size()-1);
				asyncUpLaod.execute();
			}else if("ActivityCourse".equals(activity)){
				rl_step.setVisibility(View.GONE);
				// Replace mode keeps the step in place and only swaps its local path and upload
				// state.
				ActivityCourseNew.steps.get(stepNum).setImgurl(name);
				ActivityCourseNew.steps.get(stepNum).setUpload("正在上传");
				AsyncUpLaod asyncUpLaod = new AsyncUpLaod(name, stepNum);
				asyncUpLaod.execute();
			}else if("ActivityCourseStep".equals(activity)){
				// Insert mode rebuilds the list around stepNum. With stepNum 1 and steps
				// [a,b,c,d], the result is [a,b,new,c,d], and index 2 is uploaded.
				List<ModelStep> modelSteps = new ArrayList<ModelStep>();
				modelSteps.addAll(ActivityCourseNew.steps);
				ActivityCourseNew.steps.clear();
				for (int i = 0; i < stepNum+1; i++) {
					ActivityCourseNew.steps.add(modelSteps.get(i));
				}
				ActivityCourseNew.steps.add(new ModelStep(ActivityCourseNew.steps.size()+"","", name, "", "", "正在上传", "", null));
				for (int i = stepNum+1; i < modelSteps.size(); i++) {
					ActivityCourseNew.steps.add(modelSteps.get(i));
				}
				AsyncUpLaod asyncUpLaod = new AsyncUpLaod(name, stepNum+1);
				asyncUpLaod.execute();
			}
			flag = false;
		}
		// Runs even when no photo was taken, so the list reflects any changes made elsewhere.
		adapterCourseStep.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//重载onResume()
	@Override
	protected void onResume() {
	// On the first visit, the guide mask replaces both the list and the empty view, and the flag
	// is saved as false so later visits skip it.
	if(sharedPreferences.getBoolean("isfirst",true)){
			rl_zhezhao.setVisibility(View.VISIBLE);
			ll_no_step.setVisibility(View.GONE);
			lv_step.setVisibility(View.GONE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isfirst",false);
			editor.commit();
		}else{
			rl_zhezhao.setVisibility(View.GONE);
			if(ActivityCourseNew.steps.size() > 0){
				ll_no_step.setVisibility(View.GONE);
				lv_step.setVisibility(View.VISIBLE);
			}else{
				ll_no_step.setVisibility(View.VISIBLE);
				lv_step.setVisibility(View.GONE);
			}
			
		}
		// The sort button appears only when there is at least one step.
		if(ActivityCourseNew.steps.size() > 0){
			iv_paixu.setVisibility(View.VISIBLE);
		}else{
			iv_paixu.setVisibility(View.GONE);
		}
		// Gallery picks go through startActivity rather than for a result, so their new steps are
		// picked up here on return. The mode in activity decides which index starts uploading.
		// After a camera result the upload has already started in onActivityResult.
		if(!flag){
			flag = true;
		}else if("step".equals(activity)){
			if(ActivityCourseNew.steps.size() > 0){
			// Starts at index 0; AsyncUpLaod.onPostExecute then moves forward one index at a time
			// to the end of the list.
			ActivityCourseNew.steps.get(0).setUpload("正在上传");
			AsyncUpLaod asyncUpLaod = new AsyncUpLaod(ActivityCourseNew.steps.get(0).getImgurl(), 0);
			asyncUpLaod.execute();
			}
		}else if("ActivityCourse".equals(activity)){
			rl_step.setVisibility(View.GONE);
			// stepNum must be a valid index here, as set by OnStepClick. A waiting cropped image
			// is uploaded and also stored on the step; otherwise the step's local path is uploaded
			// again.
			ActivityCourseNew.steps.get(stepNum).setUpload("正在上传");
			if(cutBitmap !=null ){
				ActivityCourseNew.steps.get(stepNum).setCutimage(cutBitmap);
				AsyncUpLaodCut asyncUpLaodCut = new AsyncUpLaodCut(cutBitmap, stepNum);
				asyncUpLaodCut.execute();
			}else{
				AsyncUpLaod asyncUpLaod = new AsyncUpLaod(ActivityCourseNew.steps.get(stepNum).getImgurl(), stepNum);
				asyncUpLaod.execute();
			}
		}else if("ActivityCourseStep".equals(activity)){
			// Uploads the step just after stepNum when it exists. The chain then continues only
			// through following steps that have a local path and no remote url.
			if(ActivityCourseNew.steps.size() > stepNum+1){
				ActivityCourseNew.steps.get(stepNum+1).setUpload("正在上传");
				AsyncUpLaod asyncUpLaod = new AsyncUpLaod(ActivityCourseNew.steps.get(stepNum+1).getImgurl(), stepNum+1);
				asyncUpLaod.execute();
			}
		}
		adapterCourseStep.notifyDataSetChanged();
		super.onResume();
	}
	

	//重载OnKeyDown
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Back first closes the open photo viewer. Only when the viewer is closed does it
        	// restore the snapshot and leave.
        	if(rl_step.getVisibility() == View.VISIBLE){
        		rl_step.setVisibility(View.GONE);
        	}else{
        		ActivityCourseNew.steps.clear();
        		ActivityCourseNew.steps.addAll(modelSteps);
        		finish();
        	}
        	return true;
        }
        // Only the back key is reported as handled; other keys reach the default handling.
        return super.onKeyDown(keyCode, event);
	}

	//点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击返回按钮
		case R.id.tv_back:
			// Same restore as the back key, so steps added or inserted during this visit are
			// dropped.
			ActivityCourseNew.steps.clear();
			ActivityCourseNew.steps.addAll(modelSteps);
			finish();
			break;
		//点击添加步骤图片
		case R.id.iv_add_step:
			// type 0 and mode "step" go to the gallery bundle when btn_Gallery is pressed.
			type = 0;
			activity = "step";
			rl_ptoto.setVisibility(View.VISIBLE);
			ll_photo.startAnimation(slide_bottom);
			break;
		// Dismissing the guide mask shows the list when steps exist, or the empty view when none
		// do.
		case R.id.rl_zhezhao:
			rl_zhezhao.setVisibility(View.GONE);
			if(ActivityCourseNew.steps.size() > 0){
				ll_no_step.setVisibility(View.GONE);
				lv_step.setVisibility(View.VISIBLE);
			}else{
				ll_no_step.setVisibility(View.VISIBLE);
				lv_step.setVisibility(View.GONE);
			}
			break;
		//照片后面的布局
		case R.id.rl_step:
			if(bitmap != null){
				bitmap.recycle();
			}
			rl_step.setVisibility(View.GONE);
			break;
			//重新选择照片
		case R.id.tv_replace:
			rl_ptoto.setVisibility(View.VISIBLE);
			ll_photo.startAnimation(slide_bottom);
			break;
			//剪裁
		case R.id.tv_cut:
			// The crop screen gets the tapped step's local path. onResume then looks for a cropped
			// result in the static cutBitmap.
			Intent intent = new Intent(this,ActivityCutPhoto.class);
			intent.putExtra("url", url);
			 startActivity(intent);
			break;
			//点击照片
		case R.id.iv_photo:
			if(bitmap != null){
				bitmap.recycle();
			}
			rl_step.setVisibility(View.GONE);
			break;
			//排序 跳转到排序界面
		case R.id.iv_paixu:
			openActivity(this, ActivityStep.class);
			break;
			//图库选图
		case R.id.btn_Gallery:
			// The gallery screen gets the type and mode. It also gets the step index as "num" once
			// any step index has been set.
			Intent intGallery = new Intent(this, ActivityFolder.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			bundle.putString("activity", activity);
			if(stepNum !=-1){
				bundle.putInt("num", stepNum);
			}
			intGallery.putExtras(bundle);
			startActivity(intGallery);
			rl_ptoto.setVisibility(View.GONE);
			break;
			//启动相机拍照
		case R.id.btn_Photograph:
			// The file name is "sanbox" plus a 14-digit timestamp plus ".jpg" at the external
			// storage root, so two captures in the same second share a name.
			SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyyMMddHHmmss");     
			   String   date    =    sDateFormat.format(new    Date());  
			Intent intPhotograph = new Intent("android.media.action.IMAGE_CAPTURE");
			name = Environment.getExternalStorageDirectory().getAbsolutePath();
			name += "/sanbox"+date+".jpg";
			intPhotograph.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(name)));
			// Request code 0; onActivityResult tells results apart by the mode in activity, not by
			// this code.
			startActivityForResult(intPhotograph, 0);
			rl_ptoto.setVisibility(View.GONE);
			break;
			//关闭选择照片布局
		case R.id.btn_close:
			rl_ptoto.setVisibility(View.GONE);
			break;
			//关闭选择照片布局
		case R.id.iv_close:
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.tv_top_right:
			// Steps marked "上传失败" do not block confirming; only steps still marked "正在上传" do.
			boolean flagUpLoad = true;
			for (int i = 0; i < ActivityCourseNew.steps.size(); i++) {
				if(ActivityCourseNew.steps.get(i).getUpload().equals("正在上传")){
					flagUpLoad = false;
					break;
				}
			}
			if(flagUpLoad){
				
				// Sets the static save flag on ActivityCourseNew before finishing.
				ActivityCourseNew.isSave = true;
			finish();
			}else{
				showMsg("正在上传图片,请稍等!");
			}
			break;
		}
		// The superclass handler runs after every case, including the ones that call finish.
		super.onClick(v);
	}
	@Override
	public void OnStepClick(int pos) {
		// Switches to replace mode for the tapped step. The viewer shows the step's cropped bitmap
		// first, else its remote url when that is not empty. Otherwise iv_photo keeps whatever
		// image it showed before.
		stepNum = pos;
		type = 1;
		activity = "ActivityCourse";
		step = ActivityCourseNew.steps.get(pos);
		url = ActivityCourseNew.steps.get(pos).getImgurl();
		if(step.getCutimage() != null){
			iv_photo.setImageBitmap(step.getCutimage());
		}else if(!ActivityCourseNew.steps.get(pos).getUrl().equals("")){
			Utils.loadImageEX(ActivityCourseNew.steps.get(pos).getUrl(), iv_photo);
		}
		rl_step.setVisibility(View.VISIBLE);
		
	}
	//上传图片
	private class AsyncUpLaod extends AsyncTask<String, Void, String> {
		private String name;
		private int pos;
		private ModelUpLoadPhoto upLoadPhoto = new ModelUpLoadPhoto();
		/**
		 * pos is fixed when the task is created. If the list is rebuilt before the upload ends,
		 * the result goes to whatever step then sits at that index.
		 */
		public AsyncUpLaod(String name,int pos) {
			this.name = name;
			this.pos = pos;
		}
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The parsed response goes into this task's own upLoadPhoto field, which
				// onPostExecute reads on the UI thread.
				JSONObject jsonObject = new JSONObject(
						PictureUtil.compressImageAndUpload(url_upload, name,
								960, 0, 80));
				upLoadPhoto = new ModelUpLoadPhoto();
				upLoadPhoto.setName(HttpClientUtils.parseJSONString(jsonObject,
						"name"));
				upLoadPhoto.setOriginalName(HttpClientUtils.parseJSONString(
						jsonObject, "originalName"));
				upLoadPhoto.setUrl(HttpClientUtils.parseJSONString(jsonObject,
						"url"));
				upLoadPhoto.setSize(HttpClientUtils.parseJSONInt(jsonObject,
						"size"));
				upLoadPhoto.setType(HttpClientUtils.parseJSONString(jsonObject,
						"type"));
				upLoadPhoto.setState(HttpClientUtils.parseJSONString(jsonObject,
						"state"));
			} catch (JSONException e) {
				// On a JSONException the model keeps no url from the response, and onPostExecute
				// treats a null or empty url as a failure.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Success requires a non-empty url in the response.
			if (upLoadPhoto.getUrl() != null && !upLoadPhoto.getUrl().equals("")) {
				ActivityCourseNew.steps.get(pos).setUrl(upLoadPhoto.getUrl());
				ActivityCourseNew.steps.get(pos).setUpload("上传成功");
			}else{
				ActivityCourseNew.steps.get(pos).setUpload("上传失败");
			}
			adapterCourseStep.notifyDataSetChanged();
			// activity is read when the upload ends, not when it started. "step" mode always moves
			// on to the next index, insert mode moves on only to steps still lacking a remote url,
			// and replace mode does not chain.
			if("step".equals(activity)){
				if(ActivityCourseNew.steps.size() > pos+1){
					AsyncUpLaod asyncUpLaod = new AsyncUpLaod(ActivityCourseNew.steps.get(pos+1).getImgurl(), pos+1);
					asyncUpLaod.execute();
				}
			}else if("ActivityCourseStep".equals(activity)){
				if(ActivityCourseNew.steps.size() > pos+1 && !ActivityCourseNew.steps.get(pos+1).getImgurl().equals("") && ActivityCourseNew.steps.get(pos+1).getUrl().equals("")){
					AsyncUpLaod asyncUpLaod = new AsyncUpLaod(ActivityCourseNew.steps.get(pos+1).getImgurl(), pos+1);
					asyncUpLaod.execute();
				}
			}
		}
	}

	@Override
	public void OnAddStepClick(int pos) {
		stepNum = pos;
		type = 0;
		activity = "ActivityCourseStep";
		rl_ptoto.setVisibility(View.VISIBLE);
		ll_photo.startAnimation(slide_bottom);
		
	}
	//触摸其他位置关闭输入法 
	public boolean isClickEt(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) { // 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	@Override  
    public boolean dispatchTouchEvent(MotionEvent event) {               
        // The keyboard check runs only on ACTION_DOWN, which is still passed on to the normal
        // dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {  
            View v = getCurrentFocus();  
            if (isClickEt(v, event)) {  
                final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
                if (inputMethodManager != null) {  
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);  
                }  
            }  
            return super.dispatchTouchEvent(event);  
        }  
        // 必不可少，否则所有的组件都不会有TouchEvent了  
        if (getWindow().superDispatchTouchEvent(event)) {  
            return true;  
        }  
        return onTouchEvent(event);  
    }  
	//上传剪切之后的图片
	private class AsyncUpLaodCut extends AsyncTask<String, Void, String> {
		private Bitmap bitmap;
		private int pos;
		private ModelUpLoadPhoto upLoadPhoto = new ModelUpLoadPhoto();
		public AsyncUpLaodCut(Bitmap bitmap,int pos) {
			this.bitmap = bitmap;
			this.pos = pos;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Errors are handled as in AsyncUpLaod: a JSONException leaves the url unset, so
				// the step is marked as failed.
				JSONObject jsonObject = new JSONObject(PictureUtil.cutphotoAndUpload(url_upload, bitmap, 80));
				upLoadPhoto = new ModelUpLoadPhoto();
				upLoadPhoto.setName(HttpClientUtils.parseJSONString(jsonObject,
						"name"));
				upLoadPhoto.setOriginalName(HttpClientUtils.parseJSONString(
						jsonObject, "originalName"));
				upLoadPhoto.setUrl(HttpClientUtils.parseJSONString(jsonObject,
						"url"));
				upLoadPhoto.setSize(HttpClientUtils.parseJSONInt(jsonObject,
						"size"));
				upLoadPhoto.setType(HttpClientUtils.parseJSONString(jsonObject,
						"type"));
				upLoadPhoto.setState(HttpClientUtils.parseJSONString(jsonObject,
						"state"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (upLoadPhoto.getUrl() != null && !upLoadPhoto.getUrl().equals("")) {
				ActivityCourseNew.steps.get(pos).setUrl(upLoadPhoto.getUrl());
				ActivityCourseNew.steps.get(pos).setUpload("上传成功");
			}else{
				ActivityCourseNew.steps.get(pos).setUpload("上传失败");
			}
			// Clears the static crop so that a later "ActivityCourse" onResume uploads the step's
			// path instead of the same crop again.
			cutBitmap = null;
			adapterCourseStep.notifyDataSetChanged();
			
			
		}
	}
}
