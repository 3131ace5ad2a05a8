/*
 * Shows a paged, pull-to-refresh list of home-page items, plus two ads read from a JSON list
 * cached in shared preferences. After the view exists, onActivityCreated injects the views and
 * attaches an adapter over the shared list. It then requests page 0, shows the type-104 ad at once
 * and checks the type-102 ad one second later. reqHomePage appends each successful page to list
 * and advances PAGE_INDEX; Scroll asks for the next page near the end of the list, and onRefresh
 * restarts from page 0. Scroll-state changes slide iv_ad out, and after 500 ms of idle the handler
 * slides it back in.
 */
package com.zalrozo.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityBanner;
import com.zalrozo.app.model.ModelBanners;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.adapter.HomePageAdapter;
import com.zalrozo.app.zstyle.model.AdModel;
import com.zalrozo.app.zstyle.model.HomePageModel;
import com.zalrozo.app.zstyle.pop.AdPop;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.AnimationUtils;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 推荐的fragment
 */

@SuppressLint("NewApi")
public class FragmentHome extends Fragment implements PullRefreshListView.onRefreshListener {

	/**
	 * Host activity stored in onAttach and used as the Context for requests, preferences, intents
	 * and the popup.
	 */
	private Activity activity;

	// 当前页面加载的页数
	private int PAGE_INDEX = 0;

	// 判断是否下面还在加载的锁
	private boolean isOnLoad = false;

	// 最近一次请求的序号，用于忽略过期的返回
	private int reqSeq = 0;

	@SanBoxViewInject(R.id.lv_course_user)
	private PullRefreshListView lv_course_user;

	/**
	 * Backing data shared with the adapter: reqHomePage appends to it, onRefresh clears it, and
	 * Scroll compares its size with the last visible position.
	 */
	private List list;
	private HomePageAdapter adapter;

	/**
	 * 除推荐外的type类型：104项目 102 系统广告
	 */
	@SanBoxViewInject(R.id.iv_ad)
	private ImageView iv_ad;

	/**
	 * Built from the first type-104 entry by loadXfAd and left null when there is none, in which
	 * case ishasAd is false and the click handler never reads it.
	 */
	private ModelBanners xFBanner;
	
	/**
	 * Built by loadTpAd; the loop keeps overwriting it, so it ends up holding the last type-102
	 * entry.
	 */
	private ModelBanners tPBanner;

	/**
	 * 1 is the resting value; a scroll that starts from it calls startRightScroll and sets 0,
	 * going idle sets 2, and the delayed handler message restores 1 with startLeftScroll unless
	 * scrolling set 0 again in the meantime.
	 */
	private int state = 1;

	private boolean ishasAd = false;

	/**
	 * Bound to the Looper of the thread that created the fragment, so the Timer thread in
	 * ScrollStateChanged can post here and the animation runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A value of 0 means scrolling restarted during the 500 ms delay, so the ad is left
			// where it is.
			if (state == 0) {
				return;
			}
			state = 1;
			AnimationUtils.getInstance().startLeftScroll(iv_ad);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_tuijian, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Injection must come first, because lv_course_user and iv_ad stay null until it fills the
		// annotated fields.
		SanBoxViewUtils.inject(this);
		lv_course_user.setOnRefreshListener(this);
		initAdapter();
		reqHomePage(PAGE_INDEX);
		
		ishasAd = loadXfAd();
		// Runs loadTpAd on the UI thread one second later, after the first page request has
		// already been sent.
		getView().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadTpAd();
			}
		}, 1000);
		
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onPause() {
		// Paired with the calls in onResume and onHiddenChanged, so page timing stops both when
		// the fragment pauses and when it is hidden.
		MobclickAgent.onPageEnd("推荐");
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("推荐");
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			MobclickAgent.onPageEnd("推荐");
		} else {
			MobclickAgent.onPageStart("推荐");
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * 运营广告的点击事件
	 * 
	 * @param v
	 */
	@SanBoxOnClick(R.id.iv_ad)
	public void iv_ad(View v) {
		
		// ishasAd is true only when loadXfAd has built xFBanner, so the banner is non-null inside
		// this branch.
		if (ishasAd) {

			Intent intent = new Intent(activity, ActivityBanner.class);
			intent.putExtra("url", xFBanner.getShareUrl());
			intent.putExtra("intro", xFBanner.getIntro());
			intent.putExtra("banner", xFBanner);
			startActivity(intent);
		}
	}
	
	/**
	 * 推送广告的点击事件
	 * 
	 * @param v
	 */
	@SanBoxOnClick(R.id.iv_ad_tp)
	public void iv_ad_tp(View v) {
		
		// Stays null until loadTpAd finds a type-102 entry, and that check only runs one second
		// after start.
		if (tPBanner == null) {
			return;
		}
		Intent intent = new Intent(activity, ActivityBanner.class);
		intent.putExtra("url", tPBanner.getShareUrl());
		intent.putExtra("intro", tPBanner.getIntro());
		intent.putExtra("banner", tPBanner);
		startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	private void initAdapter() {
		// The adapter and this fragment share one list instance, so later addAll and clear calls
		// on list change what the adapter shows once it is notified.
		list = new ArrayList();
		adapter = new HomePageAdapter(activity, list);
		lv_course_user.setAdapter(adapter);

	}

	/**
	 * 加载运营广告
	 */
	private boolean loadXfAd() {
		// Reads the same cached JSON string as loadTpAd; a missing or empty value returns false
		// and leaves xFBanner null.
		String ad = SharedPreferenceUtils.getAD(activity);
		if (!TextUtils.isEmpty(ad)) {
			Gson gson = new Gson();
			List<AdModel> ads = gson.fromJson(ad, new TypeToken<List<AdModel>>() {
			}.getType());
			for (AdModel mad : ads) {
				// The first match wins, and the remaining entries are not examined.
				if (mad.getType() == 104) {
					Utils.loadImage(mad.getImgurl(), iv_ad);
					

					xFBanner = new ModelBanners(mad.getId(), mad.getTitle(), mad.getIntro(), mad.getImgurl(), null, null, mad.getUrl());
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 加载推送广告
	 */
	private void loadTpAd() {
		boolean ishasTpAd = false;
		String tpad = SharedPreferenceUtils.getAD(activity);
		if (!TextUtils.isEmpty(tpad)) {
			Gson gson = new Gson();
			List<AdModel> ads = gson.fromJson(tpad, new TypeToken<List<AdModel>>() {
			}.getType());
			for (AdModel mad : ads) {
				// There is no break, so when several type-102 entries exist the last one ends up
				// in tPBanner.
				if (mad.getType() == 102) {
					tPBanner = new ModelBanners(mad.getId(), mad.getTitle(), mad.getIntro(), mad.getImgurl(), null, null, mad.getUrl());
					ishasTpAd = true;
				}
			}
		}
		
		long time = SharedPreferenceUtils.getTime(activity);
		long nowtime = System.currentTimeMillis();
		
		// 从未弹出过，或距上次弹出已超过一天时才弹出
		if ((ishasTpAd && time != 0 && (time + 1000 * 60 * 60 * 24) < nowtime) || (ishasTpAd && time ==0)) {
			AdPop pop = new AdPop(activity, tPBanner);
			pop.init();
		}
	}

	/**
	 * 请求首页接口
	 * 
	 * @param pageIndex
	 */
	private void reqHomePage(int pageIndex) {

		// Blocks Scroll from starting another page request until this one completes.
		isOnLoad = true;
		// Each call takes a new sequence number, and a callback whose number is no longer the
		// latest (for example a page request overtaken by onRefresh) returns without touching
		// list, isOnLoad or the refresh indicator.
		final int seq = ++reqSeq;

		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqHomePage(activity, pageIndex, new RequestCallback() {

			@Override
			public void complete(WsResult ret) {
				if (seq != reqSeq) {
					return;
				}
				if (ret.isSucess()) {
					List<HomePageModel> homePages = Utils.wsConvertResults(ret,
							HomePageModel.class);
					// The index only advances on a non-empty page, so an empty result makes the
					// next request ask for the same page again.
					if (homePages.size() != 0) {
						PAGE_INDEX++;
					}

					list.addAll(homePages);
					if (homePages.size() != 0) {
						adapter.notifyDataSetChanged();
					}

				}
				// Also reached on failure, so a failed request still releases the loading lock and
				// ends the refresh indicator.
				isOnLoad = false;
				lv_course_user.onRefreshComplete();
			}
		});
	}

	@Override
	public void onRefresh() {
		// Clearing here, together with the fresh sequence number taken by reqHomePage, discards
		// any older page that is still in flight.
		list.clear();
		PAGE_INDEX = 0;
		reqHomePage(PAGE_INDEX);
		adapter.refreshBinner();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void ScrollStateChanged(AbsListView view, int scrollState) {
		// On idle, schedules the slide-back on a one-shot Timer thread that cancels itself after
		// posting to the handler.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			state = 2;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					handler.sendMessage(Message.obtain());
					timer.cancel();
				}
			}, 500);
		} else {
			// Only the first non-idle event from the resting state starts the slide-out; later
			// scroll events just keep state at 0.
			if (state == 1) {
				AnimationUtils.getInstance().startRightScroll(iv_ad);
			}
			state = 0;
		}

	}

	@Override
	public void Scroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Example: with 20 items loaded, a last visible position of 18 or more requests the next
		// page; with an empty list any position, including -1, passes the test, so a request
		// starts whenever none is running.
		if (lv_course_user.getLastVisiblePosition() > list.size() - 3
				&& !isOnLoad) {
			reqHomePage(PAGE_INDEX);
		}
	}

}
