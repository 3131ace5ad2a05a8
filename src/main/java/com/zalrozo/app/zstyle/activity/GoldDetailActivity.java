/*
 * Shows the user's gold detail as a paged list. The first page is requested on create, later pages
 * when scrolling nears the end, and a pull-to-refresh empties the list and starts over from page
 * 0. pageIndex, isOnLoad and reqGeneration are shared between the request callback and the scroll
 * and refresh handlers. reqGeneration lets a refresh discard replies to requests made before it.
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
import com.zalrozo.app.zstyle.adapter.GoldDetailAdapter;
import com.zalrozo.app.zstyle.model.GoldDetailModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币明细的activity
 * 
 */
public class GoldDetailActivity extends ActivityFrame implements PullRefreshListView.onRefreshListener {

	@SanBoxViewInject(value = R.id.rl_back, visibility = 0)
	private RelativeLayout rl_back;

	@SanBoxViewInject(text = R.string.gold_details, value = R.id.tv_title)
	private TextView tv_title;

	@SanBoxViewInject(R.id.rlv_gold_detail)
	private PullRefreshListView rlv_gold_detail;
	private List<GoldDetailModel> mGoldDetails;

	private GoldDetailAdapter adapter;
	/**
	 * Zero-based page to request next; it advances only after a non-empty page arrives, so an
	 * empty reply leaves it in place.
	 */
	private int pageIndex = 0;

	private final int PAGESIZE = 10;

	/**
	 * True while a request is out; it keeps the scroll handler from sending a second one.
	 */
	private boolean isOnLoad = false;

	/**
	 * Bumped by each refresh; a callback whose captured value no longer matches returns without
	 * touching the list or the flags.
	 */
	private int reqGeneration = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gold_detail);
		SanBoxViewUtils.inject(this);
		mGoldDetails = new ArrayList<GoldDetailModel>();
		adapter = new GoldDetailAdapter(this, mGoldDetails);
		rlv_gold_detail.setAdapter(adapter);
		rlv_gold_detail.setOnRefreshListener(this);

		// 请求数据
		reqGoldDetail();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("金币明细");
		super.onResume();

	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("金币明细");
		super.onPause();
	}

	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View v) {
		finish();
	}

	/***
	 * 请求数据
	 */
	private void reqGoldDetail() {
		isOnLoad = true;
		final int generation = reqGeneration;
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqGoldDetail(this, pageIndex, PAGESIZE, new RequestCallback() {

			@Override
			public void complete(WsResult ret) {
				if (generation != reqGeneration) {
					return;
				}
				// Cleared before the success check, so a failed request does not block later
				// paging. The refresh spinner is stopped either way.
				isOnLoad = false;
				if (ret.isSucess()) {
					List<GoldDetailModel> goldDetails = Utils.wsConvertResults(ret, GoldDetailModel.class);
					if (goldDetails.size() != 0) {
						pageIndex++;
					}
					mGoldDetails.addAll(goldDetails);
					adapter.notifyDataSetChanged();
				}
				rlv_gold_detail.onRefreshComplete();
			}
		});
	}

	@Override
	public void onRefresh() {
		reqGeneration++;
		mGoldDetails.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 0;
		reqGoldDetail();
	}

	@Override
	public void onLoadMore() {// 由于在scroll时做了search的处理，这里不需要做事情。

	}

	@Override
	public void ScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void Scroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example with PAGESIZE 10: after one full page the list holds 10 rows (more than 9). Once
		// the last visible position passes 7 and no request is out, the next page is asked for. A
		// first page of fewer than 10 rows never triggers paging.
		if (mGoldDetails.size() > (PAGESIZE - 1) && rlv_gold_detail.getLastVisiblePosition() > mGoldDetails.size() - 3 && !isOnLoad) {
			// 当数据总数 > (PAGESIZE-1) 并且 当前屏幕中最后一行的索引 > List.Size()-3 的时候进行查询下一页
			reqGoldDetail();
		}
	}
}
