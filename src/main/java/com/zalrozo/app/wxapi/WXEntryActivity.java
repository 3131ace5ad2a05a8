package com.zalrozo.app.wxapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信分享回调: wxtype 2 为邀请好友(完成任务1011), 1 为课程、作业或banner的分享(统计)
 */
public class WXEntryActivity extends ActivityFrame implements IWXAPIEventHandler {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI wxapi;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = getSharedPreferences("SanBox", Context.MODE_PRIVATE);
		wxapi = WXAPIFactory.createWXAPI(this, APP_ID, false);
		wxapi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			if (sharedPreferences.getInt("wxtype", 0) == 2) {
				SanBoxService.getInstance().reqCompleteTask(this, "1011", new RequestCallback() {

					@Override
					public void complete(WsResult ret) {
					}
				});
			} else if (sharedPreferences.getBoolean("course", false)) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("courseId", sharedPreferences.getString("sCourseId", ""));
				MobclickAgent.onEventValue(this, "courseShare", map, 0);
			} else if (sharedPreferences.getBoolean("homework", false)) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("homeworkId", sharedPreferences.getString("sHomeworkId", ""));
				MobclickAgent.onEventValue(this, "homeworkShare", map, 0);
			} else if (sharedPreferences.getBoolean("banner", false)) {
				MobclickAgent.onEvent(this, "bannerShare");
			}
		}
		// 每次分享前重新设置
		sharedPreferences.edit().remove("wxtype").remove("course").remove("homework").remove("banner").commit();
		finish();
	}
}
