/*
 * Shows the user's gold balance and today's earnings, plus a static list of ways to earn gold
 * built from two string arrays. onCreate injects the views and builds that list once. onResume
 * marks the analytics page start and re-requests the balance, so returning from the detail screen
 * refreshes the numbers. The detail row opens the gold detail screen with the token through the
 * base class.
 */
package com.zalrozo.app.zstyle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.GoldInfoModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.umeng.analytics.MobclickAgent;

public class MGoldActivity extends ActivityFrame {

	@SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
	private RelativeLayout rl_back;

	@SanBoxViewInject(value = R.id.tv_title, text = R.string.my_gold)
	private TextView tv_title;
	
	@SanBoxViewInject(R.id.rl_gold_details)
	private RelativeLayout rl_gold_details;
	
	@SanBoxViewInject(R.id.tv_all_gold_number)
	private TextView tv_all_gold_number;
	
	@SanBoxViewInject(R.id.tv_gold_today_number)
	private TextView tv_gold_today_number;
	
	@SanBoxViewInject(R.id.ll_get_golds)
	private LinearLayout ll_get_golds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mgold);

		SanBoxViewUtils.inject(this);
		showListUI();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("我的金币"); // 统计页面
		// Refreshing in onResume, not onCreate, means the balance updates every time the screen
		// comes back into view.
		super.onResume();
		reqGoldInfo();
	}

	@Override
	protected void onPause() {
		// The end mark is sent before super.onPause so it is paired with the start sent in
		// onResume.
		MobclickAgent.onPageEnd("我的金币"); // 保证 onPageEnd 在 onPause 之前调用
		super.onPause();
	}

	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View view) {
		finish();
	}
	
	
	@SanBoxOnClick(R.id.rl_gold_details)
	public void rl_gold_details(View view){
		startActivityWithToken(GoldDetailActivity.class);
	}
	
	
	private void explainGoldInfo(GoldInfoModel goldInfoModel) {
		// Appending to an empty string turns the amount into text, so it is not taken as a
		// resource id by setText.
		tv_all_gold_number.setText(goldInfoModel.getValidAmount() + "");
		tv_gold_today_number.setText("今日已获得" + goldInfoModel.getValidAmountToday() + "金币");
	}

	private void showListUI() {
		String[] titles = getResources().getStringArray(R.array.get_gold_title);
		String[] contents = getResources().getStringArray(R.array.get_gold_content);
		
		// Each title needs a matching entry in the content array at the same index. A shorter
		// content array would throw out of bounds.
		for(int i = 0;i<titles.length;i++){
			View view = View.inflate(this, R.layout.item_get_gold, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			view.findViewById(R.id.v_line);
			
			tv_title.setText(titles[i]);
			tv_content.setText(contents[i]);
			ll_get_golds.addView(view);
		}
	}
	
	//请求金币数量回调
	private void reqGoldInfo(){
		SharedPreferenceUtils.getToken(this);
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqGoldInfo(this, new RequestCallback() {

			@Override
			public void complete(WsResult ret) {
				// On failure nothing is shown, and the previous numbers stay on screen.
				if (ret.isSucess()) {
					GoldInfoModel goldInfoModel = Utils.wsConvertData(ret, GoldInfoModel.class);
					
					explainGoldInfo(goldInfoModel);
				}
			}
		});
	}
}
