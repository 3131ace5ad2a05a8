/*
 * Shows the signed-in user's own homework in a grid that loads ten items per page from
 * SanBoxService and appends each page to one list that the adapter renders. Loading starts in
 * onCreate, continues from onScroll when the grid nears its end, and restarts from page 0 on swipe
 * refresh. pageIndex, isOnLoad and reqGeneration are shared between these paths and the request
 * callback. isOnLoad stops loads from overlapping, and the generation captured when a request is
 * sent lets onRefresh discard replies to requests made before it.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.adapter.MHomeworkAdapter;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class MHomeworkActivity extends ActivityFrame implements SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener{
	@SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
	private RelativeLayout rl_back;
	@SanBoxViewInject(value = R.id.tv_back, text = R.string.m)
	private TextView tv_back;
	@SanBoxViewInject(value = R.id.tv_title, text = R.string.my_homework)
	private TextView tv_title;
	@SanBoxViewInject(value = R.id.rl_right, visibility = View.VISIBLE)
	private RelativeLayout rl_right;
	@SanBoxViewInject(value = R.id.tv_right, text = R.string.edit)
	private TextView tv_right;
	
	@SanBoxViewInject(R.id.srl)
	private SwipeRefreshLayout srl;
	@SanBoxViewInject(R.id.gv_homework)
	private GridView gv_homework;
	/**
	 * Backing list given to the adapter in onCreate; it is changed in place with addAll and clear,
	 * and the adapter is told through notifyDataSetChanged.
	 */
	private List<ModelHomeworkP> homeworks;
	private MHomeworkAdapter adapter;
	
	private final int PAGESIZE = 10;
	/**
	 * Zero-based number of the next page to request; it advances only after a non-empty page
	 * arrives.
	 */
	private int pageIndex = 0;
	private boolean isOnLoad = false;
	/**
	 * Incremented by onRefresh; each request keeps the value that was current when it was sent.
	 */
	private int reqGeneration = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_homework);
		SanBoxViewUtils.inject(this);
		homeworks = new ArrayList<>();
		adapter = new MHomeworkAdapter(this, homeworks);
		gv_homework.setAdapter(adapter);
		
		srl.setOnRefreshListener(this);
		gv_homework.setOnScrollListener(this);
		// The list and adapter must be set up above before this first request, because its
		// callback appends to them.
		reqHomeworkListByAuthor();
	}
	
	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View v){
		finish();
	}
	
	@SanBoxOnClick(R.id.rl_right)
	public void rl_right(View v){
		// toggles between edit mode (delete buttons shown) and normal mode
		if(tv_right.getText().toString().equals("编辑")){
			adapter.showDel();
			tv_right.setText("完成");
		}else{
			adapter.hideDel();
			tv_right.setText("编辑");
		}
	}
	
	private void reqHomeworkListByAuthor() {
		isOnLoad = true;
		final int generation = reqGeneration;
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqHomeworkListByAuthor(this, SharedPreferenceUtils.getUserId(MHomeworkActivity.this),
				pageIndex, PAGESIZE, new RequestCallback() {

					@Override
					public void complete(WsResult ret) {
						// A reply to a request sent before the latest onRefresh is dropped here,
						// before it can touch the list, the page index or the flags.
						if (generation != reqGeneration) {
							return;
						}
						if (ret.isSucess()) {
							List<ModelHomeworkP> mhomeworks = Utils.wsConvertResults(ret,
									ModelHomeworkP.class);
								// An empty page leaves pageIndex unchanged, so the next
								// scroll-triggered load asks for the same page again.
								if(mhomeworks.size()!= 0){
									pageIndex ++;
								}
								homeworks.addAll(mhomeworks);
								if(mhomeworks.size()!=0){
									adapter.notifyDataSetChanged();
								}
						} else {
							// An unsuccessful result opens the login screen; the loading flag and
							// the spinner are still reset below.
							startActivity(new Intent(MHomeworkActivity.this, ActivityLogin.class));
						}
						
						// Clearing isOnLoad here lets onScroll issue the next request.
						isOnLoad = false;
						srl.setRefreshing(false);
					}
				});

	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// load the next page when the grid is scrolled near its end
		if (homeworks.size() > PAGESIZE - 1) {
			// The outer check waits until at least one full page of ten is present. With 10 items
			// (positions 0 to 9), a load starts once the last visible position is 8 or 9 and no
			// request is pending.
			if (gv_homework.getLastVisiblePosition() > (homeworks.size() - 3)
					&& !isOnLoad) {
				reqHomeworkListByAuthor();
			}
		}
	}

	@Override
	public void onRefresh() {
		// Refresh restarts from page 0 and empties the grid at once. A response to an earlier
		// request is ignored.
		reqGeneration++;
		homeworks.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 0;
		reqHomeworkListByAuthor();
	}

}
