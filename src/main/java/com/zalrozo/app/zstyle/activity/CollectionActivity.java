/*
 * Lists favorited courses page by page. Each reqCourseListByFavorite call asks for page pageIndex
 * of PAGESIZE items and appends the result to courses, which the adapter shares. Scroll triggers
 * the next page near the end of the list, and onRefresh restarts from page 0. reqGeneration lets
 * replies from before a refresh be dropped, and isOnLoad keeps Scroll from firing a second request
 * while one is pending.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.adapter.CollectionAdapter;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏界面
 */
public class CollectionActivity extends ActivityFrame implements PullRefreshListView.onRefreshListener{
	/*****title******/
	@SanBoxViewInject(value = R.id.rl_back,visibility = View.VISIBLE)
	private RelativeLayout rl_back;
	@SanBoxViewInject(value = R.id.tv_back,text = R.string.m)
	private TextView tv_back;
	@SanBoxViewInject(value = R.id.tv_title,text = R.string.collection)
	private TextView tv_title;
	@SanBoxViewInject(R.id.rlv)
	private PullRefreshListView rlv;
	
	private List<ModelCourse> courses;
	private CollectionAdapter adapter;
	
	/**
	 * Next page to fetch. It moves on only after a non-empty page, so an empty reply fetches the
	 * same page next time.
	 */
	private int pageIndex = 0;
	private final int PAGESIZE = 10;
	private boolean isOnLoad = false;
	private int reqGeneration = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		SanBoxViewUtils.inject(this);
		//初始化数据
		courses = new ArrayList<ModelCourse>();
		adapter = new CollectionAdapter(this, courses);
		rlv.setAdapter(adapter);
		rlv.setOnRefreshListener(this);
		reqCourseListByFavorite();
	}
	
	
	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View view) {
		finish();
	}
	
	
	/**
	 * 获取收藏课程
	 */
	private void reqCourseListByFavorite(){
		isOnLoad = true;
		// Captured per request so complete can tell whether onRefresh has run since.
		final int generation = reqGeneration;
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqCourseListByFavorite(this, pageIndex, PAGESIZE, new RequestCallback() {
			
			@Override
			public void complete(WsResult ret) {
				// A stale reply returns before touching isOnLoad; the request started by onRefresh
				// owns that flag.
				if(generation != reqGeneration){
					return;
				}
				if(ret.isSucess()){
					List<ModelCourse> mCourses = Utils.wsConvertResults(ret, ModelCourse.class);
					if(mCourses.size() != 0){
						pageIndex++;
					}
					courses.addAll(mCourses);
					if(mCourses.size() != 0){
						adapter.notifyDataSetChanged();
					}
				}else{
					// On an auth failure the login screen is opened, and this activity stays open.
					if(ret.isAuthFail()){
						Intent intent = new Intent(CollectionActivity.this, ActivityLogin.class);
						startActivity(intent);
					}
				}
				isOnLoad = false;
				rlv.onRefreshComplete();
			}
		});
	}


	@Override
	public void onRefresh() {
		reqGeneration++;
		pageIndex = 0;
		// The list is cleared and shown empty right away, rather than when the new first page
		// arrives.
		courses.clear();
		adapter.notifyDataSetChanged();
		reqCourseListByFavorite();
	}


	@Override
	public void onLoadMore() {
		
	}


	@Override
	public void ScrollStateChanged(AbsListView view, int scrollState) {
		
	}


	@Override
	public void Scroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads more only once at least PAGESIZE items exist and the last visible row is one of
		// the final two positions. With 10 courses, positions 8 and 9 qualify since they exceed 7.
		if(courses.size() > PAGESIZE - 1 && rlv.getLastVisiblePosition() > courses.size() - 3 && !isOnLoad){
			reqCourseListByFavorite();
		}
	}

}
