/*
 * Shows one homework item, chosen by the "homeworkId" intent extra, with its images, author card,
 * likes, comments and related-course entry, and lets the user like, comment, reply, follow and
 * share it. onCreate finds the views, bindData fires the related-course request and
 * AsyncHomeworkBrowse, and bindListener routes clicks to this activity. The browse task fills
 * homeWorkDetail, userlikes and userComments, and its onPostExecute lays out the images through
 * initData and fills the views. Click handlers read that shared state, so most depend on the
 * browse having finished. After a server call succeeds they update the model and views locally
 * instead of reloading.
 */
package com.zalrozo.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.zalrozo.app.adapter.AdapterHomeworkImage;
import com.zalrozo.app.adapter.AdapterLike;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelHomeWorkDetail;
import com.zalrozo.app.model.ModelRelationCourse;
import com.zalrozo.app.model.ModelUserComment;
import com.zalrozo.app.model.ModelUserlike;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.MyGridView;
import com.zalrozo.app.myview.MySListView;
import com.zalrozo.app.tool.AsyncTask;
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
 * 作品详情页面
 */
public class ActivityHomeWorkDetail extends ActivityFrame implements AdapterView.OnItemClickListener, PlatformActionListener{
	//返回按钮
	private RelativeLayout	rl_back;
	//关闭评论框按钮，六图布局中的图片
	private ImageView		iv,	iv1,	iv2,	iv3,	iv4,	iv5,	iv6	;
	//标题
	private TextView		tv_title;
	//作品简介，发布时间
	private TextView		tv_intro,	tv_time;
	//分享和取消布局
	private LinearLayout	ll_share;
	/**
	 * Share panel container; iv_rights shows it, and iv_close, btn_close or a started QQ, QZone or
	 * WeChat share hide it. ll_share is the part inside it that gets the slide animation.
	 */
	private RelativeLayout	rl_share;
	//评论布局
	private RelativeLayout	rl_et_send;
	//正方形图片的父布局和单个图片，图片布局
	private LinearLayout	ll_images1;
	/**
	 * iv_photo1 carries the header image in every layout except size 6; iv_photo2 shows a second
	 * large image only in the size 8 layout and is hidden otherwise.
	 */
	private ImageView		iv_photo1,	iv_photo2;
	/**
	 * Holds iv1..iv6, used only by the size 6 layout of one large image plus five small ones.
	 */
	private RelativeLayout	rl_image2;
	//正方形图片下的gridview
	private MyGridView		gv_image;
	//相关教程布局
	private RelativeLayout	rl_course;
	//点赞和评论的布局
	private LinearLayout	ll_zan,	ll_pinglun;
	//点赞的iv，和人员gridview及其父布局
	private ImageView		iv_zan;
	/**
	 * Filled by adapterLike from userlikes; a successful like appends to that list and refreshes
	 * this grid.
	 */
	private GridView		gv_zan;
	/**
	 * Hidden when userlikes is empty, shown once at least one user has liked.
	 */
	private RelativeLayout	rl_zan;
	//浏览数，点赞数，评论数
	private TextView		tv_views,	tv_zan,	tv_pinglun;
	//查看教程按钮，发布按钮
	private TextView		tv_course,	tv_send;
	//右上角分享按钮
	private ImageView		iv_rights;
	//评论列表布局
	private RelativeLayout	rl_pinglun;
	//作者头像，头像背景
	private ImageView		iv_head,	iv_head_bg;
	//作者昵称，教程和作品数量，作者简介
	private TextView		tv_nickname,	tv_course_num,	tv_uintro;
	//加关注按钮
	private ImageView		iv_guanzhu;
	//分享页面中的图标和关闭按钮
	private ImageView		iv_sinaweibo,	iv_qq,	iv_qzone,	iv_wechat,	iv_wechatmoments,	iv_wechatfavorite,	iv_close;
	/**
	 * Hides the share panel, same as iv_close.
	 */
	private Button			btn_close;
	//评论的编辑框，评论列表
	private EditText		et_pinglun;
	/**
	 * Item clicks go to onItemClick, which makes the tapped commenter the reply target for the
	 * next comment.
	 */
	private MySListView		lv_pinlun;
	//评论内容
	private String			content;
	//点赞状态文字
	private TextView		tv_zans;
	//微信接口
	private IWXAPI			wxapi;
	//微信APP_ID字符串
	private static final String	APP_ID	= "YOUR_WECHAT_APP_ID";
	/**
	 * Passed to the install check that gates both the QQ and the QZone share.
	 */
	private static final String	QQ_APP_ID	= "YOUR_QQ_APP_ID";
	//作品图片适配器
	private AdapterHomeworkImage	adapterHomeworkImage;
	//评论适配器
	private AdapterComments	adapterComments;
	//点赞适配器
	private AdapterLike		adapterLike;
	//用户传过来的作品ID
	private int				homeworkId;
	//作品再详情页接受到的用户作品对象
	private ModelHomeWorkDetail	homeWorkDetail;
	//关联教程集合
	private List<ModelRelationCourse> relationCourses;
	//评论信息
	private List<ModelUserComment>	userComments;
	//点赞信息的集合
	private List<ModelUserlike>		userlikes;
	//网络请求地址
	private String				url	= SanBoxUrl.Url + "/sanbox/rest/ws/req/homeworkDetail?";
	//所有图片地址
	private ArrayList<String>	images;
	//gridview显示的图片地址集合
	private List<String>		imageurls;
	//判断用户需要显示照片多少张
	private int					size	= 1;
	//获取系统宽度
	private WindowManager		wm;
	//动画效果
	private Animation			slide_bottom;
	//屏幕宽度
	private int					width;
	/**
	 * Used by onTouchEvent to hide the soft keyboard when a touch reaches the activity itself.
	 */
	private InputMethodManager	manager	= null;
	//头部图片和第二张图片的路径
	private String				imageurl;
	/**
	 * Set only when otherimg splits into seven parts; it is the first part and is shown in
	 * iv_photo2.
	 */
	private String				imageurl2;
	//存储用户信息
	private SharedPreferences	sharedPreferences;
	/**
	 * Holds the launch intent read in bindData, then gets overwritten by the grid click handlers
	 * with the photo viewer intent they start.
	 */
	private Intent				intent;
	//文本中显示为的用户ID
	private int					commentId	= -1;
	//文本中显示为的用户昵称
	private String				oNickName	= "";
	//主滚动视图
	private ScrollView sv;
	/**
	 * Lets the comment button defer scrolling and focus until after the current click is handled.
	 */
	private Handler handler=new Handler();
	//分享参数
	private String shareUrl="";//url地址
	private String shareDesc="";//分享内容
	private String shareTitle="";//分享标题
	/**
	 * WeChat thumbnail, set by MyImageLoadingListener when the header image finishes loading; null
	 * until then.
	 */
	private Bitmap thumb;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// initView must run first because bindData and bindListener use the view fields it fills,
		// and bindData's request callbacks later write to those views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homewoek_p);
		initView();
		bindData();
		bindListener();
	}
	/**
	 * 绑定监听
	 */
	private void bindListener()
	{
		// Each listener is this activity, so all taps go through onClick; iv1..iv6 are wired later
		// in initData, and only for the size 6 layout.
		iv_wechatfavorite.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		//点击关联教程
		rl_course.setOnClickListener(this);
		ll_zan.setOnClickListener(this);
		ll_pinglun.setOnClickListener(this);
		//关闭评论框
		iv.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		// Comment rows use the AdapterView listener, not onClick.
		lv_pinlun.setOnItemClickListener(this);
		rl_pinglun.setOnClickListener(this);
		//显示分享界面
		iv_rights.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		//分享
		iv_qq.setOnClickListener(this);
		iv_qzone.setOnClickListener(this);
		iv_wechat.setOnClickListener(this);
		iv_wechatmoments.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		iv_sinaweibo.setOnClickListener(this);
		ll_images1.setOnClickListener(this);
		rl_image2.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		iv_guanzhu.setOnClickListener(this);
		iv_photo1.setOnClickListener(this);
		tv_zan.setOnClickListener(this);
		iv_photo2.setOnClickListener(this);
	}

	/**
	 * 特定数据处理，根据返回结果及要取出来的key信息显示
	 * 
	 * @param ret
	 *            接口返回信息
	 * @param name
	 *            取出的key值
	 * @param clazz
	 *            反射的对象Class
	 * @return 对应的类对象
	 */
	public <T> T getDataByKey(WsResult ret, String name, Class<T> clazz) {
		// Unchecked cast of the named data value to a map. A missing key leaves banners null, and
		// the method then returns a fresh, unfilled instance instead of null.
		Map<String, Object> banners = (Map<String, Object>)ret.getDataValue(name);
		T o = null;
		try {
			// Needs an accessible no-argument constructor; that failure, or any failure while
			// copying properties, is caught and turns the result into null.
			o = clazz.newInstance();
			if (banners != null) {
				Utils.copyProperties(o, banners);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			o = null;
		}
		return o;
	}
	/**
	 * Sets up services, reads the homework id and starts the two network loads; called from
	 * onCreate after initView.
	 */
	private void bindData()
	{
		//获取动画
		slide_bottom=AnimationUtils.loadAnimation(this, R.anim.slide_bottom);	
		//注册微信
		wxapi=WXAPIFactory.createWXAPI(this, APP_ID, false);
		// Registering with the same app id lets wechatShare send requests through wxapi later.
		wxapi.registerApp(APP_ID);
		//获取键盘
		manager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		//获取手机宽度
		wm=(WindowManager)getSystemService(WINDOW_SERVICE);
		// Pixel width of the default display; initData derives every image size from it, and
		// AdapterComments receives it too.
		width=wm.getDefaultDisplay().getWidth();
		//获取存储信息
		sharedPreferences=getSharedPreferences("SanBox", MODE_PRIVATE);
		// An empty model lets click handlers read homeWorkDetail before the browse returns; its
		// getters give the model's defaults until then.
		homeWorkDetail=new ModelHomeWorkDetail();
		iv_rights.setVisibility(View.VISIBLE);
		tv_title.setText("作品详情");
		intent = getIntent();
		// Defaults to 0 when the extra is missing, and that value is sent to both requests as is.
		homeworkId = intent.getIntExtra("homeworkId", 0);
		//获取关联教程集合
		relationCourses = new ArrayList<ModelRelationCourse>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("homeworkId", homeworkId);
		// Related courses load separately from the detail. tv_course and the rl_course click both
		// read relationCourses, which stays empty until this callback runs, so an earlier
		// rl_course tap takes the supplement-course path.
		Utils.wsReq("relaCourses", map, ActivityHomeWorkDetail.this, new RequestCallback() {

			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					relationCourses.addAll(Utils.wsConvertResults(ret, ModelRelationCourse.class));
					// Label choice: an empty result shows the supplement label, three courses show
					// the related label with "(3)".
					if (relationCourses.size() == 0) {
						tv_course.setText("补充教程");
					} else {
						tv_course.setText("相关教程(" + relationCourses.size() + ")");
					}
				} else {
					showMsg(ret.getErrorMessage());
				}
			}
		});
		// Started after the related-course request, but the two are independent and may complete
		// in either order.
		AsyncHomeworkBrowse asyncHomeworkBrowse = new AsyncHomeworkBrowse();
		asyncHomeworkBrowse.execute();
	}

	/**
	 * Only binds fields to layout views; no state is read here.
	 */
	private void initView()
	{
		sv=(ScrollView)findViewById(R.id.sv);
		//微信收藏按钮
		iv_wechatfavorite=(ImageView)findViewById(R.id.iv_wechatfavorite);
		//点赞父布局
		rl_zan=(RelativeLayout)findViewById(R.id.rl_zan);
		//相关教程
		tv_course=(TextView)findViewById(R.id.tv_course);
		btn_close=(Button)findViewById(R.id.btn_close);
		iv_sinaweibo=(ImageView)findViewById(R.id.iv_sinaweibo);
		iv_close=(ImageView)findViewById(R.id.iv_close);
		iv_qq=(ImageView)findViewById(R.id.iv_qq);
		iv_qzone=(ImageView)findViewById(R.id.iv_qzone);
		iv_wechat=(ImageView)findViewById(R.id.iv_wechat);
		iv_wechatmoments=(ImageView)findViewById(R.id.iv_wechatmoments);
		ll_share=(LinearLayout)findViewById(R.id.ll_share);
		rl_share=(RelativeLayout)findViewById(R.id.rl_share);
		iv_rights=(ImageView)findViewById(R.id.iv_rights);
		rl_et_send=(RelativeLayout)findViewById(R.id.rl_et_send);
		tv_send=(TextView)findViewById(R.id.tv_send);
		et_pinglun=(EditText)findViewById(R.id.et_pinglun);
		ll_images1=(LinearLayout)findViewById(R.id.ll_images1);
		rl_image2=(RelativeLayout)findViewById(R.id.rl_image2);
		iv_photo1=(ImageView)findViewById(R.id.iv_photo1);
		iv_photo2=(ImageView)findViewById(R.id.iv_photo2);
		iv1=(ImageView)findViewById(R.id.iv1);
		iv2=(ImageView)findViewById(R.id.iv2);
		iv3=(ImageView)findViewById(R.id.iv3);
		iv4=(ImageView)findViewById(R.id.iv4);
		iv5=(ImageView)findViewById(R.id.iv5);
		iv6=(ImageView)findViewById(R.id.iv6);
		gv_image=(MyGridView)findViewById(R.id.gv_image);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_time=(TextView)findViewById(R.id.tv_time);
		iv_zan=(ImageView)findViewById(R.id.iv_zan);
		gv_zan=(GridView)findViewById(R.id.gv_zan);
		tv_zan=(TextView)findViewById(R.id.tv_zan);
		iv_head=(ImageView)findViewById(R.id.iv_head);
		iv_head_bg=(ImageView)findViewById(R.id.iv_head_bg);
		tv_nickname=(TextView)findViewById(R.id.tv_nickname);
		tv_course_num=(TextView)findViewById(R.id.tv_course_num);
		iv_guanzhu=(ImageView)findViewById(R.id.iv_guanzhu);
		tv_uintro=(TextView)findViewById(R.id.tv_uintro);
		tv_pinglun=(TextView)findViewById(R.id.tv_pinglun);
		lv_pinlun=(MySListView)findViewById(R.id.lv_pinlun);
		tv_intro=(TextView)findViewById(R.id.tv_intro);
		rl_pinglun=(RelativeLayout)findViewById(R.id.rl_pinglun);
		rl_back=(RelativeLayout)findViewById(R.id.rl_back);
		tv_zans=(TextView)findViewById(R.id.tv_zans);
		ll_zan=(LinearLayout)findViewById(R.id.ll_zan);
		ll_pinglun=(LinearLayout)findViewById(R.id.ll_pinglun);
		rl_course=(RelativeLayout)findViewById(R.id.rl_course);
		iv=(ImageView)findViewById(R.id.iv);
		tv_views=(TextView)findViewById(R.id.tv_views);
	}
	/**
	 * 发送微信分享
	 * @param share 分享方式  分享给好友 0,朋友圈 1,收藏 2
	 */
	private void wechatShare(int share) {
		// Builds a WeChat webpage message from the share fields and sends it with the scene picked
		// by the caller.
		WXWebpageObject webpage = new WXWebpageObject();
		//注意多个请求字符加&
		if(shareUrl.contains("?")) {
			if(shareUrl.lastIndexOf("?") == shareUrl.length() - 1 ) {
				//如果url最后面存在？
				shareUrl += "deviceId=" + Utils.getDeviceId(this);
			}else {
				shareUrl += "&deviceId=" + Utils.getDeviceId(this);
			}
		}else {
			shareUrl += "?deviceId=" + Utils.getDeviceId(this);
		}
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle;
		msg.description = shareDesc;
		//缩略图
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		//这里是分享给好友或者朋友圈
		req.scene = share;
		// commit writes these keys synchronously, so they are stored before sendReq hands the
		// request to WeChat.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("wxtype", 1);
		editor.putBoolean("homework", true);
		editor.putString("sHomeworkId", homeworkId+"");
		editor.commit();
		wxapi.sendReq(req);
	}
	/**
	 * Shares to Sina Weibo through ShareSDK; the device-id append works as in wechatShare, and the
	 * outcome comes back to this activity's onComplete, onError or onCancel.
	 */
	private void shareSina(){
		ShareSDK.initSDK(this);
		if(shareUrl.contains("?")) {
			if(shareUrl.lastIndexOf("?") == shareUrl.length() - 1 ) {
				//如果url最后面存在？
				shareUrl += "deviceId=" + Utils.getDeviceId(this);
			}else {
				shareUrl += "&deviceId=" + Utils.getDeviceId(this);
			}
		}else {
			shareUrl += "?deviceId=" + Utils.getDeviceId(this);
		}
		cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
		sp.setTitle(shareTitle);
		// No title URL is set for this platform, so the link travels inside the text, right after
		// the description.
		sp.setText(shareDesc+shareUrl);
		// Uses the server image URL, not the local thumb bitmap.
		sp.setImageUrl(homeWorkDetail.getImgurl());
		cn.sharesdk.framework.Platform qzone = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		qzone.setPlatformActionListener(this);
		qzone.share(sp);
	}
	/**
	 * Shares through ShareSDK to the platform named by name, QQ.NAME or QZone.NAME from onClick;
	 * the device-id append works as in wechatShare.
	 */
	private void shareQQ(String name){
		ShareSDK.initSDK(this);
		cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
		if(shareUrl.contains("?")) {
			if(shareUrl.lastIndexOf("?") == shareUrl.length() - 1 ) {
				//如果url最后面存在？
				shareUrl += "deviceId=" + Utils.getDeviceId(this);
			}else {
				shareUrl += "&deviceId=" + Utils.getDeviceId(this);
			}
		}else {
			shareUrl += "?deviceId=" + Utils.getDeviceId(this);
		}
		//注意设置shareUrl
		sp.setTitle(shareTitle);
		// The same device-tagged URL is used as title link and site link.
		sp.setTitleUrl(shareUrl);
		sp.setText(shareDesc);
		sp.setImageUrl(homeWorkDetail.getImgurl());
		sp.setSite("闪闪课堂");
		sp.setSiteUrl(shareUrl);
		Log.i("iii", "shareUrl---" + shareUrl);
		// Unlike shareSina, the platform is looked up by name alone, without a context argument.
		cn.sharesdk.framework.Platform qzone = ShareSDK.getPlatform(name);
		qzone.setPlatformActionListener(this);
		qzone.share(sp);
	}
	/**
	 * Unique WeChat transaction tag: "webpage" followed by the current millisecond count, or the
	 * count alone when type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	/**
	 * Confirmation dialog for unfollowing the author, opened from the follow icon when isAttention
	 * is not 0.
	 */
	private void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityHomeWorkDetail.this);
		builder.setTitle("提示");
		builder.setMessage("是否取消关注....");
		// The neutral button is the one that confirms; it sends "noAttention" for the author's
		// uid.
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", homeWorkDetail.getUid());
				Utils.wsReq("noAttention", map, ActivityHomeWorkDetail.this, new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							showMsg("已取消关注");
							// Local state and icon flip back to "not following" only after the
							// server agrees; an auth failure opens the login screen instead.
							homeWorkDetail.setIsAttention(0);
							iv_guanzhu.setBackgroundResource(R.drawable.view_jiaocheng_icon_jiaguanzhu);
						}else {
							if (ret.isAuthFail()) {
								openActivity(ActivityHomeWorkDetail.this, ActivityLogin.class);
							}else {
								showMsg(ret.getErrorMessage());
							}
						}
					}
				});
			}
		});
		// A null listener means this button only dismisses the dialog.
		builder.setPositiveButton("取消", null);
		AlertDialog dialog = builder.create();
		// Taps outside do not dismiss it, so the user must pick a button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	@Override
	public void onClick(View v)
	{
		// Single dispatcher for every view registered with this listener; each case reads state
		// that the browse task or earlier clicks set.
		switch (v.getId())
		{
			//关闭分享
			case R.id.iv_close:
				rl_share.setVisibility(View.GONE);
				break;
			case R.id.iv_qq:
				// The QQ and QZone install check must pass before sharing; on failure a message
				// shows and the share panel stays open.
				if(Utils.isQQAppInstalledAndSupported(QQ_APP_ID, ActivityHomeWorkDetail.this,ActivityHomeWorkDetail.this)) {
					shareQQ(QQ.NAME);
					rl_share.setVisibility(View.GONE);
				}else {
					showMsg("未安装qq或者版本过低");
				}
				break;
			case R.id.iv_qzone:
				if(Utils.isQQAppInstalledAndSupported(QQ_APP_ID, ActivityHomeWorkDetail.this,ActivityHomeWorkDetail.this)) {
					shareQQ(QZone.NAME);
					rl_share.setVisibility(View.GONE);
				}else {
					showMsg("未安装qq或者版本过低");
				}
				break;
			case R.id.iv_wechat:
				if(Utils.isWXAppInstalledAndSupported(ActivityHomeWorkDetail.this, APP_ID)) {
					wechatShare(0);
					rl_share.setVisibility(View.GONE);
				}else {
					showMsg("未安装微信或者版本过低");
				}
				break;
			case R.id.iv_wechatmoments:
				if(Utils.isWXAppInstalledAndSupported(ActivityHomeWorkDetail.this, APP_ID)) {
					wechatShare(1);
					rl_share.setVisibility(View.GONE);
				}else {
					showMsg("未安装微信或者版本过低");
				}
				break;
			// No install check here, and the share panel is left open after the share starts.
			case R.id.iv_sinaweibo:
				shareSina();
				break;
			case R.id.iv_wechatfavorite:
				if(Utils.isWXAppInstalledAndSupported(ActivityHomeWorkDetail.this, APP_ID)) {
					wechatShare(2);
					rl_share.setVisibility(View.GONE);
				}else {
					showMsg("未安装微信或者版本过低");
				}
				break;
			case R.id.btn_close:
				rl_share.setVisibility(View.GONE);
				break;
			case R.id.tv_send:
				//获取edittext输入的信息
				content=et_pinglun.getText().toString().trim();
				if(!content.equals("")){
					//有内容
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("homeworkId", homeWorkDetail.getId());
					map.put("content", content);
					// -1 means a top-level comment; any other value is the uid of the user being
					// replied to, set by onItemClick.
					if (commentId != -1) {
						map.put("commentId", commentId);
					}
					Utils.wsReq("commentHomeWork", map, ActivityHomeWorkDetail.this, new RequestCallback() {
						@Override
						public void complete(WsResult ret) {
							if (ret.isSucess()) {
								showMsg("评论成功");
								// The count shown is bumped locally from the model, not re-read
								// from the server.
								tv_pinglun.setText("评论(" + (homeWorkDetail.getComments()+1) + ")");
								homeWorkDetail.setComments(homeWorkDetail.getComments()+1);
								//封装评论对象
								ModelUserComment userComment2 = new ModelUserComment();
								userComment2.setContent(content);
								// Drops the last three characters of the system time, so a value
								// ending "10:15:30" shows "10:15", the same trim onPostExecute
								// uses; a string under three characters would throw.
								userComment2.setCreateTime(Utils.getSystemTime().substring(0,Utils.getSystemTime().length()-3));
								userComment2.setHeadimgurl(sharedPreferences.getString("headimgurl", ""));
								userComment2.setNickname(sharedPreferences.getString("nickname", ""));
								userComment2.setUid(sharedPreferences.getInt("userId", 0));
								if (commentId != -1) {
									// 加上关联用户.
									userComment2.setOuid(commentId);
									userComment2.setOnickname(oNickName);
								}
								// Rebuilds the list with the new comment first, followed by the
								// existing ones in order.
								List<ModelUserComment> list = new ArrayList<ModelUserComment>();
								list.add(userComment2);
								list.addAll(userComments);
								userComments.clear();
								userComments.addAll(list);
								// Keeps only the three newest: with three old comments the list
								// becomes four, index 3 is removed, leaving new, c1, c2. Removing
								// from the end keeps the lower indexes stable.
								if(userComments.size()>3) {
									for(int i=userComments.size()-1;i>=3;i--) {
										userComments.remove(i);
									}
								}
								// adapterComments is null when the browse returned no comments,
								// which also left rl_pinglun hidden, so both are set up here.
								if(adapterComments==null) {
									adapterComments=new AdapterComments(ActivityHomeWorkDetail.this,userComments,width, true);
									lv_pinlun.setAdapter(adapterComments);
									//适配器为空需要显示评论列表
									rl_pinglun.setVisibility(View.VISIBLE);
								}else {
									adapterComments.notifyDataSetChanged();
								}
								// Reply state is cleared only on success; after a failure the hint
								// and commentId remain, so a retry goes to the same target.
								et_pinglun.setHint("");
								et_pinglun.setText("");
								commentId = -1;
							} else {
								showMsg(ret.getErrorMessage());
							}
							// The input panel closes and the keyboard is dismissed whether or not
							// the post succeeded.
							rl_et_send.setVisibility(View.GONE);
							Utils.closeKeyboard(ActivityHomeWorkDetail.this, et_pinglun);
						}
					});
					//发送作品评论
				}else {
					showMsg("请输入要评论的内容!");
				}
				break;
			case R.id.ll_zan:
				//没有点过赞
				if(adapterLike!=null&&homeWorkDetail.getHasLike()==0) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("homeworkId", homeWorkDetail.getId());
					Utils.wsReq("likeHomeWork", map, ActivityHomeWorkDetail.this, new RequestCallback() {
						@Override
						public void complete(WsResult ret) {
							if (ret.isSucess()) {
								ModelUserlike userlike =new  ModelUserlike();
								userlike.setHeadimgurl(sharedPreferences.getString("headimgurl", ""));
								userlike.setNickname(sharedPreferences.getString("nickname", ""));
								userlike.setUid(sharedPreferences.getInt("userId", 0));
								userlikes.add(userlike);
								// Raising hasLike makes a second tap fail the check above; a
								// failed like request has no else branch and shows nothing.
								homeWorkDetail.setHasLike(homeWorkDetail.getHasLike()+1);
								if(userlikes.size()>0) {
									rl_zan.setVisibility(View.VISIBLE);
								}else {
									rl_zan.setVisibility(View.GONE);
								}
								//刷新适配器gridview
								adapterLike.notifyDataSetChanged();;
								// likes and the "n赞" label are updated locally, e.g. 12 becomes
								// 13.
								homeWorkDetail.setLikes(homeWorkDetail.getLikes()+1);
								tv_zan.setText(homeWorkDetail.getLikes()+"赞");
								iv_zan.setBackgroundResource(R.drawable.praise);
								tv_zans.setText("已赞");
								tv_zans.setTextColor(getResources().getColor(R.color.radiobg_press));
								showMsg("点赞成功");
							}
						}
					});
					
					
				}
				break;
			//作品详情直接去评论列表
			case R.id.rl_pinglun:
				// Opens the full comment list for this homework with type 2.
				Intent intent=new Intent(ActivityHomeWorkDetail.this,ActivityComment.class);
				//文章
				intent.putExtra("type", 2);
				intent.putExtra("homeworkId", homeWorkDetail.getId());
				startActivity(intent);
				break;
			//作品详情点击评论
			case R.id.ll_pinglun:
				//作品详情没有加载完,不能评论
				if (userComments==null) {
					break;
				}
				//显示编辑框
				rl_et_send.setVisibility(View.VISIBLE);
				//显示键盘
				Utils.closeKeyboard(this);
				// Posted so the scroll and focus run after this click returns, when the just-shown
				// input box can take part in layout.
				handler.post(new Runnable() {
					@Override
					public void run()
					{
						//让主scrollView自动滑倒最底部
						sv.fullScroll(ScrollView.FOCUS_DOWN);
						//让编辑框获取焦点
						et_pinglun.setFocusable(true); 
						et_pinglun.setFocusableInTouchMode(true);
						et_pinglun.requestFocus();
					}
				});
				break;
			// Closes the comment input without clearing the typed text or reply target.
			case R.id.iv:
				//退出评论框
				rl_et_send.setVisibility(View.GONE);
				//隐藏键盘
				Utils.closeKeyboard(this, et_pinglun);
				break;
			case R.id.iv_guanzhu:
				//点击关注，如果没有关注
				if (homeWorkDetail != null && homeWorkDetail.getIsAttention()==0) {
					Map<String, Object> attentionMap = new HashMap<String, Object>();
					attentionMap.put("uid", homeWorkDetail.getUid());
					Utils.wsReq("attention", attentionMap, ActivityHomeWorkDetail.this, new RequestCallback() {
						@Override
						public void complete(WsResult ret) {
							if (ret.isSucess()) {
								showMsg("关注成功");
								homeWorkDetail.setIsAttention(1);
								iv_guanzhu.setBackgroundResource(R.drawable.view_jiaocheng_icon_yiguanzhu);
							}else {
								if (ret.isAuthFail()) {
									openActivity(ActivityHomeWorkDetail.this, ActivityLogin.class);
								}else {
									showMsg(ret.getErrorMessage());
								}
							}
						}
					});;
				}else {
					showDialog();
				}
				break;
			case R.id.tv_zan:
				//跳转至点赞人员列表
				Intent intentZan=new Intent(ActivityHomeWorkDetail.this,ActivityStickUsers.class);
				intentZan.putExtra("uid", homeWorkDetail.getId());
				intentZan.putExtra("type", "homeworkLikesList");
				startActivity(intentZan);
				break;
			// Indexes refer to images, where 0 is the header and 1 is the first extra picture; in
			// the size 8 layout iv_photo2 shows that first picture.
			case R.id.iv_photo1:
				Intent intent1=new Intent(ActivityHomeWorkDetail.this,ActivityHomeworkPhoto.class);
				intent1.putStringArrayListExtra("imageurl", images);
				intent1.putExtra("index", 0);
				startActivity(intent1);
				break;
			case R.id.iv_photo2:
				Intent intent2=new Intent(ActivityHomeWorkDetail.this,ActivityHomeworkPhoto.class);
				intent2.putStringArrayListExtra("imageurl", images);
				intent2.putExtra("index", 1);
				startActivity(intent2);
				break;
			// iv1..iv6 are only clickable in the size 6 layout, where iv1 shows images[0] and
			// iv2..iv6 show images[1..5], so indexes 0..5 line up.
			case R.id.iv1:
				Intent intent3=new Intent(ActivityHomeWorkDetail.this,ActivityHomeworkPhoto.class);
				intent3.putStringArrayListExtra("imageurl", images);
				intent3.putExtra("index", 0);
				startActivity(intent3);
				break;
			case R.id.iv2:
				Intent intent4=new Intent(ActivityHomeWorkDetail.this,ActivityHomeworkPhoto.class);
				intent4.putStringArrayListExtra("imageurl", images);
				intent4.putExtra("index", 1);
				startActivity(intent4);
				break;
			case R.id.iv3:
				Intent intent5=new Intent(ActivityHomeWorkDetail.this,ActivityHomeworkPhoto.class);
				intent5.putStringArrayListExtra("imageurl", images);
				intent5.putExtra("index", 2);
				startActivity(intent5);
				break;
			case R.id.iv4:
				Intent intent6=new Intent(ActivityHomeWorkDetail.this,ActivityHomeworkPhoto.class);
				intent6.putStringArrayListExtra("imageurl", images);
				intent6.putExtra("index", 3);
				startActivity(intent6);
				break;
			case R.id.iv5:
				Intent intent7=new Intent(ActivityHomeWorkDetail.this,ActivityHomeworkPhoto.class);
				intent7.putStringArrayListExtra("imageurl", images);
				intent7.putExtra("index", 4);
				startActivity(intent7);
				break;
			case R.id.iv6:
				Intent intent8=new Intent(ActivityHomeWorkDetail.this,ActivityHomeworkPhoto.class);
				intent8.putStringArrayListExtra("imageurl", images);
				intent8.putExtra("index", 5);
				startActivity(intent8);
				break;
			case R.id.iv_head:
				Intent intentUserDetails=new Intent(ActivityHomeWorkDetail.this,ActivityStickUserDetails.class);
				//传入上传作品用户的用户Id
				intentUserDetails.putExtra("uid", homeWorkDetail.getUid());
				startActivity(intentUserDetails);
				break;
			case R.id.rl_course:
				//如果关联教程不为空
				if (relationCourses.size()>0) {
					Intent intentCourse = new Intent(ActivityHomeWorkDetail.this, ActivityHomeworkCourse.class);
					intentCourse.putExtra("homeworkId", homeWorkDetail.getId());
					startActivity(intentCourse);
				} else {
					//跳转至补充教程页面
					if (!Utils.getToken(ActivityHomeWorkDetail.this).equals("")) {
						Intent intentReplenishCourse = new Intent(ActivityHomeWorkDetail.this, ActivityCourseNew.class);
						intentReplenishCourse.putExtra("homeworkId", homeWorkDetail.getId());
						startActivity(intentReplenishCourse);
					} else {
						openActivity(this, ActivityLogin.class);
					}
				}
				break;
			case R.id.rl_back:
				finish();
				break;
			// Shows the share panel and plays slide_bottom on its inner layout.
			case R.id.iv_rights:
				//显示分享按钮
				rl_share.setVisibility(View.VISIBLE);
				//上移分享按钮
				ll_share.startAnimation(slide_bottom);
				break;
		}
		// Every click, handled above or not, is also passed to the superclass handler.
		super.onClick(v);
	}
	//初始化图片
	private void initData()
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu)
				//加载中的图片显示
				.showImageForEmptyUri(R.drawable.zanweitu)
				//URL为空显示
				.showImageOnFail(R.drawable.zanweitu)
				//加载失败显示
				.cacheInMemory(false)
				//是否在内存中缓存
				.cacheOnDisk(true)
				//是否在文件中缓存
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				//以恰恰合适的拉伸显示
				.bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型   
				//RGB565较少一半内存，因为没有ALPHA透明    
				.build();
		// images holds every picture for the full-screen viewer, header first; imageurls holds
		// only the pictures fed to the grid adapter.
		imageurls=new ArrayList<String>();
		//存储所有图片地址
		images=new ArrayList<String>();
		//获取头部图片
		images.add(imageurl);
		// A null otherimg leaves only the header, so the single-image layout is used.
		if (homeWorkDetail.getOtherimg()!=null) {
			// String.split drops trailing empty parts: "a;b;" gives ["a","b"], and "" gives one
			// empty part, which is filtered out and yields size 1.
			String[] otherimgs=homeWorkDetail.getOtherimg().split(";");
			//添加其他图片
			for (int i = 0; i < otherimgs.length; i++)
			{
				if (!"".equals(otherimgs[i])) {
					images.add(otherimgs[i]);
				}else {
					continue;
				}
			}
			//判断照片张数
			if (otherimgs.length==1||otherimgs.length==2||otherimgs.length==3||otherimgs.length==4||otherimgs.length==6||otherimgs.length==8) {
				//先获取大gridview需要显示图片集合
				for (int i = 0; i < otherimgs.length; i++)
				{
					if (!otherimgs[i].equals("")) {
						imageurls.add(otherimgs[i]);
					}
				}
				//一共需要显示的图片集合，添加了头部图片
				size=imageurls.size()+1;
			}else if (otherimgs.length==7) {
				for (int i = 1; i < otherimgs.length; i++)
				{
					if (!otherimgs[i].equals("")) {
						imageurls.add(otherimgs[i]);
					}
				}
				imageurl2=otherimgs[0];
				size=8;
			}else if (otherimgs.length==5) {
				for (int i = 0; i < otherimgs.length; i++)
				{
					if (!otherimgs[i].equals("")) {
						imageurls.add(otherimgs[i]);
					}else {
						continue;
					}
				}
				// Part counts not listed above, such as nine or more, leave size at its earlier
				// value.
				size=imageurls.size()+1;
			}
		}else {
			size=1;
		}
		//显示适配器
		adapterHomeworkImage=new AdapterHomeworkImage(this,imageurls);
		//根据图片数量显示
		switch (size)
		{
			//只有一张图片
			case 1:
				ll_images1.setVisibility(View.VISIBLE);
				rl_image2.setVisibility(View.GONE);
				iv_photo2.setVisibility(View.GONE);
				// The header fills the width and is width minus 20dp high: with width 1080 and
				// dip2px(20) returning 60, it is 1020 pixels high.
				LinearLayout.LayoutParams layoutParams=new 	LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width-Utils.dip2px(this, 20));
				iv_photo1.setLayoutParams(layoutParams);
				//隐藏gridview
				gv_image.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(imageurl, iv_photo1, options,new MyImageLoadingListener());
				break;
			//只有两张图片
			case 2:
				ll_images1.setVisibility(View.VISIBLE);
				rl_image2.setVisibility(View.GONE);
				iv_photo2.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams2=new 	LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width-Utils.dip2px(this, 20) );
				iv_photo1.setLayoutParams(layoutParams2);
				gv_image.setNumColumns(1);
				gv_image.setAdapter(adapterHomeworkImage);
				ImageLoader.getInstance().displayImage(imageurl, iv_photo1, options,new MyImageLoadingListener());
				gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					//分享图片点击效果，查看大图
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						intent=new Intent(ActivityHomeWorkDetail.this, ActivityHomeworkPhoto.class);
						intent.putStringArrayListExtra("imageurl", images);
						// Grid item p is images[p+1], because images[0] is the header, which is
						// not in the grid.
						intent.putExtra("index", position+1);
						startActivity(intent);
					}
				});
				break;
			//只有三张图片
			case 3:
				ll_images1.setVisibility(View.VISIBLE);
				rl_image2.setVisibility(View.GONE);
				iv_photo2.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams3=new 	LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width-Utils.dip2px(this, 20) );
				iv_photo1.setLayoutParams(layoutParams3);
				gv_image.setNumColumns(2);
				gv_image.setAdapter(adapterHomeworkImage);
				ImageLoader.getInstance().displayImage(imageurl, iv_photo1, options,new MyImageLoadingListener());
				gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					//分享图片点击效果，查看大图
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						intent=new Intent(ActivityHomeWorkDetail.this, ActivityHomeworkPhoto.class);
						intent.putStringArrayListExtra("imageurl", images);
						intent.putExtra("index", position+1);
						startActivity(intent);
					}
				});
				break;
			//只有四张图片
			case 4:
				ll_images1.setVisibility(View.VISIBLE);
				rl_image2.setVisibility(View.GONE);
				iv_photo2.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams4=new 	LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width-Utils.dip2px(this, 20) );
				iv_photo1.setLayoutParams(layoutParams4);
				gv_image.setNumColumns(3);
				gv_image.setAdapter(adapterHomeworkImage);
				ImageLoader.getInstance().displayImage(imageurl, iv_photo1, options,new MyImageLoadingListener());
				gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					//分享图片点击效果，查看大图
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						intent=new Intent(ActivityHomeWorkDetail.this, ActivityHomeworkPhoto.class);
						intent.putStringArrayListExtra("imageurl", images);
						intent.putExtra("index", position+1);
						startActivity(intent);
					}
				});
				break;
			//只有五张图片
			case 5:
				ll_images1.setVisibility(View.VISIBLE);
				rl_image2.setVisibility(View.GONE);
				iv_photo2.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams6=new 	LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width-Utils.dip2px(this, 20) );
				iv_photo1.setLayoutParams(layoutParams6);
				gv_image.setNumColumns(4);
				gv_image.setAdapter(adapterHomeworkImage);
				ImageLoader.getInstance().displayImage(imageurl, iv_photo1, options,new MyImageLoadingListener());
				gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					//分享图片点击效果，查看大图
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						intent=new Intent(ActivityHomeWorkDetail.this, ActivityHomeworkPhoto.class);
						intent.putStringArrayListExtra("imageurl", images);
						intent.putExtra("index", position+1);
						startActivity(intent);
					}
				});
				break;
			//只有6张图片，一张大图和五张小图
			case 6:
				//显示第一张图片
				ll_images1.setVisibility(View.GONE);
				rl_image2.setVisibility(View.VISIBLE);
				// Small side is (width minus 28dp)/3: with width 1080 and 28dp equal to 84 pixels,
				// each small image is 332 pixels.
				LinearLayout.LayoutParams layoutParams7=new 	LinearLayout.LayoutParams((width-Utils.dip2px(this, 28))/3, (width-Utils.dip2px(this, 28))/3);
				
				iv2.setLayoutParams(layoutParams7);
				iv6.setLayoutParams(layoutParams7);
				LinearLayout.LayoutParams layoutParams8=new 	LinearLayout.LayoutParams((width-Utils.dip2px(this, 28))/3, (width-Utils.dip2px(this, 28))/3);
				layoutParams8.setMargins(0, Utils.dip2px(this, 4), 0, 0);
				iv3.setLayoutParams(layoutParams8);
				LinearLayout.LayoutParams layoutParams9=new 	LinearLayout.LayoutParams((width-Utils.dip2px(this, 28))/3, (width-Utils.dip2px(this, 28))/3);
				layoutParams9.setMargins(0, 0, Utils.dip2px(this, 4), 0);
				iv4.setLayoutParams(layoutParams9);
				iv5.setLayoutParams(layoutParams9);
				// The large image spans two small sides plus one 4dp gap: 332*2 + 12 = 676 pixels
				// in the same example.
				RelativeLayout.LayoutParams layoutParams0=new 	RelativeLayout.LayoutParams((width-Utils.dip2px(this, 28))/3*2+Utils.dip2px(this, 4), (width-Utils.dip2px(this, 28))/3*2+Utils.dip2px(this, 4));
				iv1.setLayoutParams(layoutParams0);
				ImageLoader.getInstance().displayImage(imageurl, iv1, options,new MyImageLoadingListener());
				Utils.loadImageAll(imageurls.get(0), iv2, 640);
				Utils.loadImageAll(imageurls.get(1), iv3, 640);
				Utils.loadImageAll(imageurls.get(2), iv4, 640);
				Utils.loadImageAll(imageurls.get(3), iv5, 640);
				Utils.loadImageAll(imageurls.get(4), iv6, 640);
				// These taps reach onClick, which opens the viewer at indexes 0..5.
				iv1.setOnClickListener(this);
				iv2.setOnClickListener(this);
				iv3.setOnClickListener(this);
				iv4.setOnClickListener(this);
				iv5.setOnClickListener(this);
				iv6.setOnClickListener(this);
				break;
			//只有七张照片 显示1 和6
			case 7:
				ll_images1.setVisibility(View.VISIBLE);
				rl_image2.setVisibility(View.GONE);
				iv_photo2.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams5=new 	LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width-Utils.dip2px(this, 20) );
				iv_photo1.setLayoutParams(layoutParams5);
				gv_image.setNumColumns(3);
				gv_image.setAdapter(adapterHomeworkImage);
				ImageLoader.getInstance().displayImage(imageurl, iv_photo1, options,new MyImageLoadingListener());
				//点击大图显示添加头部图片
				gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					//分享图片点击效果，查看大图
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						intent=new Intent(ActivityHomeWorkDetail.this, ActivityHomeworkPhoto.class);
						intent.putStringArrayListExtra("imageurl", images);
						intent.putExtra("index", position+1);
						startActivity(intent);
					}
				});
				break;
			//显示两行，每行3，由于有第一张大图，所以第一张显示不一样
			case 8:
				ll_images1.setVisibility(View.VISIBLE);
				rl_image2.setVisibility(View.GONE);
				// Two equal squares of (width minus 24dp)/2: with width 1080 and 24dp equal to 72
				// pixels, each is 504 pixels.
				LinearLayout.LayoutParams layoutParams11=new 	LinearLayout.LayoutParams((width-Utils.dip2px(this, 24))/2, (width-Utils.dip2px(this, 24))/2);
				iv_photo1.setLayoutParams(layoutParams11);
				LinearLayout.LayoutParams layoutParams12=new 	LinearLayout.LayoutParams((width-Utils.dip2px(this, 24))/2, (width-Utils.dip2px(this, 24))/2);
				layoutParams12.setMargins(Utils.dip2px(this, 4), 0, 0, 0);
				iv_photo2.setLayoutParams(layoutParams12);
				gv_image.setNumColumns(3);
				gv_image.setAdapter(adapterHomeworkImage);
				ImageLoader.getInstance().displayImage(imageurl, iv_photo1, options,new MyImageLoadingListener());
				// imageurl2 is set only in the seven-part case, where it is part 0.
				Utils.loadImageAll(imageurl2, iv_photo2, 640);
				gv_image.setNumColumns(3);
				gv_image.setAdapter(adapterHomeworkImage);
				gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					//分享图片点击效果，查看大图
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						intent=new Intent(ActivityHomeWorkDetail.this, ActivityHomeworkPhoto.class);
						intent.putStringArrayListExtra("imageurl", images);
						// In the seven-part case images is header, part 0, then parts 1..6, so
						// grid item p, which is part p+1, sits at images[p+2].
						intent.putExtra("index", position+2);
						startActivity(intent);
					}
				});
				break;
			//只有9张图片,
			case 9:
				ll_images1.setVisibility(View.VISIBLE);
				rl_image2.setVisibility(View.GONE);
				iv_photo2.setVisibility(View.GONE);
				//显示第一张图片
				LinearLayout.LayoutParams layoutParams2x=new 	LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width-Utils.dip2px(this, 24));
				iv_photo1.setLayoutParams(layoutParams2x);
				gv_image.setNumColumns(4);
				gv_image.setAdapter(adapterHomeworkImage);
				ImageLoader.getInstance().displayImage(imageurl, iv_photo1, options,new MyImageLoadingListener());
				//点击大图显示添加头部图片
				gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					//分享图片点击效果，查看大图
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						intent=new Intent(ActivityHomeWorkDetail.this, ActivityHomeworkPhoto.class);
						intent.putStringArrayListExtra("imageurl", images);
						intent.putExtra("index", position+1);
						startActivity(intent);
					}
				});
				break;
		}
	}
	/**
	 * 点击边框隐藏键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity onTouchEvent only sees touches no child view consumed, so this hides the
		// keyboard on taps on empty areas.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
			}
		}
		return super.onTouchEvent(event);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Makes the tapped comment's author the reply target: an empty nickname shows the uid in
		// the hint instead of the name.
		String name=userComments.get(position).getNickname();
		if(name.equals(""))
		{
			//評論者用戶名为空,默认显示用戶ID
			et_pinglun.setHint("回复用户("+ userComments.get(position).getUid()+"):");
		}
		else
		{
			//显示回复的用户昵称
			et_pinglun.setHint("回复"+name+":");
		}
		//把光标移动到最后
		et_pinglun.setSelection(et_pinglun.getText().toString().length());
		//与评论相关的用户被点击后的用戶ID
		commentId = userComments.get(position).getUid();
		oNickName = userComments.get(position).getNickname();
		rl_et_send.setVisibility(View.VISIBLE);
		et_pinglun.setFocusable(true);
		et_pinglun.setFocusableInTouchMode(true);   
		et_pinglun.requestFocus();
		//显示键盘
		Utils.closeKeyboard(this);
	}
	/**
	 * Loads the homework detail with one form POST, parses it into the activity's fields in
	 * doInBackground, and renders the views in onPostExecute based on errorCode.
	 */
	class AsyncHomeworkBrowse extends AsyncTask<Integer, Void, Integer>
	{
		/**
		 * Stays 0 if the request fails before the code is parsed, which sends onPostExecute to its
		 * error branch; errorMessage is then "".
		 */
		int errorCode		= 0;
		String errorMessage	= "";
		@Override
		protected Integer doInBackground(Integer... params)
		{
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000); // 5秒连接超时
			HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000); // 5秒响应超时
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpPost httpPost = new HttpPost();
			try
			{
				// url ends with "?", but all parameters travel in the form body.
				httpPost.setURI(new URI(url));
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				// 初始化用户信息
				Utils.initInfo(pairs, ActivityHomeWorkDetail.this);
				pairs.add(new BasicNameValuePair("homeworkId", homeworkId + ""));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
				httpPost.setEntity(entity);
				HttpResponse response = client.execute(httpPost);
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuffer buffer = new StringBuffer("");
				String line = "";
				// readLine drops line breaks, which JSON parsing does not need.
				while ((line = reader.readLine()) != null)
				{
					buffer.append(line);
				}
				//将网络请求得到的字符串封装json对象
				JSONObject jsonObject = new JSONObject(buffer.toString());
				Log.i("iii", jsonObject.toString());
				// Both are read before the data object, so they are set even if later parsing
				// throws.
				errorMessage = Utils.getErrorMessage(jsonObject);
				errorCode = HttpClientUtils.parseJSONInt(jsonObject, "errorCode");
				//封装Data对象
				JSONObject jsonData = HttpClientUtils.parseJSONSObject(jsonObject, "data");
				//初始化homeworkDetail
				homeWorkDetail.setId(HttpClientUtils.parseJSONInt(jsonData, "id"));
				homeWorkDetail.setViews(HttpClientUtils.parseJSONInt(jsonData, "views"));
				homeWorkDetail.setComments(HttpClientUtils.parseJSONInt(jsonData, "comments"));
				homeWorkDetail.setLikes(HttpClientUtils.parseJSONInt(jsonData, "likes"));
				homeWorkDetail.setTop(HttpClientUtils.parseJSONInt(jsonData, "top"));
				homeWorkDetail.setUid(HttpClientUtils.parseJSONInt(jsonData, "uid"));
				//作品总数
				homeWorkDetail.setHomeWorkNum(HttpClientUtils.parseJSONInt(jsonData, "homeWorkNum"));
				//教程总数
				homeWorkDetail.setCourseNum(HttpClientUtils.parseJSONInt(jsonData, "courseNum"));
				//1是点过赞，0是没有
				homeWorkDetail.setHasLike(HttpClientUtils.parseJSONInt(jsonData, "hasLike"));
				//是否关注
				homeWorkDetail.setIsAttention(HttpClientUtils.parseJSONInt(jsonData, "isAttention"));
				//专家
				homeWorkDetail.setExpert(HttpClientUtils.parseJSONString(jsonData, "expert"));
				homeWorkDetail.setCourseId(HttpClientUtils.parseJSONInt(jsonData, "courseId"));
				homeWorkDetail.setTitle(HttpClientUtils.parseJSONString(jsonData, "title"));
				homeWorkDetail.setIntro(HttpClientUtils.parseJSONString(jsonData, "intro"));
				homeWorkDetail.setuIntro(HttpClientUtils.parseJSONString(jsonData, "uIntro"));
				homeWorkDetail.setCreateTime(HttpClientUtils.parseJSONString(jsonData, "createTime"));
				//大图片
				homeWorkDetail.setImgurl(HttpClientUtils.parseJSONString(jsonData, "imgurl"));
				//小图片集合，以;分隔
				homeWorkDetail.setOtherimg(HttpClientUtils.parseJSONString(jsonData, "otherimg"));
				//分享链接
				homeWorkDetail.setShareUrl(HttpClientUtils.parseJSONString(jsonData, "shareUrl"));
				// The title gets a fixed bracketed prefix; the third argument is the fallback used
				// when the key is absent.
				homeWorkDetail.setShareTitle("[闪闪课堂]" + HttpClientUtils.parseJSONString(jsonData, "shareTitle", "闪闪课堂"));
				homeWorkDetail.setShareDesc(HttpClientUtils.parseJSONString(jsonData, "shareDesc", "闪闪课堂"));
				//昵称
				homeWorkDetail.setNickname(HttpClientUtils.parseJSONString(jsonData, "nickname"));
				homeWorkDetail.setHeadimgurl(HttpClientUtils.parseJSONString(jsonData, "headimgurl"));
				//相关教程封面
				homeWorkDetail.setCourseCover(HttpClientUtils.parseJSONString(jsonData, "courseCover"));
				homeWorkDetail.setCourseTitle(HttpClientUtils.parseJSONString(jsonData, "courseTitle"));
				//获取所有点赞用户
				JSONObject jsonuserlikes = HttpClientUtils.parseJSONSObject(jsonData, "userlikes");
				//封装点赞用户数组
				JSONArray arrayuserlikes = HttpClientUtils.parseJSONSArray(jsonuserlikes, "results");
				//初始化点赞集合
				userlikes = new ArrayList<ModelUserlike>();
				for (int i = 0; i < arrayuserlikes.length(); i++)
				{
					JSONObject jb = arrayuserlikes.getJSONObject(i);
					ModelUserlike userlike = new ModelUserlike();
					userlike.setHeadimgurl(HttpClientUtils.parseJSONString(jb, "headimgurl"));
					userlike.setNickname(HttpClientUtils.parseJSONString(jb, "nickname"));
					userlike.setUid(HttpClientUtils.parseJSONInt(jb, "uid"));
					userlikes.add(userlike);
				}
				//封装用户评论集合
				userComments = new ArrayList<ModelUserComment>();
				//获取所有评论用户
				JSONObject jsonusercomments = HttpClientUtils.parseJSONSObject(jsonData, "usercomments");
				JSONArray arrayusercomments = HttpClientUtils.parseJSONSArray(jsonusercomments, "results");
				for (int i = 0; i < arrayusercomments.length(); i++)
				{
					JSONObject jb = arrayusercomments.getJSONObject(i);
					ModelUserComment comment = new ModelUserComment();
						
					comment.setUid(HttpClientUtils.parseJSONInt(jb, "uid"));
					//被回复人ID
					comment.setOuid(HttpClientUtils.parseJSONInt(jb, "ouid"));
					comment.setContent(HttpClientUtils.parseJSONString(jb, "content"));
					//评论人昵称
					comment.setNickname(HttpClientUtils.parseJSONString(jb, "nickname"));
					//被回复人头像
					comment.setOheadimgurl(HttpClientUtils.parseJSONString(jb, "oheadimgurl"));
					//被回复人昵称
					comment.setOnickname(HttpClientUtils.parseJSONString(jb, "onickname"));
					//评论者头像
					comment.setHeadimgurl(HttpClientUtils.parseJSONString(jb, "headimgurl"));
					//评论时间
					comment.setCreateTime(HttpClientUtils.parseJSONString(jb, "createTime"));
					userComments.add(comment);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Shut down in finally so the client's connections are released on both success
				// and failure.
				client.getConnectionManager().shutdown();
			}
			// onPostExecute reads the errorCode field directly rather than this return value.
			return errorCode;
		}
		@Override
		protected void onPostExecute(Integer result)
		{
			// 9000 is the success code: it copies the share fields, renders the images and fills
			// the author, like and comment areas.
			if (errorCode == 9000)
			{
				//设置微信分享参数
				shareDesc = homeWorkDetail.getShareDesc();
				shareTitle = homeWorkDetail.getShareTitle();
				shareUrl = homeWorkDetail.getShareUrl();
				imageurl=homeWorkDetail.getImgurl();
				// imageurl must be set before initData, which puts it first in images and loads it
				// into the header view.
				initData();
				if( homeWorkDetail.getIntro()!=null)
				{
					tv_intro.setText(homeWorkDetail.getIntro());
				}
				if (homeWorkDetail.getCreateTime()!=null)
				{
					// Drops the last three characters, as the comment posting code does for its
					// local time.
					tv_time.setText(homeWorkDetail.getCreateTime().substring(0,homeWorkDetail.getCreateTime().length()-3));
				}
				//判断是否点赞
				if (homeWorkDetail.getHasLike()==1)
				{
					iv_zan.setBackgroundResource(R.drawable.praise);
					tv_zans.setText("已赞");
					tv_zans.setTextColor(getResources().getColor(R.color.radiobg_press));
				}else
				{
					iv_zan.setBackgroundResource(R.drawable.menu_icon_weizan);
					tv_zans.setText("点赞");
					tv_zans.setTextColor(getResources().getColor(R.color.content));
				}
				if (userlikes.size()>0)
				{
					//显示父布局
					rl_zan.setVisibility(View.VISIBLE);
				}else
				{
					//隐藏点赞布局
					rl_zan.setVisibility(View.GONE);
				}
				// Created only here, which makes adapterLike's non-null value the ll_zan handler's
				// signal that loading finished.
				adapterLike=new AdapterLike(ActivityHomeWorkDetail.this,userlikes);
				gv_zan.setAdapter(adapterLike);
				tv_views.setText(homeWorkDetail.getViews()+"人看过");
				tv_zan.setText(homeWorkDetail.getLikes()+"赞");
				//显示头像背景
				iv_head_bg.setBackgroundResource(R.drawable.view_touxiang);
				// 240 is passed as the load size for the author's avatar.
				Utils.loadImageAll(homeWorkDetail.getHeadimgurl(), iv_head, 3* 80);
				//设置昵称
				if (homeWorkDetail.getNickname() != null && !"".equals(homeWorkDetail.getNickname())){
					tv_nickname.setText(homeWorkDetail.getNickname());
				}else {
					tv_nickname.setText("闪闪("+homeWorkDetail.getUid()+")");
				}
				tv_course_num.setText(homeWorkDetail.getCourseNum() + "教程 "
						+ homeWorkDetail.getHomeWorkNum() +"作品");
				// On the user's own homework the follow icon is hidden; otherwise its icon
				// reflects isAttention 1 or 0.
				if (homeWorkDetail.getUid() != Utils.getId(ActivityHomeWorkDetail.this)) {
					if (homeWorkDetail.getIsAttention() == 1) {
						iv_guanzhu.setBackgroundResource(R.drawable.view_jiaocheng_icon_yiguanzhu);
					}else {
						iv_guanzhu.setBackgroundResource(R.drawable.view_jiaocheng_icon_jiaguanzhu);
					}
				}else {
					iv_guanzhu.setVisibility(View.GONE);
				}
				
				if (homeWorkDetail.getuIntro()!=null&&!homeWorkDetail.getuIntro().equals(""))
				{
					tv_uintro.setText("\""+homeWorkDetail.getuIntro()+"\"");
				}else
				{
					tv_uintro.setText("\"这个人很懒,什么都没有写.\"");
				}
				tv_pinglun.setText("评论 ("+homeWorkDetail.getComments()+")");
				// With no comments the list area is hidden and adapterComments stays null; the
				// first posted comment then creates both.
				if (userComments.size()>0)
				{
					adapterComments=new AdapterComments(ActivityHomeWorkDetail.this,userComments,width,true);
					lv_pinlun.setAdapter(adapterComments);
					lv_pinlun.setDividerHeight(0);
				}else
				{
					//隐藏评论列表
					rl_pinglun.setVisibility(View.GONE);
				}
			}
			else if(errorCode == 2000) {
				openActivity(ActivityHomeWorkDetail.this, ActivityLogin.class);
			}
			else
			{
				// Other codes show the server's message, which is "" when the request itself
				// failed.
				showMsg(errorMessage);
			}
			super.onPostExecute(result);
		}
	}
	@Override
	public void onCancel(Platform platform, int action) {}
	/**
	 * Only ShareSDK shares (QQ, QZone and Sina Weibo) report here; WeChat shares go through wxapi
	 * and never call this.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("homeworkId", homeworkId + "");
		// Records a "homeworkShare" analytics event carrying this homework id, with value 0.
		MobclickAgent.onEventValue(ActivityHomeWorkDetail.this, "homeworkShare", map, 0);
	}
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {}
	// 下载图片监听
	private class MyImageLoadingListener implements ImageLoadingListener {
		@Override
		public void onLoadingCancelled(String imageUri, View view)
		{}
		@Override
		public void onLoadingComplete(String imageUri, View view,	Bitmap loadedImage)
		{
			if (loadedImage != null) {
				// The thumbnail is a 150 by 150 scaled copy; each completed header load replaces
				// it.
				thumb = Bitmap.createScaledBitmap(loadedImage, 150, 150, true);
				ImageView iv = (ImageView)view;
				// The full loaded bitmap, not the thumbnail, is placed into the target view.
				iv.setImageBitmap(loadedImage);
			}
		}
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason)
		{}
		@Override
		public void onLoadingStarted(String imageUri, View view)
		{}
	}
}
