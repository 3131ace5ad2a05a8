/*
 * Shows one course's detail screen and lets the user comment, like, favorite, follow the author
 * and share the course. `onCreate` registers the WeChat API, looks up views, then starts
 * `AsyncCourse`. That task posts the course id, parses the JSON reply into a `ModelCourseDetail`
 * plus share fields, and on error code 9000 calls `bindTopData` and `bindBottom` and installs the
 * step adapter. Later click handlers read and update that same `courseDetail` and its lists in
 * place, so each of them depends on the task having finished. Sharing uses the WeChat SDK directly
 * or ShareSDK for Sina Weibo, QQ and QZone. Scroll callbacks keep the floating bar in step with
 * the list.
 */
package com.zalrozo.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.zalrozo.app.adapter.AdapterComments;
import com.zalrozo.app.adapter.AdapterStepCourse;
import com.zalrozo.app.adapter.AdapterToolMaterial;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelCourseDetail;
import com.zalrozo.app.model.ModelEffects;
import com.zalrozo.app.model.ModelHomework;
import com.zalrozo.app.model.ModelMaterialTool;
import com.zalrozo.app.model.ModelStep;
import com.zalrozo.app.model.ModelUserComment;
import com.zalrozo.app.model.ModelUserlike;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.MyListViewCourse;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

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
import org.json.JSONArray;
import org.json.JSONObject;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

/**
 * The course steps fill a `MyListViewCourse`. Its header is the course summary (`step_top`) and
 * its footer holds likes, homework and comments (`step_bottpm`). Views from both inflated layouts
 * are kept in fields, so the code can update them without going through the list.
 */
public class ActivityCourseDetails extends ActivityFrame implements
		AdapterView.OnItemLongClickListener, PlatformActionListener,
		MyListViewCourse.OnScrollListeners {

	private ImageView iv_back, iv, iv_favorite_top, iv_top, iv_photo,
			iv_like, iv_zuopin1, iv_zuopin2, iv_zuopin3, iv_photo_bg;
	private ImageView iv_daren, iv_guanzhu, iv_zan1, iv_zan2, iv_zan3, iv_zan4,
			iv_zan5, iv_zan6, iv_zuopin_tx1, iv_zuopin_tx2,iv_favorite,
			iv_zuopin_tx3,iv_wechatfavorite, iv_share, iv_shares;
	private ImageView iv_zuopin1_bg, iv_zuopin2_bg, iv_zuopin3_bg,
			iv_zuoyebg1, iv_zuoyebg2, iv_zuoyebg3;
	private SelectDialog dialogs;
	private RelativeLayout rl_back, rl_pinglun, rl_et_send,rl_pop,rl_choucang,rl_share;
	private TextView tv_back, tv_send, tv_uintro, tv_coursenum, tv_zans, tv_talk;
	private TextView tv_darenshuo, tv_content, tv_buzhou, tv_age, tv_name;
	private TextView tv_views, tv_title, tv_pinlub, tv_pinglun_more;
	private TextView tv_username1, tv_username2, tv_username3, tv_zannum,tv_more;
	private ListView list_cailiao, list_gongju,lv_pinglun;
	private EditText et_pinglun;
	private LinearLayout ll_zuoye, ll_zan, ll_pinglun,ll_share;
	private View step_top, step_bottpm;
	/**
	 * Screen width and height in pixels, read in `bindData`. The width sizes the square top image
	 * and the homework thumbnails, and it is passed to every adapter built here.
	 */
	private int w, h;
	private WindowManager wm;
	private MyListViewCourse lv_course_step;
	private AdapterStepCourse adapterStepCourse;
	/**
	 * The trailing "?" is part of the endpoint only; `AsyncCourse` sends all parameters, courseId
	 * included, as a URL-encoded POST body.
	 */
	private String url = SanBoxUrl.Url + "/sanbox/rest/ws/req/courseDetail?";
	private AdapterToolMaterial adapterMaterial, adapterTool;
	private Intent intent;
	private int courseId;
	private AdapterComments adapterComments;
	private RelativeLayout rl_homework, rl_upload;
	/**
	 * Six like-avatar slots. Index i shows `userlikes.get(i)`, so likes beyond the sixth are
	 * counted but never drawn.
	 */
	private List<ImageView> images;
	/**
	 * `homework_photos`, `homework_heads`, `homework_nicknames`, `homework_bg` and `homeworks_bg`
	 * are parallel: index i of each belongs to homework slot i, for i from 0 to 2.
	 */
	private List<ImageView> homework_photos;
	private List<ImageView> homework_heads;
	private List<TextView> homework_nicknames;
	private List<ModelHomework> homeworks;
	private List<ModelUserlike> userlikes;
	private List<ImageView> homework_bg;
	private List<ImageView> homeworks_bg;
	private List<ModelUserComment> usercomments;
	private ModelCourseDetail courseDetail;
	/**
	 * -1 means the next comment is a plain comment. Any other value comes from `onItemLongClick`:
	 * it holds the uid of the comment author being replied to, and is sent as "commentId".
	 */
	private int commentId = -1;
	/**
	 * Nickname of the reply target. It is copied into the locally inserted comment only when
	 * `commentId` is not -1.
	 */
	private String oNickName;
	/**
	 * Holds the text that was sent, so the success callback can build the local comment from the
	 * submitted text even if the input field changes meanwhile.
	 */
	private String content = "";
	private SharedPreferences sharedPreferences;
	private ImageView iv_close;
	private Button btn_close;
	private ImageView  iv_sinaweibo,iv_qq, iv_qzone, iv_wechat,iv_wechatmoments;
	private static final String QQ_APP_ID = "QQ_APP_ID_PLACEHOLDER";
	private Animation slide_bottom;
	/**
	 * 150x150 copy of the top image, set in `MyImageLoadingListener`. It stays null until that
	 * load completes, and `wechatShare` uses it as the thumbnail.
	 */
	private  Bitmap thumb;
	/**
	 * Filled by `AsyncCourse.doInBackground` from the "data" object. The empty defaults matter
	 * because the share methods call `contains` on `shareUrl` before the task may have finished.
	 */
	private String shareUrl = "", shareTitle = "", shareDesc = "";
	private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
	private IWXAPI wxapi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_d);
		// The API object must be registered here, before any `wechatShare` call, since `sendReq`
		// goes through this same instance.
		wxapi = WXAPIFactory.createWXAPI(this, APP_ID, false);
		wxapi.registerApp(APP_ID);
		// Order matters: `initView` fills the view fields, `bindData` sizes them and starts the
		// network task, and `bindListener` attaches handlers to views created in `initView`.
		initView();
		bindData();
		bindListener();
	}
	
	@Override
	protected void onResume() {
		// `onPageStart` and `onPageEnd` must use the same page name so the analytics SDK can pair
		// them into one page visit.
		MobclickAgent.onPageStart("教程详情页");
	    super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("教程详情页");
	    super.onPause();
	}
	private void bindData() {
		iv_photo_bg.setBackgroundResource(R.drawable.view_touxiang);
		// The "SanBox" preferences supply the current user's headimgurl, nickname and userId for
		// the comments and likes added locally, and receive the WeChat share markers.
		sharedPreferences = getSharedPreferences("SanBox",
				Context.MODE_PRIVATE);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		w = wm.getDefaultDisplay().getWidth();
		h = wm.getDefaultDisplay().getHeight();
		// Three thumbnails share the width left after 35dp of spacing, with height = width / 0.66.
		// Example: w=1080 and 35dp=105px give (1080-105)/3 = 325 by integer division, and 325/0.66
		// = 492.4, cast to 492px.
		android.widget.RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				(w-Utils.dip2px(this, 35))/3, (int) ((w-Utils.dip2px(this, 35))/3/0.66));
		iv_zuopin1.setLayoutParams(params1);
		iv_zuopin2.setLayoutParams(params1);
		iv_zuopin3.setLayoutParams(params1);
		iv_zuopin1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_zuopin2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_zuopin3.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// These overlays stay hidden until `bindBottom` makes one visible for each homework it
		// actually fills.
		iv_zuoyebg1.setVisibility(View.GONE);
		iv_zuoyebg2.setVisibility(View.GONE);
		iv_zuoyebg3.setVisibility(View.GONE);
		// The top image is forced square, w by w, before the image loader stretches into it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
		iv_top.setLayoutParams(params);
		slide_bottom = AnimationUtils.loadAnimation(ActivityCourseDetails.this,R.anim.slide_bottom);
		images = new ArrayList<ImageView>();
		images.add(iv_zan1);
		images.add(iv_zan2);
		images.add(iv_zan3);
		images.add(iv_zan4);
		images.add(iv_zan5);
		images.add(iv_zan6);
		homework_photos = new ArrayList<ImageView>();
		homework_photos.add(iv_zuopin1);
		homework_photos.add(iv_zuopin2);
		homework_photos.add(iv_zuopin3);
		homework_heads = new ArrayList<ImageView>();
		homework_heads.add(iv_zuopin_tx1);
		homework_heads.add(iv_zuopin_tx2);
		homework_heads.add(iv_zuopin_tx3);
		homework_nicknames = new ArrayList<TextView>();
		homework_nicknames.add(tv_username1);
		homework_nicknames.add(tv_username2);
		homework_nicknames.add(tv_username3);
		homework_bg = new ArrayList<ImageView>();
		homework_bg.add(iv_zuoyebg1);
		homework_bg.add(iv_zuoyebg2);
		homework_bg.add(iv_zuoyebg3);
		homeworks_bg = new ArrayList<ImageView>();
		homeworks_bg.add(iv_zuopin1_bg);
		homeworks_bg.add(iv_zuopin2_bg);
		homeworks_bg.add(iv_zuopin3_bg);
		// Falls back to course id 0 when the launching intent has no "courseId" extra. That 0 is
		// then sent to the server as-is.
		intent = getIntent();
		courseId = intent.getIntExtra("courseId", 0);
		// Header and footer are added here, before `onPostExecute` calls `setAdapter`; on older
		// Android versions `addHeaderView` after `setAdapter` throws.
		lv_course_step.addHeaderView(step_top);
		lv_course_step.addFooterView(step_bottpm);
		// Runs on every create. The UI is filled only when the reply arrives, so `courseDetail`
		// stays null until then.
		AsyncCourse asyncCourse = new AsyncCourse();
		asyncCourse.execute();
	}

	/**
	 * Shares the course page link to WeChat. `flag` goes straight into `req.scene`: `onClick`
	 * passes 0 for the chat button, 1 for moments and 2 for favorites.
	 */
	private void wechatShare(int flag) {
		String shareUrl = this.shareUrl;
		WXWebpageObject webpage = new WXWebpageObject();
		// Appends the device id with the right separator. "c?id=5" becomes "c?id=5&deviceId=…",
		// "c?" becomes "c?deviceId=…", and "c" becomes "c?deviceId=…". A local copy is edited, so
		// the `shareUrl` field never accumulates ids across repeated shares.
		if (shareUrl.contains("?")) {
			if (shareUrl.lastIndexOf("?") == shareUrl.length() - 1) {
				shareUrl += "deviceId="
						+ Utils.getDeviceId(ActivityCourseDetails.this);
			} else {
				shareUrl += "&deviceId="
						+ Utils.getDeviceId(ActivityCourseDetails.this);
			}
		} else {
			shareUrl += "?deviceId=" + Utils.getDeviceId(ActivityCourseDetails.this);
		}
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle;
		msg.description = shareDesc;
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A label plus the current millisecond, such as "webpage" followed by the epoch millis, so
		// each request carries a distinct transaction string.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = flag;
		// `commit()` writes synchronously, so these markers are stored before `sendReq` hands
		// control to WeChat.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("wxtype", 1);
		editor.putBoolean("course", true);
		editor.putString("sCourseId", courseId+ "");
		editor.commit();
		wxapi.sendReq(req);
	}
	
	/**
	 * Posts the title, the description with the link appended, and the course cover image to Sina
	 * Weibo through ShareSDK. The result comes back to this activity's `PlatformActionListener`
	 * methods.
	 */
	private void shareSina() {
		// Returns silently until `AsyncCourse` has produced a course, since the share needs its
		// image URL.
		if (courseDetail == null) {
			return;
		}
		String shareUrl = this.shareUrl;
		ShareSDK.initSDK(this);
		Platform.ShareParams params = new Platform.ShareParams();
		if (shareUrl.contains("?")) {
			if (shareUrl.lastIndexOf("?") == shareUrl.length() - 1) {
				shareUrl += "deviceId="
						+ Utils.getDeviceId(ActivityCourseDetails.this);
			} else {
				shareUrl += "&deviceId="
						+ Utils.getDeviceId(ActivityCourseDetails.this);
			}
		} else {
			shareUrl += "?deviceId=" + Utils.getDeviceId(ActivityCourseDetails.this);
		}
		params.setTitle(shareTitle);
		// The link is concatenated straight after the description with no separator, so it becomes
		// part of the post text.
		params.setText(shareDesc + shareUrl);
		params.setImageUrl(courseDetail.getImgurl());
		Platform weibo = ShareSDK.getPlatform(this,SinaWeibo.NAME);
		weibo.setPlatformActionListener(this);
		weibo.share(params);
	}
	
	/**
	 * `name` selects the ShareSDK platform; `onClick` passes either `QQ.NAME` or `QZone.NAME`, and
	 * both get the same parameters.
	 */
	private void shareQQ(String name) {
		if (courseDetail == null) {
			return;
		}
		String shareUrl = this.shareUrl;
		ShareSDK.initSDK(this);
		cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
		if (shareUrl.contains("?")) {
			if (shareUrl.lastIndexOf("?") == shareUrl.length() - 1) {
				shareUrl += "deviceId="
						+ Utils.getDeviceId(ActivityCourseDetails.this);
			} else {
				shareUrl += "&deviceId="
						+ Utils.getDeviceId(ActivityCourseDetails.this);
			}
		} else {
			shareUrl += "?deviceId=" + Utils.getDeviceId(ActivityCourseDetails.this);
		}
		sp.setTitle(shareTitle);
		sp.setTitleUrl("sanbox://course/2218"); // 标题的超链接
		sp.setText(shareDesc);
		sp.setImageUrl(courseDetail.getImgurl());
		sp.setSite("闪闪课堂");
		// The device-tagged share link goes in as the site URL; the description is sent without
		// it.
		sp.setSiteUrl(shareUrl);
		Platform qzone = ShareSDK
				.getPlatform(name);
		// Registering `this` routes success to `onComplete`, which records the share event.
		qzone.setPlatformActionListener(this);
		qzone.share(sp);
	}
	
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	/**
	 * Confirmation before unfollowing the course author. The request is sent only from the neutral
	 * button; on success it resets `isAttention` to 0 and restores the follow icon.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否取消关注....");
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", courseDetail.getUid());
				Utils.wsReq("noAttention", map, ActivityCourseDetails.this, new RequestCallback() {
					
					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							showMsg("已取消关注");
							courseDetail.setIsAttention(0);
							iv_guanzhu.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_jiaocheng_icon_jiaguanzhu));
						} else if (ret.isAuthFail()) {
							openActivity(ActivityCourseDetails.this, ActivityLogin.class);
						} else {
							showMsg(ret.getErrorMessage());
						}
					}
				});
			}
		});
		// A null listener just dismisses the dialog, so this button leaves the follow state
		// untouched.
		builder.setPositiveButton("取消", null);
		AlertDialog dialog = builder.create();
		// Only the buttons can close the dialog; touches outside it do nothing.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Switches between the two floating bars based on where the follow button sits on screen. It
	 * runs on every scroll callback, so it must stay cheap.
	 */
	private void showTab() {
		int statusBarHeight = Utils.getStatusBarHeight(getWindow());
		int[] loc = Utils.getLocation(iv_guanzhu);
		Utils.getLocation(tv_pinlub);
		android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) rl_choucang.getLayoutParams();
		// Once the follow button's second location value reaches the `rl_choucang` top margin plus
		// the status bar height, `rl_choucang` shows and `rl_pop` hides. Example: status bar 72
		// and margin 0 switch at 72 or less.
		if (loc[1] <= params.topMargin+statusBarHeight) {
			rl_choucang.setVisibility(View.VISIBLE);
			rl_pop.setVisibility(View.GONE);
		}else {
			rl_choucang.setVisibility(View.GONE);
			rl_pop.setVisibility(View.VISIBLE);
		}
	
	}
	
	/**
	 * Looks up views from three sources: the activity layout, the header layout `step_top` and the
	 * footer layout `step_bottpm`. Header and footer views must be found on their inflated roots,
	 * because they are not in the activity's hierarchy until added to the list.
	 */
	private void initView() {
		iv_wechatfavorite = (ImageView) findViewById(R.id.iv_wechatfavorite);
		iv_shares = (ImageView) findViewById(R.id.iv_shares);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		iv_favorite = (ImageView) findViewById(R.id.iv_favorite);
		rl_pop = (RelativeLayout) findViewById(R.id.rl_pop);
		rl_choucang = (RelativeLayout) findViewById(R.id.rl_choucang);
		btn_close = (Button) findViewById(R.id.btn_close);
		iv_sinaweibo = (ImageView) findViewById(R.id.iv_sinaweibo);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_qq = (ImageView) findViewById(R.id.iv_qq);
		iv_qzone = (ImageView) findViewById(R.id.iv_qzone);
		iv_wechat = (ImageView) findViewById(R.id.iv_wechat);
		iv_wechatmoments = (ImageView) findViewById(R.id.iv_wechatmoments);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_favorite_top = (ImageView) findViewById(R.id.iv_favorite_top);
		tv_send = (TextView) findViewById(R.id.tv_send);
		et_pinglun = (EditText) findViewById(R.id.et_pinglun);
		lv_course_step = (MyListViewCourse) findViewById(R.id.lv_course_step);
		rl_upload = (RelativeLayout) findViewById(R.id.rl_upload);
		ll_zan = (LinearLayout) findViewById(R.id.ll_zan);
		ll_pinglun = (LinearLayout) findViewById(R.id.ll_pinglun);
		iv_like = (ImageView) findViewById(R.id.iv_like);
		rl_et_send = (RelativeLayout) findViewById(R.id.rl_et_send);
		iv = (ImageView) findViewById(R.id.iv);
		tv_zans = (TextView) findViewById(R.id.tv_zans);

		// Inflated with a null parent because the list adds it later as a header view.
		step_top = LayoutInflater.from(this).inflate(
				R.layout.activity_course_top, null);
		iv_top = (ImageView) step_top.findViewById(R.id.iv_top);
		tv_uintro = (TextView) step_top.findViewById(R.id.tv_uintro);
		iv_photo = (ImageView) step_top.findViewById(R.id.iv_photo);
		iv_photo_bg = (ImageView) step_top.findViewById(R.id.iv_photo_bg);
		iv_daren = (ImageView) step_top.findViewById(R.id.iv_daren);
		iv_guanzhu = (ImageView) step_top.findViewById(R.id.iv_guanzhu);
		tv_title = (TextView) step_top.findViewById(R.id.tv_title);
		tv_name = (TextView) step_top.findViewById(R.id.tv_name);
		tv_coursenum = (TextView) step_top.findViewById(R.id.tv_coursenum);
		tv_content = (TextView) step_top.findViewById(R.id.tv_content);
		tv_buzhou = (TextView) step_top.findViewById(R.id.tv_buzhou);
		tv_age = (TextView) step_top.findViewById(R.id.tv_age);
		list_cailiao = (ListView) step_top.findViewById(R.id.list_cailiao);
		list_gongju = (ListView) step_top.findViewById(R.id.list_gongju);
		tv_views = (TextView) step_top.findViewById(R.id.tv_views);

		step_bottpm = LayoutInflater.from(this).inflate(
				R.layout.activity_course_bottom, null);
		rl_pinglun = (RelativeLayout) step_bottpm.findViewById(R.id.rl_pinglun);
		tv_more = (TextView) step_bottpm.findViewById(R.id.tv_more);
		ll_zuoye = (LinearLayout) step_bottpm.findViewById(R.id.ll_zuoye);
		rl_homework = (RelativeLayout) step_bottpm
				.findViewById(R.id.rl_homework);
		tv_zannum = (TextView) step_bottpm.findViewById(R.id.tv_zannum);
		tv_pinlub = (TextView) step_bottpm.findViewById(R.id.tv_pinlub);
		tv_pinglun_more = (TextView) step_bottpm
				.findViewById(R.id.tv_pinglun_more);
		tv_username1 = (TextView) step_bottpm.findViewById(R.id.tv_username1);
		tv_username2 = (TextView) step_bottpm.findViewById(R.id.tv_username2);
		tv_username3 = (TextView) step_bottpm.findViewById(R.id.tv_username3);
		lv_pinglun = (ListView) step_bottpm.findViewById(R.id.lv_pinglun);
		iv_zan1 = (ImageView) step_bottpm.findViewById(R.id.iv_zan1);
		iv_zan2 = (ImageView) step_bottpm.findViewById(R.id.iv_zan2);
		iv_zan3 = (ImageView) step_bottpm.findViewById(R.id.iv_zan3);
		iv_zan4 = (ImageView) step_bottpm.findViewById(R.id.iv_zan4);
		iv_zan5 = (ImageView) step_bottpm.findViewById(R.id.iv_zan5);
		iv_zan6 = (ImageView) step_bottpm.findViewById(R.id.iv_zan6);
		iv_zuopin1 = (ImageView) step_bottpm.findViewById(R.id.iv_zuopin1);
		iv_zuopin2 = (ImageView) step_bottpm.findViewById(R.id.iv_zuopin2);
		iv_zuopin3 = (ImageView) step_bottpm.findViewById(R.id.iv_zuopin3);
		iv_zuopin1_bg = (ImageView) step_bottpm.findViewById(R.id.iv_zuopin1_bg);
		iv_zuopin2_bg = (ImageView) step_bottpm.findViewById(R.id.iv_zuopin2_bg);
		iv_zuopin3_bg = (ImageView) step_bottpm.findViewById(R.id.iv_zuopin3_bg);
		iv_zuopin_tx1 = (ImageView) step_bottpm.findViewById(R.id.iv_zuopin_tx1);
		iv_zuopin_tx2 = (ImageView) step_bottpm.findViewById(R.id.iv_zuopin_tx2);
		iv_zuopin_tx3 = (ImageView) step_bottpm.findViewById(R.id.iv_zuopin_tx3);
		iv_zuoyebg1 = (ImageView) step_bottpm.findViewById(R.id.iv_zuoyebg1);
		iv_zuoyebg2 = (ImageView) step_bottpm.findViewById(R.id.iv_zuoyebg2);
		iv_zuoyebg3 = (ImageView) step_bottpm.findViewById(R.id.iv_zuoyebg3);
	}

	/**
	 * Every clickable view routes to the single `onClick` switch. Comment long-presses go to
	 * `onItemLongClick`, and the list's custom scroll callbacks go to `onScroll` and `stopScroll`.
	 */
	private void bindListener() {
		iv_wechatfavorite.setOnClickListener(this);
		iv.setOnClickListener(this);
		ll_pinglun.setOnClickListener(this);
		// This is the custom `MyListViewCourse` callback; the standard `AbsListView` listener is
		// added separately in `onPostExecute`.
		lv_course_step.setOnScrollListeners(this);
		iv_photo.setOnClickListener(this);
		iv_guanzhu.setOnClickListener(this);
		ll_zan.setOnClickListener(this);
		iv_zuopin_tx1.setOnClickListener(this);
		iv_zuopin_tx2.setOnClickListener(this);
		iv_zuopin_tx3.setOnClickListener(this);
		iv_zuopin1.setOnClickListener(this);
		iv_zuopin2.setOnClickListener(this);
		iv_zuopin3.setOnClickListener(this);
		tv_zannum.setOnClickListener(this);
		tv_pinglun_more.setOnClickListener(this);
		rl_upload.setOnClickListener(this);
		lv_pinglun.setOnItemLongClickListener(this);
		rl_pinglun.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_qzone.setOnClickListener(this);
		iv_wechat.setOnClickListener(this);
		iv_wechatmoments.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_sinaweibo.setOnClickListener(this);
		iv_favorite_top.setOnClickListener(this);
		iv_shares.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		iv_favorite.setOnClickListener(this);
		tv_more.setOnClickListener(this);
	}

	/**
	 * Dispatches by view id. The network actions update `courseDetail` and the matching icons only
	 * after a successful reply. An auth failure opens the login screen, and any other error shows
	 * the server message.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			rl_share.setVisibility(View.GONE);
			break;
		case R.id.iv_qq:
			// QQ and QZone share only when the install check passes; the share panel is hidden
			// only in that case.
			if (Utils.isQQAppInstalledAndSupported(QQ_APP_ID, this,
					this)) {
				shareQQ(QQ.NAME);
				rl_share.setVisibility(View.GONE);
			} else {
				showMsg("未安装qq或者版本过低");
			}
			break;
		case R.id.iv_qzone:
			if (Utils.isQQAppInstalledAndSupported(QQ_APP_ID, this,
					this)) {
				shareQQ(QZone.NAME);
				rl_share.setVisibility(View.GONE);
			} else {
				showMsg("未安装qq或者版本过低");
			}
			break;
		case R.id.iv_wechat:
			// The same WeChat install check guards all three WeChat targets, which differ only in
			// the scene flag.
			if (Utils.isWXAppInstalledAndSupported(this, APP_ID)) {
				wechatShare(0);
				rl_share.setVisibility(View.GONE);
			} else {
				showMsg("未安装微信或者版本过低");
			}
			break;
		case R.id.iv_wechatmoments:
			if (Utils.isWXAppInstalledAndSupported(this, APP_ID)) {
				wechatShare(1);
				rl_share.setVisibility(View.GONE);
			} else {
				showMsg("未安装微信或者版本过低");
			}
			break;
		case R.id.iv_sinaweibo:
			// Sina sharing has no install check and leaves the share panel open.
			shareSina();
			break;
		case R.id.iv_wechatfavorite:
			if (Utils.isWXAppInstalledAndSupported(this, APP_ID)) {
				wechatShare(2);
				rl_share.setVisibility(View.GONE);
			} else {
				showMsg("未安装微信或者版本过低");
			}
			break;
		case R.id.btn_close:
			rl_share.setVisibility(View.GONE);
			break;
		case R.id.iv_photo:
			Intent intent = new Intent(this, ActivityStickUserDetails.class);
			intent.putExtra("uid", courseDetail.getUid());
			startActivity(intent);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_send:
			// Sending is ignored until the course and its comment list exist, since the success
			// path edits both.
			if (courseDetail == null || usercomments == null) {
				break;
			}
			content = et_pinglun.getText().toString();
			// Empty input only shows a prompt; nothing is sent.
			if (content != null && !content.equals("")) {
				Utils.closeKeyboard(ActivityCourseDetails.this, et_pinglun);
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("courseId", courseDetail.getId());
				map1.put("content", content);
				// "commentId" is included only when a long-press chose a reply target; otherwise
				// the request is a plain course comment.
				if (commentId != -1) {
					map1.put("commentId", commentId);
				}
				Utils.wsReq("commentCourse", map1,
						ActivityCourseDetails.this, new RequestCallback() {

							@Override
							public void complete(WsResult ret) {
								if (ret.isSucess()) {
									showMsg("评论成功");
									 // The label and the model count both rise by one, so a later
									 // send starts from the updated value.
									 tv_pinlub.setText("评论("
												+ (courseDetail.getComments()+1) + ")");
									 courseDetail.setComments(courseDetail.getComments()+1);
									ModelUserComment comment = new ModelUserComment();
									comment.setContent(content);
									// The local timestamp is the system time string with its last
									// three characters cut off.
									comment.setCreateTime(Utils
											.getSystemTime().substring(
													0,
													Utils.getSystemTime()
															.length() - 3));
									comment.setHeadimgurl(sharedPreferences
											.getString("headimgurl", ""));
									comment.setNickname(sharedPreferences
											.getString("nickname", ""));
									// When the user is not in preferences, uid falls back to 0 and
									// the name and avatar to empty strings.
									comment.setUid(sharedPreferences.getInt(
											"userId", 0));
									if (commentId != -1) {
										comment.setOuid(commentId);
										comment.setOnickname(oNickName);

									}
									// Rebuilds the same list object that `adapterComments` holds:
									// the new comment first, then at most the two previous heads.
									// Example: [A,B,C] becomes [new,A,B], and [] becomes [new].
									List<ModelUserComment> comments = new ArrayList<ModelUserComment>();
									comments.addAll(usercomments);
									usercomments.clear();
									usercomments.add(comment);
									if (comments.size() > 0) {
										usercomments.add(comments.get(0));
									}
									if (comments.size() > 1) {
										usercomments.add(comments.get(1));
									}
									adapterComments.notifyDataSetChanged();
									setListViewHeightBasedOnChildren(lv_pinglun);
									et_pinglun.setHint("");
									et_pinglun.setText("");
									// Clears the reply target so the next send is a plain comment
									// again.
									commentId = -1;
									rl_et_send.setVisibility(View.GONE);
									Utils.closeKeyboard(
											ActivityCourseDetails.this,
											et_pinglun);
								} else if (ret.isAuthFail()) {
									openActivity(
											ActivityCourseDetails.this,
											ActivityLogin.class);
								} else {
									showMsg(ret.getErrorMessage());
								}
							}
						});
			} else {
				showMsg("请输入评论内容!");
			}
			break;
		case R.id.ll_zan:
			// A like is sent only once: when `hasLike` is already 1, or the course has not loaded,
			// the "already liked" message shows instead.
			if (courseDetail!=null&&courseDetail.getHasLike()==0) {
				Map<String, Object> map3 = new HashMap<String, Object>();
				map3.put("courseId", courseDetail.getId());
				Utils.wsReq("likeCourse", map3,
						ActivityCourseDetails.this, new RequestCallback() {

							@Override
							public void complete(WsResult ret) {
								if (ret.isSucess()) {
									showMsg("点赞成功");
									tv_zans.setText("已赞");
									tv_zans.setTextColor(getResources().getColor(R.color.radiobg_press));
									iv_like.setBackgroundResource(R.drawable.praise);
									tv_zannum.setText((courseDetail.getLikes()+1) + "赞");
									courseDetail.setLikes(courseDetail.getLikes()+1);
									courseDetail.setHasLike(1);
									ModelUserlike userlike = new ModelUserlike();
									userlike.setHeadimgurl(sharedPreferences.getString("headimgurl", ""));
									userlike.setNickname(sharedPreferences.getString("nickname", ""));
									userlike.setUid(sharedPreferences.getInt("userId", 0));
									// The new like is appended at the end, and the loop redraws
									// only the first six avatars. With 4 likes before, the new one
									// appears at slot 4; with 6 or more it is counted but not
									// shown.
									userlikes.add(userlike);
									for (int i = 0; i < userlikes.size(); i++) {
										if (i < 6) {
											Utils.loadImageHead(
													userlikes.get(i)
															.getHeadimgurl(),
													images.get(i),
													ActivityCourseDetails.this,
													37, 120);
										}
									}
								} else if (ret.isAuthFail()) {
									openActivity(
											ActivityCourseDetails.this,
											ActivityLogin.class);
								} else {
									showMsg(ret.getErrorMessage());
								}
							}
						});
			}else {
				showMsg("您已点过赞!");
			}
			break;
		// The course id travels under the "uid" key, with the type string telling the list screen
		// which list to load.
		case R.id.tv_zannum:
			Intent intentzan = new Intent(this,ActivityStickUsers.class);
			intentzan.putExtra("uid", courseId);
			intentzan.putExtra("type", "courseLikesList");
			startActivity(intentzan);
			break;
		case R.id.tv_more:
			Intent itemhome = new Intent(this, ActivityGridHomeWork.class);
			itemhome.putExtra("type", "");
			itemhome.putExtra("courseId", courseDetail.getId());
			startActivity(itemhome);
			break;
		case R.id.iv_zuopin1:
			// Each homework tile and its avatar open a detail only when that slot has data; slots
			// 1 to 3 need more than 0, 1 and 2 homeworks.
			if (homeworks.size() > 0) {
				Intent intent1 = new Intent(this,
						ActivityHomeWorkDetail.class);
				intent1.putExtra("homeworkId", homeworks.get(0).getId());
				startActivity(intent1);
			}
			break;
		case R.id.iv_zuopin_tx1:
			if (homeworks.size() > 0) {
				Intent intent1 = new Intent(this,
						ActivityStickUserDetails.class);
				intent1.putExtra("uid", homeworks.get(0).getUid());
				startActivity(intent1);
			}
			break;
		case R.id.iv_zuopin2:
			if (homeworks.size() > 1) {
				Intent intent1 = new Intent(this,
						ActivityHomeWorkDetail.class);
				intent1.putExtra("homeworkId", homeworks.get(1).getId());
				startActivity(intent1);
			}
			break;
		case R.id.iv_zuopin_tx2:
			if (homeworks.size() > 1) {
				Intent intent1 = new Intent(this,
						ActivityStickUserDetails.class);
				intent1.putExtra("uid", homeworks.get(1).getUid());
				startActivity(intent1);
			}
			break;
		case R.id.iv_zuopin3:
			if (homeworks.size() > 2) {
				Intent intent1 = new Intent(this,
						ActivityHomeWorkDetail.class);
				intent1.putExtra("homeworkId", homeworks.get(2).getId());
				startActivity(intent1);
			}
			break;
		case R.id.iv_zuopin_tx3:
			if (homeworks.size() > 2) {
				Intent intent1 = new Intent(this,
						ActivityStickUserDetails.class);
				intent1.putExtra("uid", homeworks.get(2).getUid());
				startActivity(intent1);
			}
			break;
		case R.id.rl_pinglun:
			Intent intent2 = new Intent(this, ActivityComment.class);
			intent2.putExtra("type", 1);
			intent2.putExtra("courseId", courseId);
			startActivity(intent2);
			break;
		case R.id.iv_top:
			Intent intent3 = new Intent(this, ActivityHomeworkPohto.class);
			intent3.putExtra("url", courseDetail.getImgurl());
			startActivity(intent3);
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.ll_v:
			rl_share.setVisibility(View.VISIBLE);
			ll_share.startAnimation(slide_bottom);
			break;
		case R.id.iv_share:
			rl_share.setVisibility(View.VISIBLE);
			ll_share.startAnimation(slide_bottom);
			break;
		// Toggles favorite status based on `hasFavorite`. Both favorite icons are updated on
		// success so they stay in sync; `iv_favorite` runs an identical branch below.
		case R.id.iv_favorite_top:
			if (courseDetail == null) {
				break;
			}
			if (courseDetail.getHasFavorite()==0) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("courseId", courseDetail.getId());
				Utils.wsReq("favoriteCourse", map,
						ActivityCourseDetails.this, new RequestCallback() {

							@Override
							public void complete(WsResult ret) {
								if (ret.isSucess()) {
										showMsg("收藏成功");
										// The local favorites count is adjusted by one to mirror
										// the server change, without refetching the course.
										courseDetail.setFavorites(courseDetail.getFavorites()+1);
										courseDetail.setHasFavorite(1);
										iv_favorite.setBackgroundDrawable(getResources()
												.getDrawable(R.drawable.collection_p));
										iv_favorite_top.setBackgroundDrawable(getResources()
												.getDrawable(R.drawable.collection_p));
								} else if (ret.isAuthFail()) {
									openActivity(
											ActivityCourseDetails.this,
											ActivityLogin.class);
								} else {
									showMsg(ret.getErrorMessage());
								}
							}
						});
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("courseId", courseDetail.getId());
				Utils.wsReq("noFavoriteCourse", map,
						ActivityCourseDetails.this, new RequestCallback() {

							@Override
							public void complete(WsResult ret) {
								if (ret.isSucess()) {
										showMsg("已取消收藏");
										courseDetail.setFavorites(courseDetail.getFavorites()-1);
										courseDetail.setHasFavorite(0);
										iv_favorite.setBackgroundDrawable(getResources()
												.getDrawable(R.drawable.collection));
										iv_favorite_top.setBackgroundDrawable(getResources()
												.getDrawable(R.drawable.collection));
								} else if (ret.isAuthFail()) {
									openActivity(
											ActivityCourseDetails.this,
											ActivityLogin.class);
								} else {
									showMsg(ret.getErrorMessage());
								}
							}
						});
			}
			break;
		// Shows the comment input and gives it focus.
		case R.id.ll_pinglun:
			rl_et_send.setVisibility(View.VISIBLE);
			et_pinglun.setFocusable(true);
			et_pinglun.setFocusableInTouchMode(true);
			et_pinglun.requestFocus();
			Utils.closeKeyboard(this);
			break;
		case R.id.rl_upload:
			Intent intent4 = new Intent(this, ActivityHomeworkNew.class);
			intent4.putExtra("course", courseDetail);
			startActivity(intent4);
			break;
		case R.id.iv:
			rl_et_send.setVisibility(View.GONE);
			Utils.closeKeyboard(this, et_pinglun);
			break;
		case R.id.iv_guanzhu:
			// Follows the author when not yet following. Otherwise it falls to `showDialog`, which
			// confirms an unfollow.
			if (courseDetail!=null&&courseDetail.getIsAttention()==0) {
				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("uid", courseDetail.getUid());
				Utils.wsReq("attention", map2, ActivityCourseDetails.this,
						new RequestCallback() {

							@Override
							public void complete(WsResult ret) {
								if (ret.isSucess()) {
										showMsg("关注成功");
										courseDetail.setIsAttention(1);
										iv_guanzhu.setBackgroundDrawable(getResources()
												.getDrawable(R.drawable.view_jiaocheng_icon_yiguanzhu));
								} else if (ret.isAuthFail()) {
									openActivity(
											ActivityCourseDetails.this,
											ActivityLogin.class);
								} else {
									showMsg(ret.getErrorMessage());
								}
							}
						});
			}else {
				showDialog();
			}
			break;
		case R.id.rl_back:
			finish();
			break;
		case R.id.iv_shares:
			rl_share.setVisibility(View.VISIBLE);
			ll_share.startAnimation(slide_bottom);
			break;
		case R.id.iv_favorite:
			if (courseDetail == null) {
				break;
			}
			if (courseDetail.getHasFavorite()==0) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("courseId", courseDetail.getId());
				Utils.wsReq("favoriteCourse", map,
						ActivityCourseDetails.this, new RequestCallback() {

							@Override
							public void complete(WsResult ret) {
								if (ret.isSucess()) {
										showMsg("收藏成功");
										courseDetail.setFavorites(courseDetail.getFavorites()+1);
										courseDetail.setHasFavorite(1);
										iv_favorite.setBackgroundDrawable(getResources()
												.getDrawable(R.drawable.collection_p));
										iv_favorite_top.setBackgroundDrawable(getResources()
												.getDrawable(R.drawable.collection_p));
								} else if (ret.isAuthFail()) {
									openActivity(
											ActivityCourseDetails.this,
											ActivityLogin.class);
								} else {
									showMsg(ret.getErrorMessage());
								}
							}
						});
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("courseId", courseDetail.getId());
				Utils.wsReq("noFavoriteCourse", map,
						ActivityCourseDetails.this, new RequestCallback() {

							@Override
							public void complete(WsResult ret) {
								if (ret.isSucess()) {
										showMsg("已取消收藏");
										courseDetail.setFavorites(courseDetail.getFavorites()-1);
										courseDetail.setHasFavorite(0);
										iv_favorite.setBackgroundDrawable(getResources()
												.getDrawable(R.drawable.collection));
										iv_favorite_top.setBackgroundDrawable(getResources()
												.getDrawable(R.drawable.collection));
								} else if (ret.isAuthFail()) {
									openActivity(
											ActivityCourseDetails.this,
											ActivityLogin.class);
								} else {
									showMsg(ret.getErrorMessage());
								}
							}
						});
			}
			break;
		default:
			break;
		}
		// The base class also receives every click after this switch has handled it.
		super.onClick(v);
	}

	/**
	 * Fetches and parses the course detail off the main thread. It writes `courseDetail`, the
	 * share fields, `errorCode` and `errorMessage`, which `onPostExecute` then reads on the UI
	 * thread.
	 */
	class AsyncCourse extends AsyncTask<String, Void, String> {
		/**
		 * Stays 0 if the request fails before the reply is parsed, which sends `onPostExecute` to
		 * the error-message branch.
		 */
		int errorCode = 0;
		String errorMessage = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog created here is dismissed at the end of `onPostExecute` on every
			// branch.
			showSendingDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			// 60-second connect and read timeouts; exceeding either throws, and the exception is
			// caught below.
			HttpParams params1 = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params1, 60000);
			HttpConnectionParams.setSoTimeout(params1, 60000);
			HttpClient client = new DefaultHttpClient(params1);
			HttpPost request1 = new HttpPost();
			try {
				request1.setURI(new URI(url));
				List<NameValuePair> lp = new ArrayList<NameValuePair>();
				// `Utils.initInfo` fills the common request fields first, and courseId is added
				// after them.
				Utils.initInfo(lp, ActivityCourseDetails.this);
				lp.add(new BasicNameValuePair("courseId", courseId + ""));
				UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(lp,
						"UTF-8");
				request1.setEntity(p_entity);
				HttpResponse response;
				String str = "";
				response = client.execute(request1);
				// `readLine` drops line breaks, which JSON parsing tolerates; the reader uses the
				// platform default charset.
				BufferedReader br = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				while ((str = br.readLine()) != null) {
					sb.append(str);
				}
				br.close();

				JSONObject jsonObject = new JSONObject(sb.toString());
				// `errorMessage` and `errorCode` are read before "data", so a later parse failure
				// still leaves them set from the reply.
				errorMessage = HttpClientUtils.parseJSONString(jsonObject,"errorMessage");//错误信息
				errorCode = HttpClientUtils.parseJSONInt(jsonObject, "errorCode");// 错误码
				JSONObject object = HttpClientUtils.parseJSONSObject(jsonObject, "data");

				shareUrl = HttpClientUtils.parseJSONString(object, "shareUrl");
				// The title gets a fixed bracketed prefix. The third argument is used as the
				// default when the key is absent.
				shareTitle = "[闪闪课堂]"+HttpClientUtils.parseJSONString(object, "shareTitle","闪闪课堂");
				shareDesc = HttpClientUtils.parseJSONString(object, "shareDesc","闪闪课堂");
				// Each server array is turned into a list of model objects in the same order as
				// the JSON array.
				List<ModelEffects> effects = new ArrayList<ModelEffects>();
				JSONArray jsArray = HttpClientUtils.parseJSONSArray(object, "effects");
				for (int i = 0; i < jsArray.length(); i++) {
					ModelEffects modelEffects = new ModelEffects();
					modelEffects.setId(HttpClientUtils.parseJSONInt(jsArray.getJSONObject(i), "id"));
					modelEffects.setName(HttpClientUtils.parseJSONString(jsArray.getJSONObject(i), "name"));
					effects.add(modelEffects);
				}
				//材料
				List<ModelMaterialTool> materials = new ArrayList<ModelMaterialTool>();
				JSONArray jsMaterialArray = HttpClientUtils.parseJSONSArray(object, "materials");
				for (int i = 0; i < jsMaterialArray.length(); i++) {
					JSONObject jb = jsMaterialArray.getJSONObject(i);
					ModelMaterialTool material = new ModelMaterialTool();
					material.setName(HttpClientUtils.parseJSONString(jb, "name"));
					material.setRemark(HttpClientUtils.parseJSONString(jb, "remark"));
					materials.add(material);
				}
				//工具
				List<ModelMaterialTool> tools = new ArrayList<ModelMaterialTool>();
				JSONArray jsToolArray = HttpClientUtils.parseJSONSArray(object, "tools");
				for (int i = 0; i < jsToolArray.length(); i++) {
					JSONObject jb = jsToolArray.getJSONObject(i);
					ModelMaterialTool tool = new ModelMaterialTool();
					tool.setName(HttpClientUtils.parseJSONString(jb, "name"));
					tool.setRemark(HttpClientUtils.parseJSONString(jb, "remark"));
					tools.add(tool);
				}
				//步骤
				List<ModelStep> steps= new ArrayList<ModelStep>();
				JSONArray jsStepsArray = HttpClientUtils.parseJSONSArray(object, "steps");
				for (int i = 0; i < jsStepsArray.length(); i++) {
					JSONObject jb = jsStepsArray.getJSONObject(i);
					ModelStep step = new ModelStep();
					step.setTitle(HttpClientUtils.parseJSONString(jb, "title"));
					step.setIntro(HttpClientUtils.parseJSONString(jb, "intro"));
					step.setImgurl(HttpClientUtils.parseJSONString(jb, "imgurl"));
					step.setAudiourl(HttpClientUtils.parseJSONString(jb, "audiourl"));
					step.setVideourl(HttpClientUtils.parseJSONString(jb, "videourl"));
					steps.add(step);
				}
				//作业
				List<ModelHomework> homeworks = new ArrayList<ModelHomework>();
				JSONObject homeworksObject = HttpClientUtils.parseJSONSObject(object, "homeworks");
				JSONArray jsMaterialHomeworksArray = HttpClientUtils.parseJSONSArray(homeworksObject, "results");
				for (int i = 0; i < jsMaterialHomeworksArray.length(); i++) {
					JSONObject jb = jsMaterialHomeworksArray.getJSONObject(i);
					ModelHomework homework = new ModelHomework();
					homework.setUid(HttpClientUtils.parseJSONInt(jb, "uid"));
					homework.setId(HttpClientUtils.parseJSONInt(jb, "id"));
					homework.setTitle(HttpClientUtils.parseJSONString(jb, "title"));
					homework.setImgurl(HttpClientUtils.parseJSONString(jb, "imgurl"));
					homework.setNickname(HttpClientUtils.parseJSONString(jb, "nickname"));
					homework.setHeadimgurl(HttpClientUtils.parseJSONString(jb, "headimgurl"));
					homeworks.add(homework);
				}
				//赞列表
				List<ModelUserlike> userlikes = new ArrayList<ModelUserlike>();
				JSONObject userlikesObjet = HttpClientUtils.parseJSONSObject(object, "userlikes");
				JSONArray jsUserlikesArray = HttpClientUtils.parseJSONSArray(userlikesObjet, "results");
				for (int i = 0; i < jsUserlikesArray.length(); i++) {
					ModelUserlike userlike = new ModelUserlike();
					JSONObject jb = jsUserlikesArray.getJSONObject(i);
					userlike.setHeadimgurl(HttpClientUtils.parseJSONString(jb, "headimgurl"));
					userlike.setNickname(HttpClientUtils.parseJSONString(jb, "nickname"));
					userlike.setUid(HttpClientUtils.parseJSONInt(jb, "uid"));
					userlikes.add(userlike);
				}
				
				//评论列表
				List<ModelUserComment> usercomments = new ArrayList<ModelUserComment>();
				JSONObject usercommentsObjet = HttpClientUtils.parseJSONSObject(object, "usercomments");
				JSONArray jsUsercommentsArray = HttpClientUtils.parseJSONSArray(usercommentsObjet, "results");
				for (int i = 0; i < jsUsercommentsArray.length(); i++) {
					ModelUserComment userComment = new ModelUserComment();
					JSONObject jb = jsUsercommentsArray.getJSONObject(i);
					userComment.setUid(HttpClientUtils.parseJSONInt(jb, "uid"));
					userComment.setOuid(HttpClientUtils.parseJSONInt(jb, "ouid"));
					userComment.setContent(HttpClientUtils.parseJSONString(jb, "content"));
					userComment.setNickname(HttpClientUtils.parseJSONString(jb, "nickname"));
					userComment.setOheadimgurl(HttpClientUtils.parseJSONString(jb, "oheadimgurl"));
					userComment.setOnickname(HttpClientUtils.parseJSONString(jb, "onickname"));
					userComment.setHeadimgurl(HttpClientUtils.parseJSONString(jb, "headimgurl"));
					userComment.setCreateTime(HttpClientUtils.parseJSONString(jb, "createTime"));
					usercomments.add(userComment);
				}
				// Created with neutral values, then every field the UI uses is overwritten from
				// "data" by the setters that follow.
				courseDetail = new ModelCourseDetail(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "", "", "", "", "", "", "", 0, 0, 0, 0, 0, null,null,null,null,null,null);
				courseDetail.setId(HttpClientUtils.parseJSONInt(object, "id"));
				courseDetail.setCourseNum(HttpClientUtils.parseJSONInt(object, "courseNum"));
				courseDetail.setFansNum(HttpClientUtils.parseJSONInt(object, "fansNum"));
				courseDetail.setComplexity(HttpClientUtils.parseJSONInt(object, "complexity"));
				courseDetail.setSpend(HttpClientUtils.parseJSONInt(object, "spend"));
				courseDetail.setViews(HttpClientUtils.parseJSONInt(object, "views"));
				courseDetail.setComments(HttpClientUtils.parseJSONInt(object, "comments"));
				courseDetail.setLikes(HttpClientUtils.parseJSONInt(object, "likes"));
				courseDetail.setFavorites(HttpClientUtils.parseJSONInt(object, "favorites"));
				courseDetail.setEssence(HttpClientUtils.parseJSONInt(object, "essence"));
				courseDetail.setHot(HttpClientUtils.parseJSONInt(object, "hot"));
				courseDetail.setTop(HttpClientUtils.parseJSONInt(object, "top"));
				
				courseDetail.setUid(HttpClientUtils.parseJSONInt(object, "uid"));
				courseDetail.setHomeWorkNum(HttpClientUtils.parseJSONInt(object, "homeWorkNum"));
				courseDetail.setIsAttention(HttpClientUtils.parseJSONInt(object, "isAttention"));
				courseDetail.setHasLike(HttpClientUtils.parseJSONInt(object, "hasLike"));
				courseDetail.setHasFavorite(HttpClientUtils.parseJSONInt(object, "hasFavorite"));
				courseDetail.setTitle(HttpClientUtils.parseJSONString(object, "title"));
				courseDetail.setIntro(HttpClientUtils.parseJSONString(object, "intro"));
				courseDetail.setImgurl(HttpClientUtils.parseJSONString(object, "imgurl"));
				courseDetail.setNickname(HttpClientUtils.parseJSONString(object, "nickname"));
				courseDetail.setHeadimgurl(HttpClientUtils.parseJSONString(object, "headimgurl"));
				courseDetail.setAttention(HttpClientUtils.parseJSONString(object, "attention"));
				courseDetail.setExpert(HttpClientUtils.parseJSONString(object, "expert"));
				courseDetail.setuIntro(HttpClientUtils.parseJSONString(object, "uIntro"));
				courseDetail.setAgeLevel(HttpClientUtils.parseJSONInt(object, "ageLevel"));
				courseDetail.setEffects(effects);
				courseDetail.setMaterials(materials);
				courseDetail.setTools(tools);
				courseDetail.setSteps(steps);
				courseDetail.setHomeworks(homeworks);
				courseDetail.setUserlikes(userlikes);
				courseDetail.setUsercomments(usercomments);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Shutting down the connection manager releases the connection whether or not the
				// request succeeded.
				client.getConnectionManager().shutdown();
			}
			// Always null; `onPostExecute` reads the fields set above instead of this value.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// 9000 is the only code that binds the screen, and 2000 sends the user to login. Any
			// other code shows the server message, or the timeout text when the message is empty.
			if (errorCode==9000) {
				
				bindTopData();
				bindBottom();
				// The adapter gets its own copy of the steps, so it does not share the list held
				// by `courseDetail`.
				List<ModelStep> steps= new ArrayList<ModelStep>();
				steps.addAll(courseDetail.getSteps());
				adapterStepCourse = new AdapterStepCourse(
										ActivityCourseDetails.this, steps, w,courseDetail);
				lv_course_step.setAdapter(adapterStepCourse);
				lv_course_step.setDividerHeight(0);
				// The standard scroll listener is added only after data is bound, and it calls
				// `showTab` too.
				lv_course_step.setOnScrollListener(new MyOnScrollListener());
				
			} else if(errorCode==2000) {
				openActivity(ActivityCourseDetails.this, ActivityLogin.class);
			}else {
				if (errorMessage.equals("")) {
					showMsg("网络链接超时");
				}else {
					showMsg(errorMessage);
				}
			}
			dialogs.dismiss();
		}
	}

	/**
	 * Creates a new dialog on each call and stores it in `dialogs`, which `onPostExecute`
	 * dismisses.
	 */
	private void showSendingDialog() {
		dialogs = new SelectDialog(this, R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}
	
	private void bindTopData() {
		
				// Placeholder on loading, empty URI and failure. Disk cache only, with RGB_565 to
				// halve bitmap memory compared with ARGB_8888.
				DisplayImageOptions options = new DisplayImageOptions.Builder() 
				.showImageOnLoading(R.drawable.zanweitu)
				.showImageForEmptyUri(R.drawable.zanweitu)
				.showImageOnFail(R.drawable.zanweitu)
				.cacheInMemory(false) //是否緩存都內存中
				.cacheOnDisk(true) //是否緩存到sd卡上
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
				// The custom listener sets the loaded bitmap on the view itself and keeps a scaled
				// copy as the WeChat thumbnail.
				ImageLoader.getInstance().displayImage(courseDetail.getImgurl(), iv_top, options, new MyImageLoadingListener());
		
		tv_views.setText(courseDetail.getViews()+"人看过");
		Utils.loadheadAll(courseDetail.getHeadimgurl(), iv_photo);
		// Only the string "1" counts as expert; null or any other value hides the badge.
		if (courseDetail.getExpert()!=null&&courseDetail.getExpert().equals("1")) {
			iv_daren.setVisibility(View.VISIBLE);
			tv_name.setTextColor(getResources().getColor(R.color.red));
		}else {
			iv_daren.setVisibility(View.GONE);
			tv_name.setTextColor(getResources().getColor(R.color.daren));
		}
		if (courseDetail.getHasFavorite()==1) {
			iv_favorite.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.collection_p));
			iv_favorite_top.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.collection_p));
		}else {
			iv_favorite_top.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.collection));
			iv_favorite.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.collection));
		}
		// The follow button is hidden when the viewer is the course author, so the author cannot
		// follow themselves.
		if (Utils.getId(ActivityCourseDetails.this)==courseDetail.getUid()) {
			iv_guanzhu.setVisibility(View.GONE);
		}else {
			if (courseDetail.getIsAttention()==1) {
				
				iv_guanzhu.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.view_jiaocheng_icon_yiguanzhu));
			} else {
				iv_guanzhu.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.view_jiaocheng_icon_jiaguanzhu));
			}
		}
		if (courseDetail.getHasLike()==1) {
			iv_like.setBackgroundResource(R.drawable.praise);
			tv_zans.setText("已赞");
			tv_zans.setTextColor(getResources().getColor(R.color.radiobg_press));
		} else {
			iv_like.setBackgroundResource(R.drawable.menu_icon_weizan);
			tv_zans.setText("点赞");
			tv_zans.setTextColor(getResources().getColor(R.color.content));
		}
		// Title and intro are set only when non-empty; otherwise the layout's own text stays.
		if (courseDetail.getTitle() != null
				&& !courseDetail.getTitle().equals("")) {

			tv_title.setText(courseDetail.getTitle());
		}
		if (courseDetail.getNickname() != null
				&& !courseDetail.getNickname().equals("")) {
			tv_name.setText(courseDetail.getNickname());
		} else {
			// A missing nickname falls back to a label built from the author's uid.
			tv_name.setText("闪闪("+courseDetail.getUid()+")");
		}
		if (courseDetail.getuIntro() != null
				&& !courseDetail.getuIntro().equals("")) {
			tv_uintro.setText("\""+ courseDetail.getuIntro()+"\"");
		} else {
			tv_uintro.setText("\"这个人很懒,什么都没留下\"");
		}
		tv_coursenum.setText(courseDetail.getCourseNum()+ "教程 "
				+ courseDetail.getHomeWorkNum() + "作品");
		if (courseDetail.getIntro() != null
				&& !courseDetail.getIntro().equals("")) {
			tv_content.setText(courseDetail.getIntro());
		}
		// Age levels 1, 2 and 3 get fixed ranges; any other value, including 0, shows the no-limit
		// text.
		switch (courseDetail.getAgeLevel()) {
		case 1:
			tv_age.setText("0~3岁");
			break;
		case 2:
			tv_age.setText("3~6岁");
			break;
		case 3:
			tv_age.setText("6岁以上");
			break;
		default:
			tv_age.setText("无年龄限制");
			break;
		}
		// The count comes from the parsed steps list, not from a server count field.
		tv_buzhou.setText("步骤(共" + courseDetail.getSteps().size()
				+ "步)");
		
		View list_top = LayoutInflater.from(this).inflate(
				R.layout.item_top_cailiao, null);
		View list_top1 = LayoutInflater.from(this).inflate(
				R.layout.item_top_gongju, null);
		List<ModelMaterialTool> materials = courseDetail.getMaterials();
		// The header is added before `setAdapter`, which older ListView versions require. An empty
		// list hides the whole section, header included.
		if (materials.size()>0) {
			adapterMaterial = new AdapterToolMaterial(this, materials,w);
			list_cailiao.addHeaderView(list_top);
			list_cailiao.setAdapter(adapterMaterial);
			list_cailiao.setDividerHeight(0);
			Utils.setListViewHeightBasedOnChildren(list_cailiao);
			list_cailiao.setVisibility(View.VISIBLE);
		}else {
			list_cailiao.setVisibility(View.GONE);
		}
		List<ModelMaterialTool> tools = courseDetail.getTools();
		if (tools.size()>0) {
			adapterTool = new AdapterToolMaterial(this, tools,w);
			list_gongju.addHeaderView(list_top1);
			list_gongju.setAdapter(adapterTool);
			list_gongju.setDividerHeight(0);
			Utils.setListViewHeightBasedOnChildren(list_gongju);
			list_gongju.setVisibility(View.VISIBLE);
		}else {
			list_gongju.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Fills the footer from `courseDetail`: like avatars, like count, up to three homework tiles
	 * and the comment list. It also stores `userlikes`, `homeworks` and `usercomments`, which the
	 * click handlers use later.
	 */
	private void bindBottom() {
		userlikes = courseDetail.getUserlikes();
		
		for (int i = 0; i < userlikes.size(); i++) {
			if (i < 6) {
				Utils.loadImageHead(userlikes.get(i).getHeadimgurl(),images.get(i), this, 37, 120);
			}
		}
		tv_zannum.setText(courseDetail.getLikes() + "赞");
		homeworks = courseDetail.getHomeworks();
		if (homeworks.size() == 0) {
			ll_zuoye.setVisibility(View.GONE);
			rl_homework.setVisibility(View.GONE);
		} else {
			// Shows min(size, 3) homeworks; with 5 homeworks only slots 0 to 2 are filled.
			int size = homeworks.size() <= 3 ? homeworks.size() : 3;
			for (int i = 0; i < size; i++) {
				// An empty nickname is replaced by a label built from the uid.
				if (!homeworks.get(i).getNickname().equals("")){
					homework_nicknames.get(i).setText(
							homeworks.get(i).getNickname());
				}else {
					homework_nicknames.get(i).setText(
							"闪闪("+homeworks.get(i).getUid()+")");
				}
				// Clears the placeholder background and shows the overlay for this slot only, so
				// unused slots keep their placeholder and stay without overlay.
				homework_photos.get(i).setBackgroundDrawable(null);
				homework_bg.get(i).setVisibility(View.VISIBLE);
				homeworks_bg.get(i).setBackgroundResource(R.drawable.view_zuoye_yuanjiao);
				Utils.loadImageAll(
						homeworks.get(i).getImgurl(),
						homework_photos.get(i),360);
				Utils.loadImageHead(homeworks.get(i).getHeadimgurl(),
						homework_heads.get(i), this, 33, 120);
			}
		}
		
		// `adapterComments` keeps this exact list, which is why the send handler edits it in place
		// and then calls `notifyDataSetChanged`.
		usercomments = courseDetail.getUsercomments();
		tv_pinlub.setText("评论(" + courseDetail.getComments() + ")");
		adapterComments = new AdapterComments(this, usercomments, w,true);
		lv_pinglun.setAdapter(adapterComments);
		lv_pinglun.setDividerHeight(0);
		setListViewHeightBasedOnChildren(lv_pinglun);
	}
	
	/**
	 * Image callback for the top image. Only completion does work; start, failure and cancel do
	 * nothing, so `thumb` keeps its previous value on failure.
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
			
			if (loadedImage != null) {
				// The thumbnail is a fresh 150x150 filtered scale of the loaded image. The full
				// image is what the view displays.
				thumb = Bitmap.createScaledBitmap
						(loadedImage, 150, 150, true); 
				((ImageView) view).setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	}

	/**
	 * Turns a long-press on a comment into a reply target. The hint names the author, and
	 * `commentId` and `oNickName` are set for the next send. The comment list has no header, so
	 * `position` indexes `usercomments` directly.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		String name = usercomments.get(position).getNickname();
		if (name.equals("")) {
			et_pinglun.setHint("回复用户"+"("+usercomments.get(position).getUid()
					+ "):");
		} else {
			et_pinglun.setHint("回复" + name + ":");
		}
		et_pinglun.setSelection(et_pinglun.getText().toString().length());
		// Stores the author's uid, not a comment id, in `commentId`.
		commentId = usercomments.get(position).getUid();
		oNickName = usercomments.get(position).getNickname();
		// Returning false leaves the event unconsumed, so the list may still deliver a normal
		// click afterwards.
		return false;
	}
	
	/**
	 * Standard scroll callbacks; both scroll movement and scroll state changes re-check which bar
	 * to show.
	 */
	private class MyOnScrollListener implements AbsListView.OnScrollListener{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			showTab();
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			showTab();
		}
		
	}

	/**
	 * Scroll callback from `MyListViewCourse`; `scrollY` is unused because `showTab` reads
	 * positions from the views.
	 */
	@Override
	public void onScroll(int scrollY) {
		showTab();
	}

	/**
	 * Touch interception needs no handling here.
	 */
	@Override
	public void myOnInterceptTouchEvent(MotionEvent ev) {
		
	}

	/**
	 * The bar state is re-checked once more when scrolling stops, so it matches the final
	 * position.
	 */
	@Override
	public void stopScroll() {
		showTab();
	}

	/**
	 * A cancelled ShareSDK share records nothing.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}

	/**
	 * Reached only for ShareSDK shares (Sina, QQ, QZone), since WeChat shares go through `wxapi`.
	 * It records a "courseShare" analytics event tagged with the course id and a value of 0.
	 */
	@Override
	public void onComplete(Platform arg0, int arg1,
			HashMap<String, Object> arg2) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("courseId", courseId+"");
		MobclickAgent.onEventValue(this, "courseShare", map, 0);
	}

	/**
	 * Share errors are not reported to the user or to analytics.
	 */
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		
	}
}
