/*
 * Shows recommended users on first login, all preselected, and follows the chosen ones before
 * moving on to the profile-info screen. bindData requests the list from the firstAttentionList
 * service, and its callback fills stickUsers and a flags map keyed by list index. Tapping a row
 * flips its checkbox and flag. The top-right button joins the checked ids into a comma string and
 * sends it to firstAttention. If the intent carries no firstLogin value, or it is 0, the screen
 * opens the home page and finishes, although the list request has already been sent.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterFirstkUsers;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelStickUser;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首次推荐达人
 * 
 */
public class ActivityFirstUser extends ActivityFrame implements
		AdapterView.OnItemClickListener {
	/** 选中的标识，用于判断哪条数据被选中 */
	private Map<Integer, Boolean> flags;
	/**
	 * Stays null until the list request completes; until then flags is empty, so onClick's loop
	 * does nothing and the button goes straight to the profile screen.
	 */
	private List<ModelStickUser> stickUsers;
	private ListView lv_user;
	private TextView tv_back, tv_title, tv_top_right;
	/**首次登录的标识*/
	private int firstLogin;
	/**存放上个界面跳转过来的数据*/
	private Intent intent;
	private View view_top;
	private AdapterFirstkUsers adapterFirstkUsers;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_stickusers);
		initView();
		bindData();
		bindListener();
		// Read after bindData, so the list request is already under way when a non-first login
		// redirects.
		intent = getIntent();
		// 获取是否是首次登陆
		firstLogin=intent.getIntExtra("firstLogin", 0);
		//如果不是首次登录就直接跳转到首页
		if(firstLogin==0){
		    openActivity(this, ActivityHomePageFragment.class);
		    finish();
		}
		
		
	}

	private void bindListener() {
		tv_top_right.setOnClickListener(this);
		lv_user.setOnItemClickListener(this);
	}

	@SuppressWarnings("unchecked")
	private void bindData() {
		tv_back.setVisibility(View.GONE);
		tv_title.setText("关注闪闪之星");
		tv_top_right.setText("下一步");
		// The header is added here, before the adapter is set in the request callback, and it
		// occupies list position 0.
		lv_user.addHeaderView(view_top);
		Map<String, Object> map = new HashMap<String, Object>();
		flags = new HashMap<Integer, Boolean>();
		Utils.wsReq("firstAttentionList", map, this,
				new RequestCallback() {

					@Override
					public void complete(WsResult ret) {
						stickUsers = Utils.wsConvertResults(ret,
								ModelStickUser.class);
						// Every index from 0 to n-1 starts as true, so all recommended users are
						// selected by default.
						for (int i = 0; i < stickUsers.size(); i++) {
							flags.put(i, true);
						}
						adapterFirstkUsers = new AdapterFirstkUsers(
								ActivityFirstUser.this, stickUsers, flags);
						lv_user.setAdapter(adapterFirstkUsers);
						lv_user.setDividerHeight(0);
					}
				});
	}

	private void initView() {
		view_top = LayoutInflater.from(this).inflate(R.layout.item_first_user_top, null);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		lv_user = (ListView) findViewById(R.id.lv_user);
	}

	/**
	 * 关注的闪闪之星，并跳转到编辑个人资料
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_right:
			// 用于存储被选中的id
			StringBuffer sb = new StringBuffer("");
			// 得到选中的id的个数
			int count = 0;
			// Indexes match stickUsers positions. For example, flags {0:true, 1:false, 2:true}
			// with ids 7, 8 and 9 gives "7,9," with a trailing comma and a count of 2.
			for (int i = 0; i < flags.size(); i++) {
				if (flags.get(i)) {
					sb.append(stickUsers.get(i).getId());
					sb.append(",");
					count++;
				}
			}
			// 如果有选中的id则拼装好字符串向服务器传送
			if (count > 0) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uids", sb.toString());
				// The count is copied into a final local so the anonymous callback can show it.
				final int f = count;
				Utils.wsReq("firstAttention", map, this,
						new RequestCallback() {
							@Override
							public void complete(WsResult ret) {
								if (ret.isSucess()) {
									/** 跳到填写用户详情界面 */
									showMsg("成功关注" + f + "个达人");
									openActivity(ActivityFirstUser.this,
											ActivityFirstUserInfo.class);
									finish();
								} else if (ret.isAuthFail()) {
									openActivity(
											ActivityFirstUser.this,
											ActivityLogin.class);
								} else {
									showMsg(ret.getErrorMessage());
								}
							}
						});
			}else{ 
				  /**不选去直接跳转到编辑资料的界面**/
				openActivity(ActivityFirstUser.this, ActivityFirstUserInfo.class);
				finish();
			}
			break;
		}
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AdapterFirstkUsers.ViewHolder holder = (AdapterFirstkUsers.ViewHolder) view
				.getTag();
		// 头部标题没有ViewHolder
		if (holder == null) {
			return;
		}
		// 改变CheckBox的状态
		if (holder.cb.isChecked()) {
			holder.cb.setChecked(false);
			// List positions include the header at 0, so the row at position 3 updates flags key
			// 2.
			flags.put(position - 1, false);// position - 1<-->因为添加了一个头部标题索引应该减1
		} else {
			holder.cb.setChecked(true);
			flags.put(position - 1, true);
		}
	}
}
