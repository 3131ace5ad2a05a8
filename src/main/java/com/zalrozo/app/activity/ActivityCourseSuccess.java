/*
 * Shows the cover of a course or a homework and shares its link to QQ, QZone, WeChat or Weibo, or
 * moves on to view it or go home. bindData reads courseId or homeworkId from the launching Intent
 * and builds baseShareUrl once. It also starts loading the cover into iv, and the loading listener
 * keeps a scaled copy in thumb for WeChat. Each share method rebuilds shareUrl from baseShareUrl
 * and adds a deviceId query parameter before handing title, intro and link to the SDK. onCreate
 * must run initView before bindListener and bindData, because both use the view fields.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.tool.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class ActivityCourseSuccess extends ActivityFrame {

	private ImageView iv_wechatfavorite;
	private ImageView iv_qq;
	private ImageView iv_qzone;
	private ImageView iv_wechat;
	private ImageView iv_wechatmoments;
	private ImageView iv_sinaweibo;
	private ImageView iv;
	private Button btn_chakan;
	private Button btn_gohmoe;

	private Intent intent;
	private int courseId;
	private String title;
	private String intro;
	private String imageurl;
	private String shareUrl;
	/**
	 * The link without query parameters, fixed in bindData; shareUrl is rebuilt from it on every
	 * share so parameters never pile up.
	 */
	private String baseShareUrl;
	private int homeworkId;
	private IWXAPI wxapi;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	/**
	 * Stays null until the cover finishes loading; until then wechatShare sends its message
	 * without a thumbnail.
	 */
	private Bitmap thumb;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit);
		initView();
		bindListener();
		bindData();

	}

	private void bindData() {

		sharedPreferences = getSharedPreferences("SanBox", MODE_PRIVATE);

		wxapi = WXAPIFactory.createWXAPI(this, APP_ID, false);

		intent = getIntent();
		// 课程ID
		courseId = intent.getIntExtra("courseId", -1);
		// 作业/作品ID
		homeworkId = intent.getIntExtra("homeworkId", -1);

		// courseId wins when both extras are present. When neither is present no link is built and
		// the button keeps its layout text.
		if (courseId != -1) {
			shareUrl = "http://h5.example/app/h5/share/course/" + courseId;
			btn_chakan.setText("查看教程");
		} else if (homeworkId != -1) {
			shareUrl = "http://h5.example/app/h5/share/homework/"
					+ homeworkId;
			btn_chakan.setText("查看作品");
		}
		baseShareUrl = shareUrl;

		// 获取课程标题
		title = intent.getStringExtra("title");
		// Null extras become empty strings so the shared title reads "[闪闪课堂]" alone rather than
		// ending in "null".
		if (title == null) {
			title = "";
		}
		// 获取课程简介
		intro = intent.getStringExtra("intro");
		if (intro == null) {
			intro = "";
		}
		// 获取课程封图
		imageurl = intent.getStringExtra("imageurl");
		if (imageurl == null) {
			imageurl = "";
		}

		// One placeholder drawable covers loading, an empty URI (imageurl defaults to "" above)
		// and failure; RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu)
				.showImageForEmptyUri(R.drawable.zanweitu)
				.showImageOnFail(R.drawable.zanweitu).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The listener receives the decoded cover and derives the WeChat thumbnail from it.
		ImageLoader.getInstance().displayImage(imageurl, iv, options,
				new MyImageLoadingListener());
	}

	private void bindListener() {
		btn_chakan.setOnClickListener(this);
		btn_gohmoe.setOnClickListener(this);

		iv_wechatfavorite.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_qzone.setOnClickListener(this);
		iv_wechat.setOnClickListener(this);
		iv_wechatmoments.setOnClickListener(this);
		iv_sinaweibo.setOnClickListener(this);
	}

	private void initView() {
		btn_chakan = (Button) findViewById(R.id.btn_chakan);
		btn_gohmoe = (Button) findViewById(R.id.btn_gohmoe);
		iv_wechatfavorite = (ImageView) findViewById(R.id.iv_wechatfavorite);
		iv_qq = (ImageView) findViewById(R.id.iv_qq);
		iv_qzone = (ImageView) findViewById(R.id.iv_qzone);
		iv_wechat = (ImageView) findViewById(R.id.iv_wechat);
		iv_wechatmoments = (ImageView) findViewById(R.id.iv_wechatmoments);
		iv_sinaweibo = (ImageView) findViewById(R.id.iv_sinaweibo);
		iv = (ImageView) findViewById(R.id.iv);
	}

	// qq分享
	private void shareQQ(String name) {
		ShareSDK.initSDK(this);
		Platform.ShareParams sp = new Platform.ShareParams();
		// Rebuilding from the base keeps taps from stacking parameters. For example,
		// ".../course/12" becomes ".../course/12?deviceId=X", a base ending in "?" gets
		// "deviceId=X" directly, and "...?a=1" gets "&deviceId=X".
		shareUrl = baseShareUrl;
		if (shareUrl.contains("?")) {
			if (shareUrl.lastIndexOf("?") == shareUrl.length() - 1) {
				shareUrl += "deviceId="
						+ Utils.getDeviceId(this);
			} else {
				shareUrl += "&deviceId="
						+ Utils.getDeviceId(this);
			}

		} else {
			shareUrl += "?deviceId="
					+ Utils.getDeviceId(this);
		}

		// The title link and the site link both carry the deviceId-tagged URL.
		sp.setTitle("[闪闪课堂]" + title);
		sp.setTitleUrl(shareUrl); // 标题的超链接
		sp.setText(intro);
		sp.setImageUrl(imageurl);
		sp.setSite("闪闪课堂");
		sp.setSiteUrl(shareUrl);
		// Despite its name, this holds whichever platform the caller passed, QQ.NAME or
		// QZone.NAME. With a null listener, the outcome of the share is never reported.
		Platform qzone = ShareSDK.getPlatform(name);
		qzone.setPlatformActionListener(null);
		qzone.share(sp);
	}

	// 微信分享--scene--0好友 1朋友圈 2收藏
	private void wechatShare(int flag) {
		// flag goes straight into req.scene. The click handler passes 0 for a chat, 1 for moments
		// and 2 for favorites.
		shareUrl = baseShareUrl;
		if (shareUrl.contains("?")) {
			if (shareUrl.lastIndexOf("?") == shareUrl.length() - 1) {
				shareUrl += "deviceId="
						+ Utils.getDeviceId(this);
			} else {
				shareUrl += "&deviceId="
						+ Utils.getDeviceId(this);
			}

		} else {
			shareUrl += "?deviceId="
					+ Utils.getDeviceId(this);
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "[闪闪课堂]" + title;
		msg.description = intro;
		if (thumb != null) {
			msg.setThumbImage(thumb);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction tag is "webpage" followed by the current milliseconds, so each request
		// gets a different tag.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = flag;
		// "wxtype" is set to 1 in the "SanBox" preferences with commit, which writes
		// synchronously, so the value is stored before sendReq hands control to WeChat.
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt("wxtype", 1);
		edit.commit();
		wxapi.sendReq(req);
	}

	// 微博分享
	private void shareSina() {
		shareUrl = baseShareUrl;
		ShareSDK.initSDK(this);

		if (shareUrl.contains("?")) {
			if (shareUrl.lastIndexOf("?") == shareUrl.length() - 1) {
				shareUrl += "deviceId="
						+ Utils.getDeviceId(this);
			} else {
				shareUrl += "&deviceId="
						+ Utils.getDeviceId(this);
			}

		} else {
			shareUrl += "?deviceId="
					+ Utils.getDeviceId(this);
		}

		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle("[闪闪课堂]" + title);
		// Weibo gets no title link, so the URL is appended to the intro text to keep it visible in
		// the post.
		params.setText(intro + shareUrl);
		params.setImageUrl(imageurl);

		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		// Only failure and cancellation show a message; a completed share is silent.
		weibo.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
			}

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				showMsg("错误");
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				showMsg("取消");
			}
		}); // 设置分享事件回调
		weibo.share(params);// 执行图文分享
	}

	private String buildTransaction(String type) {

		// A null type yields the bare millisecond count; otherwise the type is prefixed, as in
		// "webpage" plus the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public void onClick(View v) {
		// QQ, QZone and the WeChat targets are checked for an installed, supported app first;
		// Weibo is shared without a check.
		switch (v.getId()) {
		case R.id.iv_wechatfavorite:
			// 微信分享--scene--0好友 1朋友圈 2收藏
			if (Utils.isWXAppInstalledAndSupported(this, APP_ID)) {
				wechatShare(2);
			} else {
				showMsg("未安装微信或者版本过低");
			}
			break;

		case R.id.iv_qq:
			if (Utils.isQQAppInstalledAndSupported(QQ_APP_ID, this, this)) {
				shareQQ(QQ.NAME); // QQ
			} else {
				showMsg("未安装qq或者版本过低");
			}

			break;

		case R.id.iv_qzone:
			if (Utils.isQQAppInstalledAndSupported(QQ_APP_ID, this, this)) {
				shareQQ(QZone.NAME); // QQ空间
			} else {
				showMsg("未安装qq或者版本过低");
			}

			break;

		case R.id.iv_wechat:
			if (Utils.isWXAppInstalledAndSupported(this, APP_ID)) {
				wechatShare(0);
			} else {
				showMsg("未安装微信或者版本过低");
			}

			break;

		case R.id.iv_wechatmoments:
			if (Utils.isWXAppInstalledAndSupported(this, APP_ID)) {
				wechatShare(1);
			} else {
				showMsg("未安装微信或者版本过低");
			}
			break;

		case R.id.iv_sinaweibo:
			shareSina();
			break;

		case R.id.btn_chakan:
			// Same precedence as bindData: a course opens the browse screen, otherwise a homework
			// opens its detail. finish() then removes this screen from the back stack.
			if (courseId != -1) {
				Intent intent = new Intent(ActivityCourseSuccess.this,
						ActivityCourseBrowse.class);
				intent.putExtra("courseId", courseId);
				startActivity(intent);
				finish();
			} else if (homeworkId != -1) {
				Intent intent = new Intent(ActivityCourseSuccess.this,
						ActivityHomeWorkDetail.class);
				intent.putExtra("homeworkId", homeworkId);
				startActivity(intent);
				finish();
			}
			break;

		case R.id.btn_gohmoe:
			// Going home also closes this screen, so back does not return here.
			openActivity(this, ActivityHomePageFragment.class);
			finish();
			break;

		default:
			break;
		}
		// Runs after every case, including unmatched ids, so the base class sees every click.
		super.onClick(v);
	}

	// 图片加载监听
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
				// The bitmap is forced to 150×150 with filtering whatever its aspect ratio, and
				// replaces any earlier thumb.
				thumb = Bitmap.createScaledBitmap(loadedImage, 150, 150, true);
			}

		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	}

}
