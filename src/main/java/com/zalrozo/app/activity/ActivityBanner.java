/*
 * Shows a web page named by the launching intent in a bridge-enabled WebView. When a banner model
 * is passed in, it also lets the user share that banner to QQ, QZone, WeChat (chat, moments,
 * favorites) or Sina Weibo. onCreate runs initView, bindData, then bindListener. Page script can
 * call bridge handlers to open homework or course screens, to start creation flows that check for
 * a stored token, to open login, or to read device info. The share methods each append a deviceId
 * parameter to the banner's share URL before handing it to the platform SDK.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.widget.Button;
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

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelBanners;
import com.zalrozo.app.model.ModelUserInfos;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.service.SanBoxUrl;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PlatformActionListener so ShareSDK reports QQ, QZone and Weibo share results to
 * onComplete, onCancel and onError; view clicks are routed to onClick, which overrides the one in
 * ActivityFrame.
 */
public class ActivityBanner extends ActivityFrame implements PlatformActionListener {
	/**
	 * WeChat app id, used to create and register the IWXAPI and to check that WeChat is installed
	 * and supported before each WeChat share.
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI wxapi;
	private RelativeLayout rl_back;
	private TextView tv_back;
	private TextView tv_title;
	private BridgeWebView webview;
	private Intent intent;
	private ImageLoader imageLoader;
	private SharedPreferences sharedPreferences;
	private Animation slide_bottom;
	/**
	 * 150x150 scaled copy of the banner image, filled in asynchronously by the image loader; while
	 * it is still null, WeChat shares go out without a thumbnail.
	 */
	private Bitmap thumb = null;
	private RelativeLayout rl_share;
	private ImageView iv_close;
	private ImageView iv_qq;
	private ImageView iv_qzone;
	private ImageView iv_wechat;
	private LinearLayout ll_share;
	private Button btn_close;
	private ImageView iv_wechatmoments;
	private ImageView iv_wechatfavorite;
	private ImageView iv_right;
	/**
	 * Comes from the "banner" serializable extra; when it is absent the share button is hidden,
	 * and that button is the only path here that shows the share panel.
	 */
	private ModelBanners banner;
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private ImageView iv_sinaweibo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// initView must come first, because bindData and bindListener dereference the view fields
		// it fills.
		initView();
		bindData();
		bindListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking under the name "banner", paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("banner");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("banner");
	}

	
	private void bindListener() {
		iv_wechatfavorite.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_qzone.setOnClickListener(this);
		iv_wechat.setOnClickListener(this);
		iv_wechatmoments.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		iv_sinaweibo.setOnClickListener(this);
	}

	private void bindData() {
		intent = getIntent();
		// The API object is created even without a banner, but it is only registered with WeChat
		// when a banner exists to share.
		wxapi = WXAPIFactory.createWXAPI(this, APP_ID, false);
		banner = (ModelBanners) intent.getSerializableExtra("banner");
		if (banner != null) {
			iv_right.setVisibility(View.VISIBLE);
			wxapi.registerApp(APP_ID);
			imageLoader = ImageLoader.getInstance();
			// Loads asynchronously, so thumb may still be null when a share is tapped; a failed
			// load leaves it null.
			imageLoader.loadImage(banner.getImgurl(), new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if(loadedImage!=null){
						thumb = Bitmap.createScaledBitmap(loadedImage, 150, 150, true);
					}	
				}
			});
		} else {
			iv_right.setVisibility(View.GONE);
		}
		// Preferences that wechatShare writes its WeChat flags into before sending.
		sharedPreferences = getSharedPreferences("SanBox",
				Context.MODE_PRIVATE);
		slide_bottom = AnimationUtils.loadAnimation(this, R.anim.slide_bottom);
		webview.loadUrl(intent.getStringExtra("url"));
		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		//很多网站使用HTML5 本地存储 ，该类使网站采用这种存储首先需要Setdomstorageenabled 函数用来自定义的保存路径 
		webview.getSettings().setDomStorageEnabled(true); 
		//设置 appcache 的最大容量
		webview.getSettings().setAppCacheMaxSize(1024*1024*8); 
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath(); 
		//设置 appcache 的路径 
		webview.getSettings().setAppCachePath(appCachePath); 
		//允许 WebView 使用 File 协议
		webview.getSettings().setAllowFileAccess(true); 
		// 启用 appcache 的 App Caches 缓存方式。
		webview.getSettings().setAppCacheEnabled(true); 
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		// Exposes this activity to page script under the name SanBoxBridge, and only on API 17 and
		// above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(this, "SanBoxBridge");
		}
		tv_back.setText("首页");
		tv_title.setText(intent.getStringExtra("intro"));
		// Limits the title to 5 ems on one line so a long intro does not crowd the header.
		tv_title.setMaxEms(5);
		tv_title.setSingleLine(true);
		// openHomeWork catches its own parse errors, so the page gets the 9000 success reply even
		// when no screen was opened.
		webview.registerHandler("openHomeWork", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				openHomeWork(data);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("errorCode", 9000);
					jsonObject.put("errorMessage", "成功");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				function.onCallBack(jsonObject.toString());
			}
		});
		webview.registerHandler("openCourse", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				openCourse(data);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("errorCode", 9000);
					jsonObject.put("errorMessage", "成功");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				function.onCallBack(jsonObject.toString());
			}
		});
		webview.registerHandler("getInfo", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				// The token and device id go only to pages of the app's own server.
				String page = webview.getUrl();
				// If the current page is outside that prefix, the callback is never invoked and
				// the page receives no reply at all; the trailing slash stops a host that merely
				// begins with the same text from matching.
				if (page != null && page.startsWith(SanBoxUrl.Url + "/")) {
					function.onCallBack(getinfo(ActivityBanner.this));
				}
			}
		});
		// createHomeWork may send the user to login instead, yet the reply is still the fixed
		// success JSON.
		webview.registerHandler("createHomeWork", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				createHomeWork(data);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("errorCode", 9000);
					jsonObject.put("errorMessage", "成功");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				function.onCallBack(jsonObject.toString());
			}
		});
		webview.registerHandler("createCourse", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				createCourse(data);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("errorCode", 9000);
					jsonObject.put("errorMessage", "成功");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				function.onCallBack(jsonObject.toString());
			}
		});
		webview.registerHandler("openLogin", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				openLogin(data);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("errorCode", 9000);
					jsonObject.put("errorMessage", "成功");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				function.onCallBack(jsonObject.toString());
			}
		});
		rl_back.setOnClickListener(this);
	}
	
	/**
	 * 获取设备信息
	 */
	private String getinfo(Context context) {
		// Produces {errorCode, errorMessage, data:{device fields, token}} from Utils.getInfo; if a
		// put throws, the JSON built so far is returned, possibly without "data".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("errorCode", 9000);
			jsonObject.put("errorMessage", "成功");
			JSONObject json = new JSONObject();
			ModelUserInfos infos = Utils.getInfo(context);
			json.put("deviceId", infos.getDeviceId());
			json.put("version", infos.getVersion());
			json.put("pm", infos.getPm());
			json.put("os", infos.getOs());
			json.put("resolution", infos.getResolution());
			json.put("network", infos.getNetwork());
			json.put("imgquality", infos.getImgquality());
			json.put("token", infos.getToken());
			jsonObject.put("data", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * Expects JSON with an integer "id"; malformed data or a missing id is only logged, and no
	 * screen opens.
	 */
	public void openHomeWork(String data){
		try {
			JSONObject jsonObject = new JSONObject(data);
			Intent intent = new Intent(this,ActivityHomeWorkDetail.class);
			intent.putExtra("homeworkId", jsonObject.getInt("id"));
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void createHomeWork(String data){
		Intent intent;
		// The token must be both non-null and non-empty; otherwise the login screen is opened and
		// receives the same "data" extra.
		if(SharedPreferenceUtils.getToken(this)!=null&&!TextUtils.isEmpty(SharedPreferenceUtils.getToken(this))){
			intent = new Intent(this,ActivityHomeworkNew.class);
		}else{
			intent = new Intent(this,ActivityLogin.class);
		}
		intent.putExtra("data", data);
		startActivity(intent);
	}
	
	/**
	 * Same token check as createHomeWork, leading to the new-course screen or to login.
	 */
	public void createCourse(String data){
		Intent intent;
		if(SharedPreferenceUtils.getToken(this)!=null&&!TextUtils.isEmpty(SharedPreferenceUtils.getToken(this))){
			intent = new Intent(this,ActivityCourseNew.class);
		}else{
			intent = new Intent(this,ActivityLogin.class);
		}
		intent.putExtra("data", data);
		startActivity(intent);
	}
	
	/**
	 * Passes the page's data through unchanged for the login screen to use.
	 */
	public void openLogin(String data){
		Intent intent = new Intent(this,ActivityLogin.class);
		intent.putExtra("data", data);
		startActivity(intent);
	}
	
	/**
	 * Like openHomeWork, but reads "id" into the "courseId" extra.
	 */
	public void openCourse(String data){
		try {
			JSONObject jsonObject = new JSONObject(data);
			Intent intent = new Intent(this,ActivityCourseDetails.class);
			intent.putExtra("courseId", jsonObject.getInt("id"));
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * name selects the ShareSDK platform: QQ.NAME or QZone.NAME, as chosen in onClick.
	 */
	private void shareQQ(String name) {
		ShareSDK.initSDK(this);
		Platform.ShareParams sp = new Platform.ShareParams();
		String shareUrl = banner.getShareUrl();
		// Picks the separator for deviceId: "/share" becomes "/share?deviceId=D", "/share?"
		// becomes "/share?deviceId=D", and "/share?a=1" becomes "/share?a=1&deviceId=D".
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
		sp.setTitle("[闪闪课堂]" + banner.getTitle());
		sp.setTitleUrl(shareUrl); // 标题的超链接
		sp.setText(banner.getIntro());
		sp.setImageUrl(banner.getImgurl());
		sp.setSite("闪闪课堂");
		sp.setSiteUrl(shareUrl);
		// Logs the share URL as stored, without the appended deviceId.
		Log.i("iii", "shareUrl---" + banner.getShareUrl());
		Platform qzone = ShareSDK.getPlatform(name);
		qzone.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		qzone.share(sp);
	}
	
	/**
	 * flag becomes the request scene: 0 from the chat button, 1 from moments and 2 from favorites.
	 */
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		String shareUrl = banner.getShareUrl();
		if(shareUrl.contains("?")){
			if(shareUrl.lastIndexOf("?") == shareUrl.length()-1){
				shareUrl += "deviceId="+Utils.getDeviceId(this);
			}else{
				shareUrl += "&deviceId="+Utils.getDeviceId(this);
			}
		}else{
			shareUrl += "?deviceId="+Utils.getDeviceId(this);
		}
		webpage.webpageUrl = shareUrl;
		Log.i("iii", "shareUrl---" + banner.getShareUrl());
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "[闪闪课堂]"+banner.getTitle();
		msg.description = banner.getIntro();
		// When the image has not loaded yet, the message is sent without a thumbnail.
		if (thumb!=null) {
			msg.setThumbImage(thumb);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = flag;
		// commit writes synchronously, so wxtype=1 and banner=true are stored before the request
		// goes to WeChat.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("wxtype", 1);
		editor.putBoolean("banner", true);
		editor.commit();
		wxapi.sendReq(req);
	}
	
	private void shareSina() {
		ShareSDK.initSDK(this);
		String shareUrl = banner.getShareUrl();
		if(shareUrl.contains("?")){
			if(shareUrl.lastIndexOf("?") == shareUrl.length()-1){
				shareUrl += "deviceId="+Utils.getDeviceId(this);
			}else{
				shareUrl += "&deviceId="+Utils.getDeviceId(this);
			}
		}else{
			shareUrl += "?deviceId="+Utils.getDeviceId(this);
		}
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle("[闪闪课堂]" + banner.getTitle());
		// No separate link field is set for Weibo, so the URL is joined directly onto the intro
		// text with no separator.
		params.setText(banner.getIntro() + shareUrl);
		params.setImageUrl(banner.getImgurl());
		Platform weibo = ShareSDK.getPlatform(this,SinaWeibo.NAME);
		weibo.setPlatformActionListener(this);
		weibo.share(params);
	}

	/**
	 * Gives each request a unique transaction id, e.g. "webpage" followed by the current
	 * millisecond time.
	 */
	private String buildTransaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private void initView() {
		iv_wechatfavorite = (ImageView) findViewById(R.id.iv_wechatfavorite);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_qq = (ImageView) findViewById(R.id.iv_qq);
		iv_qzone = (ImageView) findViewById(R.id.iv_qzone);
		iv_wechat = (ImageView) findViewById(R.id.iv_wechat);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		btn_close = (Button) findViewById(R.id.btn_close);		
		iv_wechatmoments = (ImageView) findViewById(R.id.iv_wechatmoments);
		webview = (BridgeWebView) findViewById(R.id.webview);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		// The field is named iv_right, but it is bound to the R.id.iv_rights view that onClick
		// matches.
		iv_right = (ImageView) findViewById(R.id.iv_rights);
		iv_sinaweibo = (ImageView) findViewById(R.id.iv_sinaweibo);
	}
	
	@Override
	public void onClick(View v) {
		// Share buttons hide the panel only when a share was actually started; if QQ or WeChat is
		// missing or too old, only a message is shown and the panel stays open. Weibo has no
		// install check.
		switch (v.getId()) {
		case R.id.iv_close:
			rl_share.setVisibility(View.GONE);
			break;
		case R.id.iv_qq:
			if (Utils.isQQAppInstalledAndSupported(QQ_APP_ID, this, this)) {
				shareQQ(QQ.NAME);
				rl_share.setVisibility(View.GONE);
			} else {
				showMsg("未安装qq或者版本过低");
			}
			break;
		case R.id.iv_qzone:
			if (Utils.isQQAppInstalledAndSupported(QQ_APP_ID, this, this)) {
				shareQQ(QZone.NAME);
				rl_share.setVisibility(View.GONE);
			} else {
				showMsg("未安装qq或者版本过低");
			}
			break;
		case R.id.iv_wechat:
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
			shareSina();
			rl_share.setVisibility(View.GONE);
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
		case R.id.rl_back:
			finish();
			break;
		case R.id.iv_rights:
			// Shows the share panel and slides its content in.
			rl_share.setVisibility(View.VISIBLE);
			ll_share.startAnimation(slide_bottom);
			break;
		}
		// Runs after the switch, so ActivityFrame's own click handling still sees every click.
		super.onClick(v);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {

	}

	@Override
	public void onComplete(Platform arg0, int arg1,
			HashMap<String, Object> arg2) {
		// Only successful ShareSDK shares are counted as the "bannerShare" event; cancels and
		// errors are ignored, and WeChat shares never reach this method.
		MobclickAgent.onEvent(this, "bannerShare");
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {

	}

}
