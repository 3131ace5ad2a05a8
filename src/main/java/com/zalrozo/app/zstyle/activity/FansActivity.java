/*
 * Shows the user's fans, with new ones ahead of old ones. A load fetches a page of new fans and
 * then, in that reply's callback, a page of old fans; only then does doComplete rebuild the shared
 * fans list and end the refresh. Each source keeps its own page index, advanced only on a
 * non-empty page, and reqGeneration drops replies issued before the latest onRefresh. On destroy
 * it asks the server to update the fans flag, clears the new-fans tip when that succeeds, and
 * posts a sticky UpdateMineEvent.
 */
package com.zalrozo.app.zstyle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.adapter.FansAdapter;
import com.zalrozo.app.zstyle.event.UpdateMineEvent;
import com.zalrozo.app.zstyle.model.FansModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的粉丝
 */
public class FansActivity extends ActivityFrame implements PullRefreshListView.onRefreshListener{
	/*****title******/
	@SanBoxViewInject(value = R.id.rl_back,visibility = View.VISIBLE)
	private RelativeLayout rl_back;
	@SanBoxViewInject(value = R.id.tv_back,text = R.string.m)
	private TextView tv_back;
	@SanBoxViewInject(value = R.id.tv_title,text = R.string.mfans)
	private TextView tv_title;
	@SanBoxViewInject(R.id.rl_fans)
	private PullRefreshListView rl_fans;
	
	private List<FansModel> fans;
	/**
	 * newFans and oldFans hold the fetched pages; fans is the list handed to the adapter, and
	 * doComplete rebuilds it from them.
	 */
	private List<FansModel> newFans;
	private List<FansModel> oldFans;
	private FansAdapter adapter;
	
	private final int PAGESIZE = 10;
	
	private int newPageIndex = 0;
	private int oldPageIndex = 0;
	/**
	 * Set at the start of reqGetNewFans and cleared only after the chained old-fans reply, so one
	 * flag covers both requests.
	 */
	private boolean isOnLoad = false;
	private int reqGeneration = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans);
		SanBoxViewUtils.inject(this);
		//初始化数据
		newFans = new ArrayList<FansModel>();
		oldFans = new ArrayList<FansModel>();
		fans = new ArrayList<FansModel>();
		adapter = new FansAdapter(this, fans);
		rl_fans.setAdapter(adapter);
		rl_fans.setOnRefreshListener(this);
		reqGetNewFans();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		reqUpdateFansFlag();
		// postSticky keeps the event in EventBus so a subscriber that registers later still
		// receives it.
		EventBus.getDefault().postSticky(new UpdateMineEvent());
	}
	
	

	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View view) {
		finish();
	}
	
	private void doComplete(){
		// Rebuilding from scratch keeps new fans first and old fans second, whichever source grew.
		fans.clear();
		fans.addAll(newFans);
		fans.addAll(oldFans);
		// The adapter gets the two list sizes through its own notifyDataSetChanged overload.
		adapter.notifyDataSetChanged(oldFans.size(), newFans.size());
		rl_fans.onRefreshComplete();
	}
	
	
	/**
	 * 拉取新粉丝列表
	 */
	private void reqGetNewFans(){
		isOnLoad = true;
		final int generation = reqGeneration;
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqGetNewFans(this, SharedPreferenceUtils.getUserId(this), newPageIndex, PAGESIZE, new RequestCallback() {
			
			@Override
			public void complete(WsResult ret) {
				// A stale reply stops here, so no old-fans request is chained for it.
				if(generation != reqGeneration){
					return;
				}
				if(ret.isSucess()){
					List<FansModel> mNewFans = Utils.wsConvertResults(ret, FansModel.class);
					if(mNewFans.size() != 0){
						newPageIndex++;
					}
					newFans.addAll(mNewFans);
					
				}
				// The old-fans request runs even after a failed new-fans reply, so the load still
				// completes.
				reqGetOldFans();
			}
		});
	}
	
	/**
	 * 拉取老粉丝列表
	 */
	private void reqGetOldFans(){
		final int generation = reqGeneration;
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqGetOldFans(this, SharedPreferenceUtils.getUserId(this), oldPageIndex, PAGESIZE, new RequestCallback() {
			
			@Override
			public void complete(WsResult ret) {
				if(generation != reqGeneration){
					return;
				}
				if(ret.isSucess()){
					List<FansModel> mOldFans = Utils.wsConvertResults(ret, FansModel.class);
					if(mOldFans.size() != 0){
						oldPageIndex++;
					}
					oldFans.addAll(mOldFans);
				}
				// doComplete also runs after a failed reply, redrawing whatever the lists already
				// hold.
				isOnLoad = false;
				doComplete();
			}
		});
	}
	
	
	/**
	 * 清除新粉丝
	 */
	private void reqClearNewFansTip(){
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqClearNewFansTip(this, new RequestCallback() {
			
			@Override
			public void complete(WsResult ret) {
				if(ret.isSucess()){
					
				}
			}
		});
	}
	
	
	/**
	 * 更新关注标志
	 */
	private void reqUpdateFansFlag(){
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqUpdateFansFlag(this, new RequestCallback() {
			
			@Override
			public void complete(WsResult ret) {
				if(ret.isSucess()){
					reqClearNewFansTip();
				}
			}
		});
	}
	

	@Override
	public void onRefresh() {
		reqGeneration++;
		newPageIndex = 0;
		oldPageIndex = 0;
		// The source lists are cleared here, but fans keeps its rows on screen until doComplete
		// replaces them.
		oldFans.clear();
		newFans.clear();
		reqGetNewFans();
	}


	@Override
	public void onLoadMore() {
		
	}


	@Override
	public void ScrollStateChanged(AbsListView view, int scrollState) {
		
	}


	@Override
	public void Scroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With 12 new and 3 old fans the threshold is 15 - 3 = 12, so a last visible position of
		// 13 or 14 triggers a load. Both checks call reqGetNewFans, which sets isOnLoad at once,
		// so at most one load starts per call.
		if(newFans.size() > PAGESIZE - 1 && rl_fans.getLastVisiblePosition() > newFans.size() + oldFans.size() - 3 && !isOnLoad){
			reqGetNewFans();
		}
		if(oldFans.size() > PAGESIZE - 1 && rl_fans.getLastVisiblePosition() > newFans.size() + oldFans.size() - 3 && !isOnLoad){
			reqGetNewFans();
		}
	}

}
