/*
 * Shows the user's courses in four swipeable tabs: all, success, in-progress and fail. Each tab
 * holds its own pull-to-refresh list, backing list, adapter and page counter. Selecting a tab
 * moves an underline under its label, highlights it and requests the next page for that tab's
 * status code. Pull-to-refresh clears the current tab and reloads it from page 0. Scrolling near
 * the end loads more, guarded by one isOnLoad flag shared across all four tabs.
 */
package com.zalrozo.app.zstyle.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.adapter.MCourseAdapter;
import com.zalrozo.app.zstyle.adapter.ViewPagerAdapter;
import com.zalrozo.app.zstyle.model.CourseListBySelfModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MCourseActivity extends ActivityFrame implements ViewPager.OnPageChangeListener,PullRefreshListView.onRefreshListener{

	@SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
	private RelativeLayout rl_back;
	
	@SanBoxViewInject(value = R.id.tv_back, text = R.string.m)
	private TextView tv_back;
	
	@SanBoxViewInject(value = R.id.tv_title, text = R.string.my_course)
	private TextView tv_title;
	
	@SanBoxViewInject(R.id.tv_all)
	private TextView tv_all;
	
	@SanBoxViewInject(R.id.tv_success)
	private TextView tv_success;
	
	@SanBoxViewInject(R.id.tv_on)
	private TextView tv_on;
	
	@SanBoxViewInject(R.id.tv_fail)
	private TextView tv_fail;
	
	@SanBoxViewInject(R.id.v_line)
	private View v_line;
	
	@SanBoxViewInject(R.id.vp_course)
	private ViewPager vp_course;
	
	private List<View> views;
	
	/**
	 * Tab label currently under the underline. Set by setUnLineLocation and compared by the tab
	 * click handlers to skip re-selecting the active tab.
	 */
	private View lastView;
	
	/**
	 * Screen x of the first tab, fixed once at layout; later underline animations translate
	 * relative to this value.
	 */
	private int lineLeftMargin;
	
	private final int PAGESIZE = 10;
	
	private List<CourseListBySelfModel> allCourseListBySelfs;
	
	private List<CourseListBySelfModel> successCourseListBySelfs;
	
	private List<CourseListBySelfModel> failCourseListBySelfs;
	
	private List<CourseListBySelfModel> onCourseListBySelfs;
	
	
	private int allPageIndex = 0;
	
	private int successPageIndex = 0;
	
	private int onPageIndex = 0;
	
	private int failPageIndex = 0;
	
	/**
	 * Single in-flight flag for all tabs, so a load in one tab blocks scroll-triggered loads in
	 * any other until its callback returns.
	 */
	private boolean isOnLoad = false;
	
	private MCourseAdapter allAdapter;
	
	private MCourseAdapter successAdapter;
	
	private MCourseAdapter onAdapter;
	
	private MCourseAdapter failAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_course);
		
		SanBoxViewUtils.inject(this);
		
		// Records tv_all as lastView before any layout, which is why tapping "all" first does
		// nothing: it is already the current tab.
		setUnLineLocation(tv_all, true);
		// initContent must run before initAdapter, because initAdapter reads the four inflated
		// pages from views.
		initContent();
		initAdapter();
		vp_course.setOnPageChangeListener(this);
		// Loads the first page of the "all" tab directly, since page 0 is shown without an
		// onPageSelected call.
		reqCourseListBySelf("");
	}
	
	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View view){
		finish();
	}
	
	@SanBoxOnClick(R.id.tv_all)
	public void tv_all(View view){
		if(lastView != view){
			vp_course.setCurrentItem(0);
		}
	}

	@SanBoxOnClick(R.id.tv_success)
	public void tv_success(View view){
		if(lastView != view){
			vp_course.setCurrentItem(1);
		}
	}
	
	@SanBoxOnClick(R.id.tv_on)
	public void tv_on(View view){
		if(lastView != view){
			vp_course.setCurrentItem(2);
		}
	}
	
	@SanBoxOnClick(R.id.tv_fail)
	public void tv_fail(View view){
		if(lastView != view){
			vp_course.setCurrentItem(3);
		}
	}
	
	private void initAdapter(){
		allCourseListBySelfs = new ArrayList<CourseListBySelfModel>();
		successCourseListBySelfs = new ArrayList<CourseListBySelfModel>();
		failCourseListBySelfs = new ArrayList<CourseListBySelfModel>();
		onCourseListBySelfs = new ArrayList<CourseListBySelfModel>();
		
		allAdapter = new MCourseAdapter(this, allCourseListBySelfs);
		onAdapter = new MCourseAdapter(this, onCourseListBySelfs);
		failAdapter = new MCourseAdapter(this, failCourseListBySelfs);
		successAdapter = new MCourseAdapter(this, successCourseListBySelfs);
		
		// Each page layout is expected to have its PullRefreshListView as the first child. Indexes
		// 0 to 3 map to all, success, on and fail.
		PullRefreshListView rlv_all = (PullRefreshListView) ((ViewGroup)views.get(0)).getChildAt(0);
		PullRefreshListView rlv_success = (PullRefreshListView) ((ViewGroup)views.get(1)).getChildAt(0);
		PullRefreshListView rlv_on = (PullRefreshListView) ((ViewGroup)views.get(2)).getChildAt(0);
		PullRefreshListView rlv_fail = (PullRefreshListView) ((ViewGroup)views.get(3)).getChildAt(0);
		
		rlv_all.setAdapter(allAdapter);
		rlv_success.setAdapter(successAdapter);
		rlv_on.setAdapter(onAdapter);
		rlv_fail.setAdapter(failAdapter);
	}
	
	private void initContent(){
		views = new ArrayList<View>();
		
		// Inflates four identical pages, one per tab, and makes this activity the refresh and
		// scroll listener for all of them.
		for(int i = 0;i<4;i++){
			View view = View.inflate(this, R.layout.layout_refrsh_list_view, null);
			PullRefreshListView rlv = (PullRefreshListView) view.findViewById(R.id.rlv);
			rlv.setOnRefreshListener(this);
			views.add(view);
		}
		ViewPagerAdapter adapter = new ViewPagerAdapter(this, views);
		vp_course.setAdapter(adapter);
	}
	
	private void setUnLineLocation(final View view,boolean isFirst){
		// First placement waits for a global layout so the tab's screen position and width are
		// real. The listener removes itself, so it runs only once.
		if(isFirst){
			ViewTreeObserver vto = view.getViewTreeObserver();  
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
			     @SuppressLint("NewApi") @Override  
			     public void onGlobalLayout() {  
			         view.getViewTreeObserver().removeGlobalOnLayoutListener(this);   
			         int[] location = new int[2];
			         view.getLocationOnScreen(location); 
			         android.view.ViewGroup.MarginLayoutParams lp = 
			        		 (android.view.ViewGroup.MarginLayoutParams) v_line.getLayoutParams();
			         // leftMargin is set once here; later moves are done only by animations
			         // relative to this margin.
			         lp.leftMargin = location[0];
			         lineLeftMargin = location[0];
			         lp.width = view.getWidth();
			         v_line.setLayoutParams(lp);
			     }  
			 });  
		}else{
			
			int[] location = new int[2];
			int[] lastLocation = new int[2];
			view.getLocationOnScreen(location);
			lastView.getLocationOnScreen(lastLocation);
			// Scales the underline horizontally from the old tab's width ratio to the new one,
			// pivoting on its left edge. For example, with an underline 100px wide, an old tab of
			// 100px and a new tab of 150px, it goes from 1.0 to 1.5.
			ScaleAnimation animation_scale = 
					new ScaleAnimation(lastView.getWidth()*1.0f/v_line.getWidth(), view.getWidth()*1.0f/v_line.getWidth(), 1.0f, 1.0f, 
							ScaleAnimation.RELATIVE_TO_SELF, 0.0f, 
							ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			// Slides from the old tab's x to the new tab's x, both measured from lineLeftMargin.
			// Since the layout params never change, each animation starts from the original
			// position.
			TranslateAnimation animation_translate = new TranslateAnimation(
					lastLocation[0]-lineLeftMargin,location[0]-lineLeftMargin,0,0);
			
			AnimationSet set = new AnimationSet(true);
			set.setDuration(500);
			// setFillAfter keeps the underline at the animated end state, because its real layout
			// position stays under the first tab.
			set.setFillAfter(true);
			set.addAnimation(animation_scale);
			set.addAnimation(animation_translate);
			
			v_line.startAnimation(set);
		}
		lastView = view;
	} 
	
	private void highLight(View v){
		// The local array shadows the views field and lists the four tab labels in page order.
		View[] views = new View[]{tv_all,tv_success,tv_on,tv_fail};
		for(int i = 0;i<4;i++){
			if(views[i] == v){
				((TextView)v).setTextColor(0xff72cba4);
			}else{
				((TextView)views[i]).setTextColor(0xff999999);
			}
		}
	}
	
	//请求我的课程接口
	private void reqCourseListBySelf(final String status){
		// Set before the request and cleared in the callback whether or not it succeeded.
		isOnLoad = true;
		
		int pageIndex = 0;
		// Status codes map to tabs as "" all, "1" on, "2" fail and "9" success. The current page
		// counter for that tab is sent as the page index.
		if(status.equals(""))
			pageIndex = allPageIndex;
		if(status.equals("1"))
			pageIndex = onPageIndex;
		if(status.equals("2"))
			pageIndex = failPageIndex;
		if(status.equals("9"))
			pageIndex = successPageIndex;
		
		// Converts the status to the ViewPager page whose list must be told the refresh is
		// complete, e.g. "1" gives page 2.
		final int page = status.equals("9") ? 1 : status.equals("1") ? 2 : status.equals("2") ? 3 : 0;
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqCourseListBySelf(this, status, pageIndex, PAGESIZE, new RequestCallback() {
			
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					List<CourseListBySelfModel> courseListBySelfs = Utils.wsConvertResults(ret,
							CourseListBySelfModel.class);
					
					// The counter advances only when rows came back, so an empty reply re-requests
					// the same page next time.
					if (courseListBySelfs.size() != 0) {
						if(status.equals(""))
							allPageIndex++;
						if(status.equals("1"))
							onPageIndex++;
						if(status.equals("2"))
							failPageIndex++;
						if(status.equals("9"))
							successPageIndex++;
					}
					// Rows are appended, so repeated calls for a tab accumulate pages in its
					// backing list.
					if(status.equals(""))
					{
						allCourseListBySelfs.addAll(courseListBySelfs);
						if (courseListBySelfs.size() != 0)
							allAdapter.notifyDataSetChanged();
					}
					if(status.equals("1"))
					{
						onCourseListBySelfs.addAll(courseListBySelfs);
						if (courseListBySelfs.size() != 0)
							onAdapter.notifyDataSetChanged();
					}
					if(status.equals("2"))
					{
						failCourseListBySelfs.addAll(courseListBySelfs);
						if (courseListBySelfs.size() != 0)
							failAdapter.notifyDataSetChanged();
					}
					if(status.equals("9"))
					{
						successCourseListBySelfs.addAll(courseListBySelfs);
						if (courseListBySelfs.size() != 0)
							successAdapter.notifyDataSetChanged();
					}
				}
				// Runs on both success and failure, so the loading flag and the pull-to-refresh
				// spinner are always reset.
				isOnLoad = false;
				((PullRefreshListView)((ViewGroup)views.get(page)).getChildAt(0)).onRefreshComplete();
			}
		});
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Every selection of a page requests that tab's next page. Returning to a tab appends a
		// further page rather than reloading it.
		if(arg0 == 0){
			setUnLineLocation(tv_all, false);
			highLight(tv_all);
			
			reqCourseListBySelf("");
		}else if(arg0 == 1){
			setUnLineLocation(tv_success, false);
			highLight(tv_success);
			
			reqCourseListBySelf("9");
		}else if(arg0 == 2){
			setUnLineLocation(tv_on, false);
			highLight(tv_on);
			
			reqCourseListBySelf("1");
		}else if(arg0 == 3){
			setUnLineLocation(tv_fail, false);
			highLight(tv_fail);
			
			reqCourseListBySelf("2");
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onRefresh() {
		// Only the visible tab is reset: its counter goes to 0, its rows are cleared and the
		// adapter is notified before reloading page 0.
		switch (vp_course.getCurrentItem()) {
		case 0: allPageIndex = 0; allCourseListBySelfs.clear(); allAdapter.notifyDataSetChanged(); reqCourseListBySelf("");break;
		case 1: successPageIndex = 0; successCourseListBySelfs.clear(); successAdapter.notifyDataSetChanged(); reqCourseListBySelf("9");break;
		case 2: onPageIndex = 0; onCourseListBySelfs.clear(); onAdapter.notifyDataSetChanged(); reqCourseListBySelf("1");break;
		case 3: failPageIndex = 0; failCourseListBySelfs.clear(); failAdapter.notifyDataSetChanged(); reqCourseListBySelf("2");break;
		}
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void ScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void Scroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads the next page for the visible tab when it already has more than 9 rows, the last
		// visible position is past size-3 and nothing is loading. For example, with 10 rows,
		// position 8 is greater than 7, so it triggers a load.
		switch (vp_course.getCurrentItem()) {
		case 0: 
			if(allCourseListBySelfs.size()>9&&((PullRefreshListView)((ViewGroup)views.get(0)).getChildAt(0))
					.getLastVisiblePosition()>allCourseListBySelfs.size()-3&&!isOnLoad) 
				reqCourseListBySelf("");
			break;
		case 1: 
			if(successCourseListBySelfs.size()>9&&((PullRefreshListView)((ViewGroup)views.get(1)).getChildAt(0))
					.getLastVisiblePosition()>successCourseListBySelfs.size()-3&&!isOnLoad) 
				reqCourseListBySelf("9");
			break;
		case 2: 
			if(onCourseListBySelfs.size()>9&&((PullRefreshListView)((ViewGroup)views.get(2)).getChildAt(0))
				.getLastVisiblePosition()>onCourseListBySelfs.size()-3&&!isOnLoad) 
			reqCourseListBySelf("1");
			break;
		case 3: 
			if(failCourseListBySelfs.size()>9&&((PullRefreshListView)((ViewGroup)views.get(3)).getChildAt(0))
					.getLastVisiblePosition()>failCourseListBySelfs.size()-3&&!isOnLoad) 
				reqCourseListBySelf("2");
			break;
		}
	}
}
