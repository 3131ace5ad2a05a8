/*
 * Lets a user compose a tutorial, save it as a local draft and publish it through a web-service
 * request. The tutorial being edited lives in public static fields that other classes can reach,
 * and initInfo redraws the summary rows from them on every onResume. bindData resets those fields,
 * then fills them from a passed course detail, from a stored draft chosen by id, or from the
 * user's last draft if they accept the prompt. A picked or photographed cover is uploaded by one
 * of two AsyncTasks; on success its URL goes into imageUrl and a draft is saved. createDraft
 * flattens the lists into comma-joined strings that readCourse splits back, and createCourse
 * validates the fields before sending createCourse or updateCourse.
 */
package com.zalrozo.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.business.BusinessCourseDraft;
import com.zalrozo.app.model.ModelCourseDetail;
import com.zalrozo.app.model.ModelCourseDraft;
import com.zalrozo.app.model.ModelEffects;
import com.zalrozo.app.model.ModelMaterialTool;
import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.model.ModelUpLoadPhoto;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.PictureUtil;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.pop.AutoBtnPop;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

/**
 * 发布新教程
 */
public class ActivityCourseNew extends ActivityFrame {
	private TextView tv_back;
	private TextView tv_upload;
	private TextView tv_title;
	private TextView tv_step;
	private TextView tv_tool;
	private TextView tv_time;
	private TextView tv_draft;
	private TextView tv_send;
	private TextView tv_titles;
	private TextView tv_top_right;
	
	private ImageView iv_title;
	private ImageView iv_step;
	private ImageView iv_tool;
	private ImageView iv_time;
	private ImageView iv_close;
	private ImageView iv_cover;
	private ImageView iv_cover_bg;
	private Button btn_Gallery;
	private Button btn_Photograph;
	private Button btn_close;
	
	private RelativeLayout rl_title;
	private RelativeLayout rl_step;
	private RelativeLayout rl_tool;
	private RelativeLayout rl_time;
	private RelativeLayout rl_ptoto;
	private RelativeLayout rl_image;
	
    private LinearLayout ll_photo;
    private Animation slide_bottom;
    
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private BusinessCourseDraft businessCourseDraft;
    private SharedPreferences sharedPreferences;
    private ModelUpLoadPhoto upLoadPhoto;
    private ModelCourseDetail courseDetail;
    private WindowManager windowManager;
    private SelectDialog dialog;
    private Intent intent;
    
    /**
     * Timestamp of the last draft written by createDraft; after an insert it is used to look up
     * the new row's id.
     */
    private String time;
    /**
     * Optional JSON object string from the "data" extra; createCourse copies each of its keys into
     * the request parameters, replacing any key of the same name.
     */
    private String data;
    /**
     * Absolute path given to the camera app for the photo; onActivityResult uploads the file only
     * if it exists at this path.
     */
    private String name;
    /**
     * Remote URL of the uploaded cover; empty means no upload has succeeded yet, and createCourse
     * refuses to publish while it is empty.
     */
    private String imageUrl = "";
    /**
     * Local file path of the current cover; initInfo compares it with the "fengmian" preference to
     * tell whether a newly picked image still needs uploading.
     */
    private String imageUrl_d = "";
    
    /**
     * The static tutorial fields outlive this activity instance, which is why bindData resets
     * every one of them before filling them in.
     */
    public static List<ModelEffects> effects;
    public static List<ModelMaterialTool> materials;
    public static List<ModelMaterialTool> tools;
    public static List<ModelStep> steps;
    /**
     * -1 means no category chosen; initInfo and createCourse both test for it.
     */
    public static int category=-1;
    public static String categoryName="";
    public static String effectsName="";
    public static String title="";
    public static String intro="";
    public static int min=0;
    public static int nandu=0;
    /**
     * 0 means unset; showAgeBtn stores list position plus one, so 1, 2 and 3 map to the three age
     * ranges shown by initInfo.
     */
    public static int age=0;
    /**
     * Cropped cover bitmap; when set, initInfo uploads it instead of the file path, and
     * AsyncUpLaodCut clears it once the upload finishes.
     */
    public static Bitmap cutImage = null;
    /**
     * When true and no new cover is waiting, initInfo saves a draft silently; createDraft always
     * resets it to false.
     */
    public static boolean isSave = false;
    
    /**
     * Becomes false when a course or a draft id is passed in, so the resume-draft prompt is
     * offered only for a fresh tutorial.
     */
    private  boolean isOpenDraft = true;
    private int ivHeight = 0;
    private String url_upload = SanBoxUrl.Url + "/api/upload?";
    /**
     * 0 means no homework; any other value skips the draft prompt and, after publishing, links the
     * new course to this homework.
     */
    private int homeworkId;
    /**
     * Id of the local draft row, -1 while none exists; it decides between update and insert in
     * createDraft and which draft is deleted after publishing.
     */
    private int courseId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_course);
		// initView must run first because bindData already touches iv_cover and tv_upload.
		initView();
		bindData();
		bindListener();
	}
	
	//发布提示
	private void showSendingDialog() {
		// Cannot be closed by touching outside; the request callback in createCourse dismisses it.
		dialog = new SelectDialog(this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	//绑定数据
	private void bindData(){
		data = getIntent().getStringExtra("data");
		// Holds the user id used to scope drafts and the "fengmian" key through which a picked
		// cover path reaches initInfo.
		sharedPreferences = getSharedPreferences("SanBox", Context.MODE_APPEND);
		// Without this reset a new tutorial would inherit the values left by the previous instance
		// of this screen.
		materials = new ArrayList<ModelMaterialTool>();
		tools = new ArrayList<ModelMaterialTool>();
		steps = new ArrayList<ModelStep>();
		category=-1;
		effects = new ArrayList<ModelEffects>();
	    categoryName="";
	    effectsName="";
	    title="";
	    intro="";
	    min=0;
		nandu=0;
		age=0;
		cutImage = null;
		isSave = false;
		// Shows the same placeholder while loading, for an empty URI and on failure, caches in
		// memory and on disk, and decodes at a power-of-two subsample in RGB_565, which uses two
		// bytes per pixel instead of four.
		imageLoader = ImageLoader.getInstance();  
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.zanweitu).showImageForEmptyUri(R.drawable.zanweitu).showImageOnFail(R.drawable.zanweitu).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	    .bitmapConfig(Bitmap.Config.RGB_565).build();
		
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		final int width = windowManager.getDefaultDisplay().getWidth();
		ViewTreeObserver vto = iv_cover.getViewTreeObserver();
		// The cover's height is known only after layout, so the listener removes itself first and
		// runs once, making the cover a square of that height.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
		   public void onGlobalLayout() {
			   iv_cover.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			   ivHeight = iv_cover.getHeight();
			   RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ivHeight,ivHeight);
			   // Centres the square horizontally: for a 1080 px wide display and a 600 px tall
			   // cover each margin is (1080 - 600) / 2 = 240.
			   params.leftMargin = (width - ivHeight) / 2;
			   params.rightMargin = (width - ivHeight) / 2;
		       iv_cover.setLayoutParams(params);
		       iv_cover_bg.setLayoutParams(params);
		       iv_cover_bg.setBackgroundResource(R.drawable.view_jiaochengbuzhou_yuanjiao);
			}
		});
		slide_bottom = AnimationUtils.loadAnimation(this, R.anim.slide_bottom);
		
		intent = getIntent();
		homeworkId =intent.getIntExtra("homeworkId", 0);
		courseId = intent.getIntExtra("courseId",-1);
		// A passed course means editing a published tutorial: its values fill the static fields
		// and the draft prompt is suppressed.
		courseDetail = (ModelCourseDetail) intent.getSerializableExtra("course");
		 
		if (courseDetail!=null) {
			isOpenDraft = false;
			title = courseDetail.getTitle();
			intro = courseDetail.getIntro();
			imageUrl = courseDetail.getImgurl();
			if(!imageUrl.equals("")){
				Utils.loadImageAll(imageUrl, iv_cover,480);
		    	tv_upload.setText("上传成功");
	            tv_upload.setVisibility(View.VISIBLE);
			}
			nandu = courseDetail.getComplexity();
			category = courseDetail.getCategoryId();
			min = courseDetail.getSpend();
			age = courseDetail.getAgeLevel();
			effects.addAll(courseDetail.getEffects());
			materials.addAll(courseDetail.getMaterials());
			tools.addAll(courseDetail.getTools());
			categoryName = courseDetail.getCategoryName();
			// The shown effect name is taken from the first effect only.
			effectsName = courseDetail.getEffects().get(0).getName();
			// Only steps that have an image are kept, each marked as already uploaded and carrying
			// its remote image URL.
			for(int i=0;i<courseDetail.getSteps().size();i++){
				   if(!"".equals(courseDetail.getSteps().get(i).getImgurl())){
					   steps.add(new ModelStep("", courseDetail.getSteps().get(i).getIntro(),"","","","上传成功",courseDetail.getSteps().get(i).getImgurl(),null));
				   }
			    }   
		}
		businessCourseDraft = new BusinessCourseDraft(this);
		// A draft id in the intent loads that draft; if no row matches, the fields stay empty but
		// the id is kept, so later saves go through the update path.
		if (courseId != -1) {
			isOpenDraft = false;
			if (businessCourseDraft.getCourseDraftById(courseId).size()>0) {
				readCourse(businessCourseDraft.getCourseDraftById(courseId).get(0));
			}
		}
		// The prompt offers the last entry of the user's draft list, identified by the time it was
		// saved.
		if(isOpenDraft && homeworkId==0){
			final List<ModelCourseDraft> cd= businessCourseDraft.getAllCourseDraft(sharedPreferences.getInt("userId",-1));
			if(cd!=null &&cd.size()>0){
				String time = cd.get(cd.size()-1).getTime();
				showDialog(time,cd);
			}
		}
	}
	
	/**
	 * "Continue" loads the draft, adopts its id so later saves update the same row, and calls
	 * initInfo because onResume has already drawn the empty state; "Write new" only closes the
	 * dialog.
	 */
	private void showDialog(String time,final List<ModelCourseDraft> cd){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		builder.setTitle("");  
		builder.setMessage("发现您于"+time+ "有一篇未完成的教程");  
		builder.setNeutralButton("继续完成",new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	readCourse(cd.get(cd.size()-1));
		    	courseId=cd.get(cd.size()-1).getId();
		    	initInfo();
		    }
		});
		builder.setPositiveButton("写新教程", null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
	    dialog.show();
	}
   
	
	
	/**
	 * Reverses createDraft: every column is split on commas and entries are matched by index, so
	 * the i-th name pairs with the i-th remark.
	 */
	private void readCourse(ModelCourseDraft cd){
		title = cd.getTitle();
	    intro = cd.getIntro();
		imageUrl=cd.getImgurls();
		imageUrl_d = cd.getImgurl();
		// A local file is preferred for display when its path was saved; otherwise the remote URL
		// is loaded with a suffix added; nothing is loaded without an uploaded URL.
		if(!imageUrl.equals("")){
			if (!imageUrl_d.equals("")) {
				imageLoader.displayImage("file://" + imageUrl_d, iv_cover,options);
			}
			else {
			    imageLoader.displayImage(imageUrl+"!_s320", iv_cover,options);
			}
		}
		nandu = cd.getComplexity();
		category = cd.getCategory();
		min = cd.getSpend();
		if (null!=cd.getAgeLevel()) {
			age = cd.getAgeLevel();
		}
		// String.split drops trailing empty strings, so the stored "3,5," yields ["3","5"], while
		// an empty column yields [""], which the emptiness checks below skip.
		String effects_s[] = cd.getEffects().split(",");
		String effectsName_s[] = cd.getEffectsName().split(",");
		categoryName=cd.getCategoryName();
		// Each non-empty id is parsed with Integer.valueOf and paired with the name at the same
		// index.
		for(int i=0; i<effects_s.length; i++){
			if(!effects_s[i].equals("")) {
			    effects.add(new ModelEffects(Integer.valueOf(effects_s[i]), effectsName_s[i]));
			}			
		}
		
		String materials_name[] = cd.getMaterials_name().split(",");
		String materials_remark[] = cd.getMaterials_remark().split(",");
		for(int i=0; i<materials_name.length; i++){
			if (!"".equals(materials_name[i])) {
			    materials.add(new ModelMaterialTool(materials_name[i], materials_remark[i]));			
			}
		}
		String tools_name[] = cd.getTools_name().split(",");
		String tools_remark[] = cd.getTools_remark().split(",");
		for(int i=0; i<tools_name.length; i++){
			if (!"".equals(tools_name[i])) {
			    tools.add(new ModelMaterialTool(tools_name[i], tools_remark[i]));

			}
		}
		
		cd.getSteps_title().split(",");
		String steps_intro[] = cd.getSteps_intro().split(",");
		String steps_imgurl[] = cd.getSteps_imgurl().split(",");
		String steps_imgurls[] = cd.getSteps_imgurls().split(",");
		// "无" is the placeholder createDraft writes for an empty step field; steps with an empty
		// or placeholder remote URL are dropped, so only uploaded steps come back, and
		// placeholders in intro and local path turn back into "".
		for(int i=0; i<steps_imgurls.length; i++){
			if (!"".equals(steps_imgurls[i]) && !"无".equals(steps_imgurls[i])) {
			    steps.add(new ModelStep("", "无".equals(steps_intro[i]) ? "" : steps_intro[i], "无".equals(steps_imgurl[i]) ? "" : steps_imgurl[i],"","","上传成功",steps_imgurls[i],null));
			}
		}
	}
	
	//创建草稿
	private void createDraft(boolean isshow){
		BusinessCourseDraft bcd = new BusinessCourseDraft(this);
		ModelCourseDraft draft = new ModelCourseDraft();
		draft.setTitle(title);
		draft.setIntro(intro);
		draft.setAttention("");
		draft.setCategory(category);
		draft.setCategoryName(categoryName);
		draft.setImgurl(imageUrl_d);
		draft.setImgurls(imageUrl);
		draft.setComplexity(nandu);
		draft.setSpend(min);
		draft.setAgeLevel(age);
		StringBuffer effects_s = new StringBuffer("");
		StringBuffer effectsName_s = new StringBuffer("");
		for(int i=0; i<effects.size(); i++){
			effects_s.append(effects.get(i).getId()+"");
			effects_s.append(",");
			effectsName_s.append(effects.get(i).getName());
            effectsName_s.append(",");
		}
		draft.setEffects(effects_s.toString());
		draft.setEffectsName(effectsName_s.toString());
		StringBuffer materials_name = new StringBuffer("");
		StringBuffer materials_remark = new StringBuffer("");
		for(int i=0; i<materials.size(); i++){
			// A material is saved only when both name and remark are non-empty; tools are saved as
			// they are, since initInfo has already pruned incomplete ones.
			if (!materials.get(i).getName().equals("")&&!materials.get(i).getRemark().equals("")) {
				materials_name.append(materials.get(i).getName());
		        materials_name.append(",");
		        materials_remark.append(materials.get(i).getRemark());
		        materials_remark.append(",");
			}	
		}
		draft.setMaterials_name(materials_name.toString());
		draft.setMaterials_remark(materials_remark.toString());
		StringBuffer tools_name = new StringBuffer("");
		StringBuffer tools_remark = new StringBuffer("");
		for(int i=0; i<tools.size(); i++){
			tools_name.append(tools.get(i).getName());
	        tools_name.append(",");
	        tools_remark.append(tools.get(i).getRemark());
	        tools_remark.append(",");
		}
		draft.setTools_name(tools_name.toString());
		draft.setTools_remark(tools_remark.toString());
		StringBuffer steps_title = new StringBuffer("");
		StringBuffer steps_intro = new StringBuffer("");
		StringBuffer steps_imgurl = new StringBuffer("");
		StringBuffer steps_imgurls = new StringBuffer("");
		// Empty step fields are written as "无" so that every column keeps one slot per step; an
		// empty last value would otherwise vanish when split drops trailing empties, and the
		// columns would no longer line up.
		for(int i=0; i<steps.size(); i++){
			steps_title.append("");
		    steps_title.append(",");
		    if(steps.get(i).getIntro().equals("")){
		    	steps_intro.append("无");
		    }else{
		        steps_intro.append(steps.get(i).getIntro());
		    }
		    steps_intro.append(",");
		    if(steps.get(i).getImgurl().equals("")){
		        steps_imgurl.append("无");
		    }else{
		        steps_imgurl.append(steps.get(i).getImgurl());
		    }
		    steps_imgurl.append(",");
		    if(steps.get(i).getUrl().equals("")){
		        steps_imgurls.append("无");
		    }else{
		        steps_imgurls.append(steps.get(i).getUrl());
		    }
		    steps_imgurls.append(",");
		}
		draft.setSteps_imgurls(steps_imgurls.toString());
		draft.setSteps_title(steps_title.toString());
		draft.setSteps_intro(steps_intro.toString());
		draft.setSteps_imgurl(steps_imgurl.toString());
		draft.setTime(Utils.getSystemTime());
		time=draft.getTime();
		
		// With a known id the row is updated; otherwise it is inserted under the current user id.
		if (courseId!=-1) {
			draft.setId(courseId);
			bcd.updatCourseDraftById(draft);
		}else {
			draft.setUserId(sharedPreferences.getInt("userId",-1));
		    bcd.addCourseDraft(draft);
		    // The new row's id is read back by looking up its timestamp, so later saves update
		    // this row instead of adding another.
		    courseId = bcd.getCourseDraftByTime(time).get(0).getId();
		}
		// Clears the pending-save flag so initInfo does not save the same state again.
		isSave=false;
		if(isshow){
	        showMsg("已保存至'我的→草稿箱'");
		}
	    
	}
	
	private void bindListener() {
		// This activity is the listener for every control, and onClick dispatches on the view id.
		btn_Gallery.setOnClickListener(this);
		btn_Photograph.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		iv_cover.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		rl_title.setOnClickListener(this);
		rl_step.setOnClickListener(this);
		rl_tool.setOnClickListener(this);
		rl_time.setOnClickListener(this);
		tv_draft.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		tv_back.setOnClickListener(this);
	}

	private void initView() {
		iv_cover_bg = (ImageView) findViewById(R.id.iv_cover_bg);
		rl_image = (RelativeLayout) findViewById(R.id.rl_image);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		iv_step = (ImageView) findViewById(R.id.iv_step);
		iv_time = (ImageView) findViewById(R.id.iv_time);
		iv_tool = (ImageView) findViewById(R.id.iv_tool);
		iv_cover = (ImageView) findViewById(R.id.iv_cover);
		btn_Gallery = (Button) findViewById(R.id.btn_Gallery);
		btn_Photograph = (Button) findViewById(R.id.btn_Photograph);
		btn_close = (Button) findViewById(R.id.btn_close);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		rl_ptoto = (RelativeLayout) findViewById(R.id.rl_ptoto);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_step = (RelativeLayout) findViewById(R.id.rl_step);
		rl_tool = (RelativeLayout) findViewById(R.id.rl_tool);
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_step = (TextView) findViewById(R.id.tv_step);
		tv_tool = (TextView) findViewById(R.id.tv_tool);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_draft = (TextView) findViewById(R.id.tv_draft);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_upload = (TextView) findViewById(R.id.tv_upload);
		tv_titles = (TextView) findViewById(R.id.tv_titles);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_top_right.setVisibility(View.GONE);
	}
	
	/**
	 * Each branch handles its view, then the base class's onClick also runs for every click.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.iv_close:
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.btn_close:
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.tv_send:
			createCourse();
			break;
		case R.id.btn_Gallery:
			// The folder picker is told to pick a cover; initInfo later picks up a cover path
			// stored under "fengmian" in preferences on resume.
			Intent intent = new Intent(this, ActivityFolder.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			bundle.putString("activity", "fengmian");
			intent.putExtras(bundle);
			startActivity(intent);
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.btn_Photograph:
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String date = sDateFormat.format(new Date());
			Intent imageCaptureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			// A timestamped file name gives each photo its own file on external storage.
			name = Environment.getExternalStorageDirectory().getAbsolutePath();
			name = name + "/sanbox" + date + ".jpg";
			// EXTRA_OUTPUT makes the camera write the full-size image to this file instead of
			// returning a thumbnail; request code 0 brings control back to onActivityResult.
			imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(name)));
			startActivityForResult(imageCaptureIntent, 0);
			rl_ptoto.setVisibility(View.GONE);
			break;
		case R.id.tv_back:
			this.finish();
			break;
		case R.id.rl_step:
			openActivity(this, ActivityCourseStep.class);
			break;
		case R.id.iv_cover:
			rl_ptoto.setVisibility(View.VISIBLE);
			ll_photo.startAnimation(slide_bottom);
			break;
		case R.id.rl_title:
			openActivity(this, ActivityCourseTitle.class);
			break;
		case R.id.rl_tool:
			openActivity(this, ActivityClassify.class);
			break;
		case R.id.rl_time:
			showAgeBtn();
			break;
		case R.id.tv_draft:
			// A draft needs at least a title; without one only a message is shown.
			if (!title.equals("")) {
				createDraft(true);
			}else {
				showMsg("请输入标题!");
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	
	//创建教程
	private void createCourse() {
		Map<String, Object> param = new HashMap<String, Object>();		
		try {
			if(!title.equals("")){
				param.put("title", title); 
				if(!intro.equals("")){
				    param.put("intro", intro); 
				    if(!imageUrl.equals("")){				
				        param.put("imgurl", imageUrl); 
				        if(age!=0){
				        	param.put("ageLevel", age);
				        	if(category!=-1){
				        		param.put("category", category);
				        		if(effects.size()>0){
				        			JSONArray jsonEffects = new JSONArray();
				        		    for (int i = 0; i <effects.size(); i++) {
				        		    	JSONObject effect= new JSONObject();
				        		    	effect.put("id", effects.get(i).getId());
				        		    	jsonEffects.put(effect);
				        		    }
				        		    param.put("effects", jsonEffects); 
				        		    if(steps.size()>0){				
				        		    	JSONArray jsonStep = new JSONArray();
				        		    	for (int i = 0; i <steps.size(); i++) {
				        		    		// Steps without a remote image URL are left out of the
				        		    		// request.
				        		    		if(!steps.get(i).getUrl().equals("")){
				        		    		    JSONObject step = new JSONObject();
				        		    		    // A step's title is its 1-based position in the
				        		    		    // list, so if the second of three steps is skipped
				        		    		    // the sent titles are "1" and "3".
				        		    		    step.put("title", (i+1)+"");
				        		    		    step.put("intro", steps.get(i).getIntro());
				        		    		    step.put("imgurl", steps.get(i).getUrl());
				        		    		    jsonStep.put(step);
				        		    		}
				        		    	}
				        		    	param.put("steps", jsonStep); 
				        		    }else {
				        		    	showMsg("请添加步骤!");
				        		    }
				        		}
				        		else {
				        			showMsg("请选择能力!");
				        		}
				        	}else {
				        		showMsg("请选择分类!");
				        		return;
				        	}
				        }else {
				        	showMsg("请选择合适年龄!");
				        	return;
				        }
				    }else {
				    	showMsg("请添加封面图并上传成功!");
				    	return;
				    }
				}
				else {
					showMsg("请输入简介!");
					return;
				}
			}
			else {
				showMsg("请输入标题!");
				return;
			}
			
			// Materials and tools are sent as name/remark arrays and may be empty.
			JSONArray jsonMaterials = new JSONArray();
			for (int i = 0; i <materials.size(); i++) {
			    JSONObject materialv = new JSONObject();
			    materialv.put("name", materials.get(i).getName());
			    materialv.put("remark", materials.get(i).getRemark());
			    jsonMaterials.put(materialv);
			}
			param.put("materials", jsonMaterials); 
			
			JSONArray jsonTools = new JSONArray();
			for (int i = 0; i <tools.size(); i++) {
			    JSONObject tool = new JSONObject();
			    tool.put("name", tools.get(i).getName());
			    tool.put("remark", tools.get(i).getRemark());
			    jsonTools.put(tool);
			}
			param.put("tools", jsonTools); 
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//发布提示
	    showSendingDialog();
		
		// A passed course switches to the update method and adds its id.
		String methodName = "createCourse";
		if (courseDetail!=null) {
			methodName = "updateCourse";
			param.put("courseId",courseDetail.getId());
		}
		// Keys from the "data" extra are copied last, so they override any parameter of the same
		// name built above.
		if (data!=null) {
			try {
				JSONObject paramjson = new JSONObject(data);
				Iterator<String> iterator = paramjson.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					param.put(key, paramjson.get(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Utils.wsReq(methodName, param, this, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					// This local courseId is the server's id for the published course; the field
					// of the same name is the local draft id used below.
					int courseId = (Integer) ret.getDataValue("courseId");
					Intent intent = new Intent(ActivityCourseNew.this, ActivityCourseSuccess.class);
					intent.putExtra("courseId", courseId);
					intent.putExtra("title", title);
					intent.putExtra("intro", intro);
					intent.putExtra("imageurl", imageUrl);
					// The homework link request is not awaited: the success screen opens whatever
					// its outcome, and the result only shows a message.
					if (homeworkId!=0) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("homeworkId", homeworkId);
						params.put("courseId", courseId);
						Utils.wsReq("relaCourseAndHomework", params, ActivityCourseNew.this, new RequestCallback() {
							
							@Override
							public void complete(WsResult ret) {
								if (ret.isSucess()) {
									showMsg("已关联,等待审核");
								}else{
									showMsg(ret.getErrorMessage());
								}
							}
						});
					}
					// Once the course is published, its local draft is removed.
					if(ActivityCourseNew.this.courseId!=-1){
						BusinessCourseDraft businessCourseDraft = new BusinessCourseDraft(ActivityCourseNew.this);
						businessCourseDraft.deleteById(ActivityCourseNew.this.courseId);
					}
					startActivity(intent);
					ActivityCourseNew.this.finish();
				}else{
					// An authentication failure sends the user to the login screen instead of
					// showing the error.
					if (ret.isAuthFail()) {
						openActivity(ActivityCourseNew.this, ActivityLogin.class);
					}else{
					   showMsg(ret.getErrorMessage());
					}
				}				
				// Runs on every outcome, so the sending dialog never stays open.
				dialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (name!=null&&!name.equals("")) {
			File file = new File(name);
			if (file.exists()) {
				imageUrl_d = name;
			    imageLoader.displayImage("file://"+name, iv_cover,options);
			    tv_upload.setText("上传中");
			    tv_upload.setVisibility(View.VISIBLE);
			    AsyncUpLaod asyncUpLaod = new AsyncUpLaod(name);
			    asyncUpLaod.execute();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("发布教程");
		MobclickAgent.onResume(this);
		initInfo();
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("发布教程");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
    /**
     * Rebuilds each summary row from the static fields, marking a row checked when its required
     * values are present, and then starts a pending cover upload or autosaves.
     */
    private void initInfo(){
    	if(!"".equals(title)){
    		tv_titles.setText(title);
    	}else{
    		tv_titles.setText("需完善");
    	}
    	if(!"".equals(title)&&!"".equals(intro)){
    		iv_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_icon_checked_15x15));
    	}else{
    		iv_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_icon_arrow_camera_6_11));
    	}
		// Materials missing a name or remark are removed; i-- re-checks the same index, because
		// removing index 2 shifts the former index 3 into it.
		for (int i = 0; i < materials.size(); i++) {
			if (materials.get(i).getName().equals("")||materials.get(i).getRemark().equals("")) {
			    materials.remove(i);
			    i--;
			}
		}
		for (int i = 0; i < tools.size(); i++) {
			if (tools.get(i).getName().equals("")||tools.get(i).getRemark().equals("")) {
				tools.remove(i);
				i--;
			}
		}
		// Example: category "Art", two effects, one material and no tools shows "Art/2种能力 1种材料
		// 0种工具".
		if(category!=-1||effects.size()>0||materials.size()>0||tools.size()>0){
		    tv_tool.setText(categoryName+"/"+effects.size()+"种能力"+" "+materials.size()+"种材料 "+tools.size()+"种工具");
		}else {
			tv_tool.setText("需完善");
		}
    	if(category!=-1&&effects.size()>0){
    		iv_tool.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_icon_checked_15x15));
    	}else{
    		iv_tool.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_icon_arrow_camera_6_11));
    	}
    	if(age!=0){
    		String time ="";
    		switch (age) {
			case 1:
				time = "0~3岁";
				break;
			case 2:
				time = "3~6岁";
				break;
			case 3:
				time = "6岁以上";
				break;
			default:
				break;
			}
    	    tv_time.setText(time);
    	}else {
    		tv_time.setText("需完善");
		}
    	if(age!=0){
    		iv_time.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_icon_checked_15x15));
    	}else{
    		iv_time.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_icon_arrow_camera_6_11));
    	}
    	if(steps.size()>0){
    	    tv_step.setText(steps.size()+"张图片");
    		iv_step.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_icon_checked_15x15));
    	}else {
    		tv_step.setText("需完善");
			iv_step.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_icon_arrow_camera_6_11));
		}
    	// A stored path that differs from the current local cover means a new image was picked and
    	// still needs uploading.
    	String fengmian = sharedPreferences.getString("fengmian", "");
		if (!"".equals(fengmian)&&!fengmian.equals(imageUrl_d)) {
			imageUrl_d = sharedPreferences.getString("fengmian", "");
			tv_upload.setText("上传中");
		    tv_upload.setVisibility(View.VISIBLE);
			
			// A cropped bitmap takes priority over the file at the stored path.
			if (cutImage!=null) {
				iv_cover.setImageBitmap(cutImage);
				ActivityCourseNew.AsyncUpLaodCut asyncUpLaod = new ActivityCourseNew.AsyncUpLaodCut(cutImage);
			    asyncUpLaod.execute();
			}else {
			    imageLoader.displayImage("file://"+fengmian, iv_cover,options);
			    ActivityCourseNew.AsyncUpLaod asyncUpLaod = new ActivityCourseNew.AsyncUpLaod(fengmian);
			    asyncUpLaod.execute();
			}
		}else {
			// Autosaving only happens when no upload starts, because a successful upload saves a
			// draft itself.
			if (isSave) {
				createDraft(false);
			}
		}
	
    }
    /**
     * Shows the three age ranges as buttons.
     */
    private void showAgeBtn(){
    	final AutoBtnPop pop=new AutoBtnPop(this);
    	pop.create().addBtn("0~3岁", "3~6岁", "6岁以上").show();
    	pop.setOnClickListener(new AutoBtnPop.OnClickListener() {
			
			@Override
			public void onOther(int postion) {
				// Position 0, 1 or 2 becomes age 1, 2 or 3, matching the switch in initInfo.
				age = postion + 1;
				pop.dismiss();
				// Calls onResume directly to redraw the rows, which also re-runs the analytics
				// page calls.
				ActivityCourseNew.this.onResume();
			}

			@Override
			public void onCencle() {
				pop.dismiss();
			}
		});
    }
	
	//压缩图片上传
	private class AsyncUpLaod extends AsyncTask<String, Void, String> {
        private String name;		
		
		public AsyncUpLaod(String name) {
			this.name = name;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The upload response is a JSON object whose fields fill the shared upLoadPhoto;
				// only JSONException is caught, setting it to null.
				String result = PictureUtil.compressImageAndUpload(url_upload, name, 960,0,80);
				JSONObject param1;
				param1 = new JSONObject(result);
                // The result is passed through the outer field upLoadPhoto, not the task's return
                // value, which is always null.
                upLoadPhoto = new ModelUpLoadPhoto();	
                upLoadPhoto.setName(HttpClientUtils.parseJSONString(param1, "name"));
                upLoadPhoto.setOriginalName(HttpClientUtils.parseJSONString(param1, "originalName"));
                upLoadPhoto.setUrl(HttpClientUtils.parseJSONString(param1, "url"));
                upLoadPhoto.setSize(HttpClientUtils.parseJSONInt(param1, "size"));
                upLoadPhoto.setType(HttpClientUtils.parseJSONString(param1, "type"));
                upLoadPhoto.setState(HttpClientUtils.parseJSONString(param1, "state"));
			} catch (JSONException e) {
				upLoadPhoto = null;
				e.printStackTrace();
			}
				
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Success means a non-empty URL: it becomes the cover URL and a draft is saved;
			// anything else shows the failure text.
			if (upLoadPhoto!=null&&upLoadPhoto.getUrl()!=null&&!upLoadPhoto.getUrl().equals("")) {
				imageUrl = upLoadPhoto.getUrl();
				tv_upload.setText("上传成功");
			    tv_upload.setVisibility(View.VISIBLE);
				createDraft(false);
			}else{
				tv_upload.setText("上传失败");
				tv_upload.setVisibility(View.VISIBLE);
			}
			// The stored cover path is cleared after success or failure, so initInfo does not
			// start the same upload again.
			SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("fengmian", "");
            editor.commit();
		}
	}
	
	//裁剪图片上传
		private class AsyncUpLaodCut extends AsyncTask<String, Void, String> {
	        private Bitmap bitmap;
			
			public AsyncUpLaodCut(Bitmap bitmap) {
				this.bitmap = bitmap;
			}

			@Override
			protected String doInBackground(String... params) {
				try {
					// Sends the bitmap straight to the upload URL with the value 80, without
					// reading a file path.
					String result = PictureUtil.cutphotoAndUpload(url_upload, bitmap, 80);
					JSONObject param1;
					param1 = new JSONObject(result);
	                upLoadPhoto = new ModelUpLoadPhoto();	
	                upLoadPhoto.setName(HttpClientUtils.parseJSONString(param1, "name"));
	                upLoadPhoto.setOriginalName(HttpClientUtils.parseJSONString(param1, "originalName"));
	                upLoadPhoto.setUrl(HttpClientUtils.parseJSONString(param1, "url"));
	                upLoadPhoto.setSize(HttpClientUtils.parseJSONInt(param1, "size"));
	                upLoadPhoto.setType(HttpClientUtils.parseJSONString(param1, "type"));
	                upLoadPhoto.setState(HttpClientUtils.parseJSONString(param1, "state"));
				} catch (JSONException e) {
					upLoadPhoto = null;
					e.printStackTrace();
				}
					
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				if (upLoadPhoto!=null&&upLoadPhoto.getUrl()!=null&&!upLoadPhoto.getUrl().equals("")) {
					imageUrl = upLoadPhoto.getUrl();
					tv_upload.setText("上传成功");
				    tv_upload.setVisibility(View.VISIBLE);
					createDraft(false);
				}else{
					tv_upload.setText("上传失败");
					tv_upload.setVisibility(View.VISIBLE);
				}
				// Clearing the cropped image lets a later file pick use the path branch in
				// initInfo.
				cutImage = null;
				SharedPreferences.Editor editor = sharedPreferences.edit();
	            editor.putString("fengmian", "");
	            editor.commit();
			}
		}
	
}
