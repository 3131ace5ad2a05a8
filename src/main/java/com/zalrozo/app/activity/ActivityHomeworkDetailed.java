/*
 * Shows one homework post fetched from the server by the "homeworkId" intent extra, and lets the
 * viewer like it, open related screens or share it. onCreate binds views, builds image options,
 * resets state, starts AsyncHomeworkBrowse and then wires click handling. AsyncHomeworkBrowse
 * fills the shared homeworkP model and share fields in doInBackground, and its onPostExecute
 * renders them. onClick routes taps to the share methods, to AsyncLikeHomework or to other
 * activities. A successful like appends the current user, read from the "SanBox" preferences, to
 * the userlikes list behind the like grid's adapter.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterLike;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.ModelUserComment;
import com.zalrozo.app.model.ModelUserlike;
import com.zalrozo.app.tool.AsyncTask;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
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
import org.json.JSONArray;
import org.json.JSONObject;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

public class ActivityHomeworkDetailed extends ActivityFrame{
	private Intent intent;
	private int homeworkId;
	/**
	 * Screen size in pixels, read in bindData; w also sizes the main photo as a w by w square.
	 */
	private int w,h;
	private WindowManager wm;
	private ImageLoader imageLoader;
	private DisplayImageOptions options,options_head;
	/**
	 * Shared between the UI and the detail task: filled by AsyncHomeworkBrowse, read by onClick
	 * and the share methods, and its hasLike flag is set to 1 after a successful like.
	 */
	private ModelHomeworkP homeworkP;
	private TextView tv_nikename,tv_back,tv_title,tv_zannum,tv_time,tv_intro,tv_course_title;
	private RelativeLayout rl_course,rl_zan,rl_back,rl_share;
	private ImageView iv_close,iv_qq,iv_qzone,iv_wechat,iv_sinaweibo,iv_wechatmoments,iv_touxiang_bg;
	private LinearLayout ll_share;
	private Button btn_close;
	private Animation slide_bottom;
	private ImageView iv_rights,iv_daren,iv_course_photo,iv_photo,iv_touxiang,iv_zan;
	/**
	 * Backs the like grid; it starts as an empty list, is replaced by the server's list after a
	 * successful detail load, and the like task appends to whichever list is current.
	 */
	private List<ModelUserlike> userlikes;
	private GridView gv_zan;
	/**
	 * Both endpoints end in "?" but the tasks send every parameter as a form-encoded POST body,
	 * not in the query string.
	 */
	private String url = SanBoxUrl.Url + "/sanbox/rest/ws/req/homeworkDetail?";
	private String url_zan = SanBoxUrl.Url + "/sanbox/rest/ws/req/likeHomeWork?";
	private AdapterLike adapterLike;
	private SharedPreferences sharedPreferences;
	/**
	 * Optional WeChat thumbnail; wechatShare attaches it only when it is non-null, and
	 * MyImageLoadingListener is what assigns it.
	 */
	private Bitmap thumb;
	private IWXAPI wxapi;
	/**
	 * The three share fields stay null until the detail request succeeds; shareQQ and wechatShare
	 * do nothing while shareUrl is null.
	 */
	private String shareTitle;
	private String shareDesc;
	private String shareUrl;
	/**
	 * Passed both to WXAPIFactory.createWXAPI and to registerApp in bindData.
	 */
	private final static String APP_ID="YOUR_WECHAT_APP_ID";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views must be found before bindData writes to them, and listeners are
		// attached last, after the fields their handlers read exist.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_p);
		initView();
		initImageLoader();
		bindData();
		bindListener();
	}
	/**
	 * Every listener is this activity, so all taps reach onClick, which dispatches by view id.
	 */
	private void bindListener(){
		rl_back.setOnClickListener(this);
		iv_zan.setOnClickListener(this);
		rl_course.setOnClickListener(this);
		tv_zannum.setOnClickListener(this);
		iv_touxiang.setOnClickListener(this);
		iv_photo.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		iv_rights.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_qzone.setOnClickListener(this);
		iv_wechat.setOnClickListener(this);
		iv_wechatmoments.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		iv_sinaweibo.setOnClickListener(this);
	}
	private void initImageLoader(){
		imageLoader=ImageLoader.getInstance();
		// Both option sets show the same placeholder while loading, for an empty URI and on
		// failure, cache in memory and on disk, and decode as RGB_565, which takes two bytes per
		// pixel instead of ARGB_8888's four; options_head differs only in using the avatar
		// placeholder.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.zanweitu) // resource or drawable
		.showImageForEmptyUri(R.drawable.zanweitu) // resource or drawable
		.showImageOnFail(R.drawable.zanweitu) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		options_head = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.zanweitu_head) // resource or drawable
		.showImageForEmptyUri(R.drawable.zanweitu_head) // resource or drawable
		.showImageOnFail(R.drawable.zanweitu_head) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	private void bindData(){
		// The animation is loaded once here and replayed on the share panel each time the share
		// icon is tapped.
		slide_bottom = AnimationUtils.loadAnimation(this, R.anim.slide_bottom);
		wxapi = WXAPIFactory.createWXAPI(this, APP_ID,false);
		wxapi.registerApp(APP_ID);
		sharedPreferences=getSharedPreferences("SanBox", MODE_PRIVATE);
		wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		w = wm.getDefaultDisplay().getWidth();
		h = wm.getDefaultDisplay().getHeight();
		homeworkP=new ModelHomeworkP();
		userlikes=new ArrayList<ModelUserlike>();
		intent=getIntent();
		// Defaults to 0 when the extra is missing, and that 0 is still sent to the server.
		homeworkId=intent.getIntExtra("homeworkId", 0);
		tv_back.setText("作业");
		tv_title.setText("详情");
		iv_rights.setVisibility(View.VISIBLE);
		// Makes the photo a square the width of the screen, e.g. 1080 x 1080 on a 1080-pixel-wide
		// display.
		iv_photo.setLayoutParams(new LinearLayout.LayoutParams(w, w));
		rl_zan.setBackgroundColor(getResources().getColor(R.color.white));
		rl_course.setBackgroundColor(getResources().getColor(R.color.white));
		iv_touxiang_bg.setBackgroundResource(R.drawable.view_touxiang);
		// Started last, so homeworkP and userlikes already exist when the task writes into
		// homeworkP.
		AsyncHomeworkBrowse asyncHomeworkBrowse=new AsyncHomeworkBrowse();
		asyncHomeworkBrowse.execute();
	}

	private void initView() {
		btn_close=(Button)findViewById(R.id.btn_close);
		rl_share=(RelativeLayout)findViewById(R.id.rl_share);
		ll_share=(LinearLayout)findViewById(R.id.ll_share);
		iv_close=(ImageView)findViewById(R.id.iv_close);
		iv_qq=(ImageView)findViewById(R.id.iv_qq);
		iv_qzone=(ImageView)findViewById(R.id.iv_qzone);
		iv_touxiang_bg=(ImageView)findViewById(R.id.iv_touxiang_bg);
		iv_wechat=(ImageView)findViewById(R.id.iv_wechat);
		iv_wechatmoments=(ImageView)findViewById(R.id.iv_wechatmoments);
		iv_sinaweibo=(ImageView)findViewById(R.id.iv_sinaweibo);
		tv_back=(TextView)findViewById(R.id.tv_back);
		tv_title=(TextView)findViewById(R.id.tv_title);
		iv_rights=(ImageView)findViewById(R.id.iv_rights);
		iv_photo=(ImageView)findViewById(R.id.iv_photo);
		iv_touxiang=(ImageView)findViewById(R.id.iv_touxiang);
		iv_daren=(ImageView)findViewById(R.id.iv_daren);
		tv_back=(TextView)findViewById(R.id.tv_back);
		tv_nikename=(TextView)findViewById(R.id.tv_nikename);
		tv_time=(TextView)findViewById(R.id.tv_time);
		tv_intro=(TextView)findViewById(R.id.tv_intro);
		tv_course_title=(TextView)findViewById(R.id.tv_course_title);
		gv_zan=(GridView)findViewById(R.id.gv_zan);
		rl_back=(RelativeLayout)findViewById(R.id.rl_back);
		iv_course_photo=(ImageView)findViewById(R.id.iv_course_photo);
		iv_zan=(ImageView)findViewById(R.id.iv_zan);
		rl_course=(RelativeLayout)findViewById(R.id.rl_course);
		tv_zannum=(TextView)findViewById(R.id.tv_zannum);
		rl_zan=(RelativeLayout)findViewById(R.id.rl_zan);
	}
	/**
	 * Shares to the ShareSDK platform named by name; onClick passes QQ.NAME or QZone.NAME.
	 */
	private void shareQQ(String name){

		ShareSDK.initSDK(this);
		Platform.ShareParams sp = new Platform.ShareParams();
		// The share URL comes only from a successful detail load; before that there is nothing to
		// share.
		if(shareUrl==null){
			return;
		}
		String shareurl="";
		// Appends the device id as a query parameter with the right separator: "a?x=1" gets
		// "&deviceId=…", "a?" ends in "?" and gets "deviceId=…" directly, and "a" gets
		// "?deviceId=…".
		if(shareUrl.contains("?")){
			if(shareUrl.lastIndexOf("?")==shareUrl.length()-1){
				shareurl=shareUrl+"deviceId="+Utils.getDeviceId(this);
			}else{
				shareurl=shareUrl+"&deviceId="+Utils.getDeviceId(this);
			}
		}else{
			shareurl=shareUrl+"?deviceId="+Utils.getDeviceId(this);
		}
		sp.setTitle(shareTitle);
		sp.setTitleUrl(shareurl); 
		sp.setText(shareDesc);
		sp.setImageUrl(homeworkP.getImgurl());
		sp.setSite("闪闪课堂");
		sp.setSiteUrl(shareurl);
		Log.i("iii", "shareUrl---" + shareUrl);
		Platform qzone = ShareSDK.getPlatform (name);
		// A null listener means no success, failure or cancel callback reaches this screen.
		qzone.setPlatformActionListener(null);
		qzone.share(sp);
	}
	/**
	 * flag becomes the request's scene; onClick passes 0 for the chat target and 1 for the moments
	 * target.
	 */
	private void wechatShare(int flag){
		if(shareUrl==null){
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		String shareurl="";
		// Same device-id suffix rule as shareQQ.
		if(shareUrl.contains("?")){
			if(shareUrl.lastIndexOf("?")==shareUrl.length()-1){
				shareurl=shareUrl+"deviceId="+Utils.getDeviceId(this);
			}else{
				shareurl=shareUrl+"&deviceId="+Utils.getDeviceId(this);
			}
		}else{
			shareurl=shareUrl+"?deviceId="+Utils.getDeviceId(this);
		}
		webpage.webpageUrl = shareurl;
		Log.i("iii", "shareUrl---" + shareUrl);
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle;
		msg.description = shareDesc;
		if (thumb != null) {
			msg.setThumbImage(thumb); 
		} 
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = flag;
		// Records "wxtype" = 1 in preferences before the request is sent; commit writes it
		// synchronously.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("wxtype", 1);
		editor.commit();
		wxapi.sendReq(req);
	}

	/**
	 * Builds a transaction id from the type plus the current time in milliseconds, e.g. "webpage"
	 * followed by the millisecond count, or the bare count when type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	/**
	 * Unlike shareQQ, this sends without first checking shareUrl and passes only title, text and
	 * image URL.
	 */
	private void shareSina(){
		ShareSDK.initSDK(this);
		Platform.ShareParams params=new Platform.ShareParams();
		params.setTitle(shareTitle);
		params.setText(shareDesc);
		params.setImageUrl(homeworkP.getImgurl());
	    Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
	    // Shows a toast on error or cancel; completion shows nothing.
	    weibo.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
			   showMsg("错误");
			}
			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				
			}
			@Override
			public void onCancel(Platform arg0, int arg1) {
				showMsg("取消");			
			}
		});
	    weibo.share(params);
	}
	@Override
	public void onClick(View v) {
		// Each share option closes the share panel right after starting the share.
		switch (v.getId()) {
		case R.id.iv_close:
			rl_share.setVisibility(View.GONE);
			break;
		case R.id.iv_qq:
			shareQQ(QQ.NAME);
			rl_share.setVisibility(View.GONE);
			break;
		case R.id.iv_qzone:
			shareQQ(QZone.NAME);
			rl_share.setVisibility(View.GONE);
			break;
		case R.id.iv_wechat:
			wechatShare(0);
			rl_share.setVisibility(View.GONE);
			break;
		case R.id.iv_wechatmoments:
			wechatShare(1);
			rl_share.setVisibility(View.GONE);
			break;
		case R.id.iv_sinaweibo:
			shareSina();
			rl_share.setVisibility(View.GONE);
			break;
		case R.id.btn_close:
			rl_share.setVisibility(View.GONE);
			break;
		case R.id.iv_photo:
			Intent i=new Intent(this, ActivityHomeworkPohto.class);
			i.putExtra("url", homeworkP.getImgurl());
			startActivity(i);
			break;
		case R.id.tv_zannum:
			// Opens the likers list only when homeworkP.getId() is nonzero, passing that id under
			// "uid" with the "homeworkLikesList" type.
			if(homeworkP.getId()!=0){
				Intent intent=new Intent(this, ActivityStickUsers.class);
				intent.putExtra("uid", homeworkP.getId());
				intent.putExtra("type", "homeworkLikesList");
				startActivity(intent);
			}
			break;
		case R.id.iv_zan:
			// Likes only when hasLike is 0; a successful like sets it to 1, so a second tap shows
			// the "already liked" message instead of sending again.
			if(homeworkP.getHasLike()==0){
				AsyncLikeHomework likeHomework=new AsyncLikeHomework();
				likeHomework.execute();
			}else{
				showMsg("您已对该作品点赞过!");
			}
			break;
		case R.id.iv_touxiang:
			Intent intent1=new Intent(this, ActivityStickUserDetails.class);
			intent1.putExtra("uid", homeworkP.getUid());
			startActivity(intent1);
			break;
		case R.id.rl_course:
			// A courseId of 0 means no linked course, so the tap is ignored.
			if(homeworkP.getCourseId()!=0){
				Intent intent=new Intent(this, ActivityCourseDetails.class);
				intent.putExtra("courseId", homeworkP.getCourseId());
				startActivity(intent);
			}
			break;
		case R.id.rl_back:
			finish();
			break;
		case R.id.iv_rights:
			rl_share.setVisibility(View.VISIBLE);
			// Shows the panel first, then slides its inner layout in with the preloaded animation.
			ll_share.startAnimation(slide_bottom);
			break;
		default:
			break;
		}
		// Every click, handled or not, is also passed to ActivityFrame's onClick.
		super.onClick(v);
	}
	/**
	 * Loads the homework detail; the returned Integer is the server's errorCode, which stays 0 if
	 * any exception happens before it is parsed.
	 */
	class AsyncHomeworkBrowse extends AsyncTask<Integer, Void, Integer>{
		String errorMessage="";
		int errorCode = 0;

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				HttpParams httpParams = new BasicHttpParams();
				// Connection and read timeouts of 5000 ms each; a timeout throws into the outer
				// catch, so the task returns 0.
				HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
				HttpConnectionParams.setSoTimeout(httpParams, 5000);

				HttpClient client = new DefaultHttpClient(httpParams);
				try {
				HttpPost post = new HttpPost();
				post.setURI(new URI(url));
				List<NameValuePair> pairs=new ArrayList<NameValuePair>();
				// Utils.initInfo adds the common request fields, and homeworkId is added after
				// them.
				Utils.initInfo(pairs,ActivityHomeworkDetailed.this);
				pairs.add(new BasicNameValuePair("homeworkId", homeworkId+""));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
				post.setEntity(entity);
				HttpResponse response = client.execute(post);
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				try {
					// readLine drops line breaks, so the body is joined into one string before
					// JSON parsing.
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
				} finally {
					reader.close();
				}
				JSONObject jsonObject = new JSONObject(sb.toString());
				Log.i("iii", jsonObject.toString());
				errorMessage = Utils
						.getErrorMessage(jsonObject);
				errorCode = HttpClientUtils.parseJSONInt(jsonObject,
						"errorCode");
				JSONObject jsonData = HttpClientUtils.parseJSONSObject(jsonObject,
						"data");
				homeworkP.setId(HttpClientUtils.parseJSONInt(jsonData, "id"));
				homeworkP.setViews(HttpClientUtils.parseJSONInt(jsonData,"views"));
				homeworkP.setComments(HttpClientUtils.parseJSONInt(jsonData,"comments"));
				homeworkP.setLikes(HttpClientUtils.parseJSONInt(jsonData,"likes"));
				homeworkP.setTop(HttpClientUtils.parseJSONInt(jsonData,"top"));
				homeworkP.setUid(HttpClientUtils.parseJSONInt(jsonData,"uid"));
				homeworkP.setHasLike(HttpClientUtils.parseJSONInt(jsonData,"hasLike"));
				homeworkP.setIsAttention(HttpClientUtils.parseJSONInt(jsonData,"isAttention"));
				homeworkP.setExpert(HttpClientUtils.parseJSONString(jsonData, "expert"));
				homeworkP.setCourseId(HttpClientUtils.parseJSONInt(jsonData, "courseId"));
				homeworkP.setTitle(HttpClientUtils.parseJSONString(jsonData, "title"));
				homeworkP.setIntro(HttpClientUtils.parseJSONString(jsonData, "intro"));
				homeworkP.setCreateTime(HttpClientUtils.parseJSONString(jsonData, "createTime"));
				homeworkP.setImgurl(HttpClientUtils.parseJSONString(jsonData, "imgurl"));
				// The share fields are stored on the activity, not on homeworkP.
				shareUrl=HttpClientUtils.parseJSONString(jsonData, "shareUrl");
				// The title is always prefixed with a bracketed tag, and the three-argument parse
				// is given the same text as its fallback for shareTitle and shareDesc.
				shareTitle="[闪闪课堂]"+HttpClientUtils.parseJSONString(jsonData, "shareTitle", "闪闪课堂");
				shareDesc=HttpClientUtils.parseJSONString(jsonData, "shareDesc", "闪闪课堂");
				
				homeworkP.setNickname(HttpClientUtils.parseJSONString(jsonData, "nickname"));
				homeworkP.setHeadimgurl(HttpClientUtils.parseJSONString(jsonData, "headimgurl"));
				homeworkP.setCourseCover(HttpClientUtils.parseJSONString(jsonData, "courseCover"));
				homeworkP.setCourseTitle(HttpClientUtils.parseJSONString(jsonData, "courseTitle"));
				// This local list shadows the activity's userlikes field; it reaches the screen
				// only through homeworkP.setUserlikes and onPostExecute.
				List<ModelUserlike> userlikes=new ArrayList<ModelUserlike>();
				JSONObject jsonuserlikes=HttpClientUtils.parseJSONSObject(jsonData, "userlikes");
				JSONArray arrayuserlikes=HttpClientUtils.parseJSONSArray(jsonuserlikes, "results");
				for(int i=0;i<arrayuserlikes.length();i++){
					JSONObject jb=arrayuserlikes.getJSONObject(i);
					ModelUserlike userlike=new ModelUserlike();
					userlike.setHeadimgurl(HttpClientUtils.parseJSONString(jb, "headimgurl"));
					userlike.setNickname(HttpClientUtils.parseJSONString(jb, "nickname"));
					userlike.setUid(HttpClientUtils.parseJSONInt(jb, "uid"));
					userlikes.add(userlike);
				}
				homeworkP.setUserlikes(userlikes);
				List<ModelUserComment> usercomments=new ArrayList<ModelUserComment>();
				// Comments are parsed the same way as likes, from the "results" array of a nested
				// object, and are stored on homeworkP.
				JSONObject jsonusercomments=HttpClientUtils.parseJSONSObject(jsonData, "usercomments");
				JSONArray arrayusercomments=HttpClientUtils.parseJSONSArray(jsonusercomments, "results");
				for(int i=0;i<arrayusercomments.length();i++){
					JSONObject jb=arrayusercomments.getJSONObject(i);
					ModelUserComment comment=new ModelUserComment();
					comment.setContent(HttpClientUtils.parseJSONString(jb, "content"));
					comment.setNickname(HttpClientUtils.parseJSONString(jb, "nickname"));
					comment.setHeadimgurl(HttpClientUtils.parseJSONString(jb, "headimgurl"));
					comment.setUid(HttpClientUtils.parseJSONInt(jb, "uid"));
					usercomments.add(comment);
				}
				homeworkP.setUsercomments(usercomments);
				} finally {
					// Shut down in finally, so the connection is released even when parsing fails.
					client.getConnectionManager().shutdown();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return errorCode;
		}
		@Override
		protected void onPostExecute(Integer result) {
			// 9000 is the success code that leads to rendering, 2000 opens the login screen, and
			// anything else shows a toast.
			if (result == 9000) {
				// Swaps the activity's list for the parsed one, so later likes are appended to the
				// list this adapter shows.
				userlikes = homeworkP.getUserlikes();
				adapterLike = new AdapterLike(ActivityHomeworkDetailed.this, userlikes);
				gv_zan.setAdapter(adapterLike);
				Utils.loadImageAll(homeworkP.getImgurl(),iv_photo,640);
				Utils.loadheadAll(homeworkP.getHeadimgurl(),iv_touxiang);
				Utils.loadImageAll(homeworkP.getCourseCover(),iv_course_photo,360);
				// A null or empty nickname falls back to a fixed label with the uid in
				// parentheses, e.g. uid 42 ends in "(42)".
				if(homeworkP.getNickname()!=null&&!homeworkP.getNickname().equals("")){
					tv_nikename.setText(homeworkP.getNickname());
				}else{
					tv_nikename.setText("闪闪("+homeworkP.getUid()+")");
				}
				if(homeworkP.getHasLike()==1){
					iv_zan.setBackgroundDrawable(getResources().getDrawable(R.drawable.praise));
				}else{
					iv_zan.setBackgroundDrawable(getResources().getDrawable(R.drawable.zan));
				}
				if(homeworkP.getCourseTitle()!=null&&!homeworkP.getCourseTitle().equals("")){
					tv_course_title.setText(homeworkP.getCourseTitle());
				}
				tv_time.setText(homeworkP.getCreateTime());
				tv_intro.setText(homeworkP.getIntro());
				// The expert value "1" shows the badge and colours the nickname red; any other
				// value, including null, hides the badge.
				if(homeworkP.getExpert()!=null&&homeworkP.getExpert().equals("1")){
					iv_daren.setVisibility(View.VISIBLE);
					tv_nikename.setTextColor(getResources().getColor(R.color.red));
				}else{
					iv_daren.setVisibility(View.GONE);
					tv_nikename.setTextColor(getResources().getColor(R.color.daren));
				}
			}else if(errorCode==2000){
				openActivity(ActivityHomeworkDetailed.this, ActivityLogin.class);
			} else {
				// An empty errorMessage, which is also the result when an exception left it unset,
				// shows the timeout toast.
				if(errorMessage.equals("")){
					showMsg("网络接连超时");
				}else{
					showMsg(errorMessage);
				}
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Sends a like for homeworkId and returns the server's errorCode, or 0 if the request or
	 * parsing throws.
	 */
	class AsyncLikeHomework extends AsyncTask<Integer, Void, Integer>{
		String errorMessage="";
		int errorCode = 0;

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
				HttpConnectionParams.setSoTimeout(httpParams, 5000);

				HttpClient client = new DefaultHttpClient(httpParams);
				try {
				HttpPost post = new HttpPost();
				post.setURI(new URI(url_zan));
				List<NameValuePair> pairs=new ArrayList<NameValuePair>();
				Utils.initInfo(pairs,ActivityHomeworkDetailed.this);
				pairs.add(new BasicNameValuePair("homeworkId", homeworkId+""));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
				post.setEntity(entity);
				HttpResponse response = client.execute(post);
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				try {
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
				} finally {
					reader.close();
				}
				JSONObject jsonObject = new JSONObject(sb.toString());
				errorMessage = Utils
						.getErrorMessage(jsonObject);
				errorCode = HttpClientUtils.parseJSONInt(jsonObject,
						"errorCode");
				} finally {
					client.getConnectionManager().shutdown();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return errorCode;
		}
		@Override
		protected void onPostExecute(Integer result) {
			// On success, the like is shown locally instead of reloading: the current user, built
			// from the "headimgurl", "nickname" and "userId" preferences, is appended to the grid.
			if (result == 9000) {
				ModelUserlike userlike=new ModelUserlike();
				userlike.setHeadimgurl(sharedPreferences.getString("headimgurl", ""));
				userlike.setNickname(sharedPreferences.getString("nickname", ""));
				userlike.setUid(sharedPreferences.getInt("userId", 0));
				userlikes.add(userlike);
				homeworkP.setHasLike(1);
				// adapterLike is still null if the detail load never succeeded, so the adapter is
				// created here over the current list.
				if (adapterLike == null) {
					adapterLike = new AdapterLike(ActivityHomeworkDetailed.this, userlikes);
					gv_zan.setAdapter(adapterLike);
				} else {
					adapterLike.notifyDataSetChanged();
				}
				iv_zan.setBackgroundDrawable(getResources().getDrawable(R.drawable.praise));
				showMsg("点赞成功");
			}else if(errorCode==2000){
				openActivity(ActivityHomeworkDetailed.this, ActivityLogin.class);
			}else {
				if(errorMessage.equals("")){
					showMsg("请检查网络");
				}else{
					showMsg(errorMessage);
				}
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * When a bitmap loads, it keeps a 150 x 150 scaled copy in thumb for wechatShare and shows
	 * Utils.ImageCrop's result with ratio 1.0 in the target view.
	 */
	private class MyImageLoadingListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap leaves both thumb and the view unchanged.
			if(loadedImage!=null){
				thumb = Bitmap.createScaledBitmap(loadedImage, 150, 150, true);
				((ImageView) view).setImageBitmap(Utils.ImageCrop(loadedImage, 1.0));
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	}
	/**
	 * Scales bm uniformly so its width becomes sco and the aspect ratio is kept, e.g. 1280 x 960
	 * with sco 640 gives a factor of 0.5 and a 640 x 480 result.
	 */
	public Bitmap setScaleImage(Bitmap bm, int sco) {
		int w = bm.getWidth();
		float scwidth = sco / (float) w;

		Matrix matrix = new Matrix();
		matrix.postScale(scwidth, scwidth);

		Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
				bm.getHeight(), matrix, true);

		return bitmap;
	}
}
