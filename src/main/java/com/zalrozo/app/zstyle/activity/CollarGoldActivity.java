/*
 * Screen listing coin tasks and the daily sign-in. Every onResume records the page start with
 * MobclickAgent and refetches the task list, so counts refresh after the user returns from any
 * task screen opened here; onPause records the page end. explainUpTask routes each task by its
 * code to a method that either toggles the sign-in panels or writes "done/total" into a TextView.
 * Signing in needs non-empty text in et_content, and a successful reply replaces the sign-in panel
 * with the completed one showing today's and tomorrow's values.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseNew;
import com.zalrozo.app.activity.ActivityHomeworkNew;
import com.zalrozo.app.activity.ActivityUserInfo;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.SignModel;
import com.zalrozo.app.zstyle.model.UpTaskModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 领取金币
 */
public class CollarGoldActivity extends ActivityFrame {
	
	//title
	@SanBoxViewInject(value = R.id.rl_back,visibility = View.VISIBLE)
	private RelativeLayout rl_back;
	
	@SanBoxViewInject(value = R.id.rl_right,visibility = View.VISIBLE)
	private RelativeLayout rl_right;
	
	@SanBoxViewInject(value = R.id.tv_title,text = R.string.gollar_gold)
	private TextView tv_title;
	
	@SanBoxViewInject(value = R.id.tv_right, text = R.string.my_gold)
	private TextView tv_right;
	
	//签到
	@SanBoxViewInject(R.id.ll_sign)
	private LinearLayout ll_sign;
	
	@SanBoxViewInject(R.id.ll_sign_complete)
	private LinearLayout ll_sign_complete;
	
	@SanBoxViewInject(R.id.tv_sign_today)
	private TextView tv_sign_today;
	
	@SanBoxViewInject(R.id.tv_sign_tomorrow)
	private TextView tv_sign_tomorrow;
	
	@SanBoxViewInject(R.id.tv_perfect_data)
	private TextView tv_perfect_data;
	
	@SanBoxViewInject(R.id.tv_send_course)
	private TextView tv_send_course;
	
	@SanBoxViewInject(R.id.tv_send_homework)
	private TextView tv_send_homework;
	
	@SanBoxViewInject(R.id.tv_invite_friend)
	private TextView tv_invite_friend;
	
	@SanBoxViewInject(R.id.et_content)
	private EditText et_content;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gollar_gold);
		SanBoxViewUtils.inject(this);
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("领金币");
		// The request runs on every resume, not just on creation, which keeps the progress texts
		// current.
		reqTakeUpTask();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("领金币");
		super.onPause();
	}
	
	
	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View view) {
		finish();
	}
	
	//我的金币
	@SanBoxOnClick(R.id.rl_right)
	public void rl_right(View view) {
		startActivityWithToken(MGoldActivity.class);
	}
	
	@SanBoxOnClick(R.id.tv_sign_in)
	public void tv_sign_in(View view) {
		// Only the trimmed text is checked for emptiness; the untrimmed text is what reqSignIn
		// sends. Example: "  " shows the please_write_something toast, while " hi " is sent as is.
		if(TextUtils.isEmpty(et_content.getText().toString().trim())) {
			SanBoxToast.makeText(this, R.string.please_write_something, Toast.LENGTH_SHORT, SanBoxToast.ToastView.type1).show();
		} else {
			reqSignIn(et_content.getText().toString());
		}
	}
	
	@SanBoxOnClick(R.id.rl_perfect_data)
	public void rl_perfect_data(View view) {
		// ActivityUserInfo receives type 1 through a Bundle and "activity" set to "user" as a
		// separate extra; both end up in the same intent extras.
		Intent intent = new Intent(this, ActivityUserInfo.class);
		Bundle b = new Bundle();
		b.putInt("type", 1);
		intent.putExtras(b);
		intent.putExtra("activity", "user");
		startActivity(intent);
	}
	
	@SanBoxOnClick(R.id.rl_invite_friends)
	public void rl_invite_friends(View view) {
		startActivityWithToken(InviteFriendActivity.class);
	}
	
	@SanBoxOnClick(R.id.rl_send_course)
	public void rl_send_course(View view) {
		startActivityWithToken(ActivityCourseNew.class);
	}
	
	@SanBoxOnClick(R.id.rl_send_homework)
	public void rl_send_homework(View view) {
		startActivityWithToken(ActivityHomeworkNew.class);
	}
	
	private void explainUpTask(List<UpTaskModel> upTasks){
		// Tasks with other codes are skipped. A code appearing twice updates the same view twice,
		// and the last one wins.
		for (UpTaskModel upTask : upTasks) {
			if(upTask.getTaskCode() == 1002){
				exeSignInUI(upTask);
			}else if(upTask.getTaskCode() == 1012){
				exePerfectDataUI(upTask);
			}else if(upTask.getTaskCode() == 1003){
				exeSendCourseUI(upTask);
			}else if(upTask.getTaskCode() == 1006){
				exeSendHomeworkUI(upTask);
			}else if(upTask.getTaskCode() == 1011){
				exeInviteFriendUI(upTask);
			}
		}
	}
	//签到
	private void explainSignIn(SignModel signModel){
		tv_sign_today.setText(getResources().getString(R.string.alreay_sign_in) + signModel.getSignCount());
		// Tomorrow's value is one above today's count but capped at 5: a count of 2 gives 3, and a
		// count of 5 or 7 gives 5.
		int nextSign = signModel.getSignCount() < 5 ? signModel.getSignCount() + 1 : 5;
		tv_sign_tomorrow.setText(getResources().getString(R.string.tomorrow_sign_in) + nextSign);
		// This panel swap matches the completed state that exeSignInUI shows.
		ll_sign.setVisibility(View.GONE);
		ll_sign_complete.setVisibility(View.VISIBLE);
		
	}
	
	// 签到
	private void exeSignInUI(UpTaskModel upTask) {
		// The task counts as done only on an exact match, e.g. 1 of 1; with 0 of 1 the sign-in
		// panel stays visible.
		if(upTask.getCompleteAmount() == upTask.getAmount()){
			ll_sign.setVisibility(View.GONE);
			ll_sign_complete.setVisibility(View.VISIBLE);
		}else{
			ll_sign.setVisibility(View.VISIBLE);
			ll_sign_complete.setVisibility(View.GONE);
		}
		
	}

	//发课
	private void exeSendCourseUI(UpTaskModel upTask) {
		// Shows progress as completed over total, e.g. "2/5".
		tv_send_course.setText(upTask.getCompleteAmount()+ "/" + upTask.getAmount());
	}
	
	//发作业
	private void exeSendHomeworkUI(UpTaskModel upTask) {
		tv_send_homework.setText(upTask.getCompleteAmount()+ "/" + upTask.getAmount());
	}
	
	//邀请朋友
	private void exeInviteFriendUI(UpTaskModel upTask) {
		tv_invite_friend.setText(upTask.getCompleteAmount()+ "/" + upTask.getAmount());
	}
	//完善资料
	private void exePerfectDataUI(UpTaskModel upTask) {
		tv_perfect_data.setText(upTask.getCompleteAmount()+ "/" + upTask.getAmount());
	}
	
	
	private void reqTakeUpTask(){
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqTakeUpTask(this, new RequestCallback() {
			
			@Override
			public void complete(WsResult ret) {
				// On failure nothing is changed, so the views keep what they showed before.
				if(ret.isSucess()){
					List<UpTaskModel> upTasks = Utils.wsConvertResults(ret, UpTaskModel.class);
					explainUpTask(upTasks);
				}
			}
		});
	}
	//签到
	private void reqSignIn(String content){
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqSignIn(this, content, new RequestCallback() {
			
			@Override
			public void complete(WsResult ret) {
				// Only a successful reply flips the panels; after a failure the user can submit
				// again.
				if(ret.isSucess()){
					// wsConvertData yields a single SignModel here, unlike the lists that
					// wsConvertResults returns elsewhere.
					SignModel signModel = Utils.wsConvertData(ret, SignModel.class);
					explainSignIn(signModel);
				}
			}
		});
	}
	
}
