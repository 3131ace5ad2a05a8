/*
 * Shares a title, link, description and image to WeChat, QQ, QQ Zone or Sina Weibo through one
 * lazily created shared instance. The public entry points only choose the target. WeChat friends
 * and moments go to wechatShare with scene 0 or 1, QQ and QQ Zone go to ShareQQ with a ShareSDK
 * platform name, and Weibo goes to shareSina. QQ and Weibo outcomes come back through
 * mPlatformActionListener, which reports them to the single ShareCallBack with a type constant;
 * WeChat results do not pass through that callback here.
 */
package com.zalrozo.app.zstyle.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.zalrozo.app.tool.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class SanBoxShare {
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Type codes handed to ShareCallBack; in this class only QQFRIENDS, QQZONE and WB are ever
	 * reported.
	 */
	public static final int QQFRIENDS = 1;// QQ分享--QQ好友
	public static final int QQZONE = 2;// QQ分享--QQ空间
	public static final int WXFRIENDS = 3;// 微信分享--微信好友
	public static final int WXCIRCLE = 4;// 微信分享--微信朋友圈
	public static final int WB = 5;// 新浪微博分享
	private static SanBoxShare SBShare;
	/**
	 * Shared by every share started on the instance. It must be set before a QQ or Weibo share
	 * finishes, because the result listener calls it directly.
	 */
	private ShareCallBack callBack;

	private SanBoxShare() {
	}

	/***
	 * 获取单例模式
	 * 
	 * @return
	 */
	public static SanBoxShare getInstance() {
		if (SBShare == null) {
			SBShare = new SanBoxShare();
		}
		return SBShare;
	}

	/***
	 * 设置回调
	 * 
	 * @param callBack
	 */
	public void setShareCallBackListener(ShareCallBack callBack) {
		this.callBack = callBack;
	}

	/***
	 * 分享到QQ好友
	 * 
	 * @param activity
	 * @param shareTitle
	 *            分享标题
	 * @param shareUrl
	 *            分享连接地址
	 * @param shareDesc
	 *            分享描述
	 * @param bitmap
	 *            分享图片
	 */
	public void QQFriends(Activity activity, String shareTitle,
			String shareUrl, String shareDesc, Bitmap bitmap) {
		ShareQQ(activity, shareTitle, shareUrl, shareDesc, bitmap, QQ.NAME);
	}

	/***
	 * 分享到QQ空间
	 * 
	 * @param activity
	 * @param shareTitle
	 *            分享标题
	 * @param shareUrl
	 *            分享连接地址
	 * @param shareDesc
	 *            分享描述
	 * @param bitmap
	 *            分享图片
	 */
	public void QQZone(Activity activity, String shareTitle, String shareUrl,
			String shareDesc, Bitmap bitmap) {
		ShareQQ(activity, shareTitle, shareUrl, shareDesc, bitmap, QZone.NAME);
	}

	/***
	 * 分享到微信好友
	 * 
	 * @param activity
	 * @param shareTitle
	 *            分享标题
	 * @param shareUrl
	 *            分享连接地址
	 * @param shareDesc
	 *            分享描述
	 * @param bitmap
	 *            分享缩略图
	 */
	public void WXFriends(Activity activity, String shareTitle,
			String shareUrl, String shareDesc, Bitmap bitmap) {
		wechatShare(activity, shareTitle, shareUrl, shareDesc, bitmap, 0);
	}

	/***
	 * 分享到微信朋友圈
	 * 
	 * @param activity
	 * @param shareTitle
	 *            分享标题
	 * @param shareUrl
	 *            分享连接地址
	 * @param shareDesc
	 *            分享描述
	 * @param bitmap
	 *            分享缩略图
	 */
	public void WXCircle(Activity activity, String shareTitle, String shareUrl,
			String shareDesc, Bitmap bitmap) {
		wechatShare(activity, shareTitle, shareUrl, shareDesc, bitmap, 1);
	}

	/***
	 * 分享到新浪微博
	 * 
	 * @param activity
	 * @param shareTitle
	 * @param shareDesc
	 * @param bitmap
	 */
	public void WB(Activity activity, String shareTitle, String shareDesc,
			Bitmap bitmap) {
		shareSina(activity, shareTitle, shareDesc, bitmap);
	}

	/**
	 * 微信分享类
	 * 
	 * @param activity
	 * @param shareTitle
	 * @param shareUrl
	 * @param shareDesc
	 * @param bitmap
	 * @param flag
	 *            (0/1微信好友还是朋友圈)
	 */
	private void wechatShare(Activity activity, String shareTitle,
			String shareUrl, String shareDesc, Bitmap bitmap, int flag) {
		// When WeChat is missing or too old, only a short toast is shown and nothing is sent.
		boolean can = Utils.isWXAppInstalledAndSupported(activity, WX_APP_ID);
		if (can) {
			IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false);
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = shareTitle;
			msg.description = shareDesc;
			msg.setThumbImage(bitmap);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The appended millisecond count makes the transaction differ between sends.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// 0 for friends and 1 for moments, as chosen by WXFriends and WXCircle.
			req.scene = flag;
			// Stores wxtype 2 in the private SanBox preferences. Because commit writes
			// synchronously, the value is saved before sendReq hands the request to WeChat.
			SharedPreferences pref = activity.getSharedPreferences("SanBox",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("wxtype", 2);
			editor.commit();
			msgApi.sendReq(req);
		} else {
			SanBoxToast.makeText(activity, "未安装微信或者版本过低", SanBoxToast.LENGTH_SHORT,
					SanBoxToast.ToastView.type1).show();
		}
	}

	/***
	 * QQ分享
	 * 
	 * @param activity
	 * @param shareTitle
	 * @param shareUrl
	 * @param shareDesc
	 * @param bitmap
	 * @param name
	 */
	private void ShareQQ(Activity activity, String shareTitle,
			String shareUrl, String shareDesc, Bitmap bitmap, String name) {
		boolean can = Utils.isQQAppInstalledAndSupported(QQ_APP_ID, activity,
				activity);
		if (can) {
			// Only non-null values are set. The title also fills the site name, and the link fills
			// both the title link and the site link.
			ShareSDK.initSDK(activity);
			Platform.ShareParams sp = new Platform.ShareParams();
			if (shareTitle != null) {
				sp.setTitle(shareTitle);
				sp.setSite(shareTitle);
			}
			if (shareUrl != null) {
				sp.setTitleUrl(shareUrl);
				sp.setSiteUrl(shareUrl);
			}
			if (shareDesc != null) {
				sp.setText(shareDesc);
			}
			if (bitmap != null) {
				sp.setImageData(bitmap);
			}
			Platform qzone = ShareSDK.getPlatform(name);
			mPlatformActionListener mp = null;
			// QQFriends passes QQ.NAME itself and so reports QQFRIENDS; QZone passes QZone.NAME
			// and reports QQZONE.
			if (name == QQ.NAME) {
				mp = new mPlatformActionListener(QQFRIENDS);
			} else {
				mp = new mPlatformActionListener(QQZONE);
			}
			qzone.setPlatformActionListener(mp);
			qzone.share(sp);
		} else {
			SanBoxToast
					.makeText(activity, "未安装qq或者版本过低",
							SanBoxToast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
		}
	}

	/***
	 * 分享回调
	 * 
	 */
	class mPlatformActionListener implements PlatformActionListener {
		/**
		 * Fixed when the listener is created and echoed to whichever callback method fires.
		 */
		private int type;

		private mPlatformActionListener(int type) {
			this.type = type;
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			callBack.onCancel(type);
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			callBack.onSucess(type);
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			callBack.onFail(type);
		}
	}

	/***
	 * 新浪微博分享
	 * 
	 * @param activity
	 * @param shareTitle
	 * @param shareDesc
	 * @param bitmap
	 */
	private void shareSina(Activity activity, String shareTitle,
			String shareDesc, Bitmap bitmap) {
		// Unlike ShareQQ, this path has no install check and sets title, text and image
		// unconditionally; results report type WB.
		ShareSDK.initSDK(activity);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareTitle);
		sp.setText(shareDesc);
		sp.setImageData(bitmap);
		Platform weibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
		mPlatformActionListener mp = new mPlatformActionListener(WB);
		weibo.setPlatformActionListener(mp);
		weibo.share(sp);
	}

	/**
	 * Returns the type followed by the current time in milliseconds, such as "webpage" followed by
	 * those digits; a null type yields the digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/***
	 * 回调接口
	 * 
	 * 
	 */
	public interface ShareCallBack {
		/**
		 * Each method receives the type constant of the share that ended.
		 */
		public void onSucess(Integer type);

		public void onFail(Integer type);

		public void onCancel(Integer type);
	}
}
