/*
 * Shows the user's liked items in two tabs: liked homework in a grid under a swipe refresh layout,
 * and liked courses in a pull-to-refresh list with a header row. Both tabs fetch pages of ten
 * through one SanBoxService call whose type argument selects the data (1 homework, 0 course). Each
 * reply is appended to that tab's list and advances its page counter. The tab field decides which
 * view is visible, what onItemClick opens and which list onRefresh resets. A generation counter
 * for each type lets a refresh discard earlier replies of that type, while both types share one
 * isOnLoad flag.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.adapter.AdapterCourse1;
import com.zalrozo.app.adapter.AdapterGridHomework;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MLikeActivity extends ActivityFrame implements SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener,PullRefreshListView.onRefreshListener{
	@SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
	private RelativeLayout rl_back;
	@SanBoxViewInject(value = R.id.tv_back, visibility = View.GONE)
	private TextView tv_back;
	@SanBoxViewInject(value = R.id.tv_title, visibility = View.GONE)
	private TextView tv_title;
	@SanBoxViewInject(value = R.id.ll_title, visibility = View.VISIBLE)
	private TextView ll_title;
	
	@SanBoxViewInject(R.id.srl)
	private SwipeRefreshLayout srl;
	@SanBoxViewInject(R.id.gv_homework)
	private GridView gv_homework;
	@SanBoxViewInject(R.id.tv_t_left)
	private TextView tv_t_left;
	@SanBoxViewInject(R.id.tv_t_right)
	private TextView tv_t_right;
	@SanBoxViewInject(R.id.lv_course)
	private PullRefreshListView lv_course;
	
	/**
	 * Selected tab: 0 until the first tab click, then LEFT (homework) or RIGHT (courses); these
	 * values differ from the request type that reqUserLikes takes.
	 */
	private int type = 0;
	private final int LEFT = 1;
	private final int RIGHT = 2;
	
	private List<ModelCourse> courses;
	private List<ModelHomeworkP> homeworks;
	private AdapterCourse1 adapterCourse;
	private AdapterGridHomework adapterGridHomework;
	
	private final int PAGESIZE = 10;
	/**
	 * Next page to request for each list, advanced only when a non-empty page arrives.
	 */
	private int coursePageIndex = 0;
	private int homeworkPageIndex = 0;
	private boolean isOnLoad = false;
	// one counter per request type: 0 courses, 1 homeworks
	private int[] reqGeneration = new int[2];
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mlike);
		SanBoxViewUtils.inject(this);
		initCourse();
		initHomeWork();
		
		srl.setOnRefreshListener(this);
		lv_course.setOnRefreshListener(this);
		lv_course.setOnItemClickListener(this);
		gv_homework.setOnItemClickListener(this);
		
		// Runs the left tab's click while type is still 0, so its check passes, the homework grid
		// is shown and its first page is requested.
		tv_t_left.performClick();
	}
	
	@SanBoxOnClick(R.id.rl_back)
	public void rl_back(View v){
		finish();
	}
	
	@SanBoxOnClick(R.id.tv_t_left)
	public void tv_t_left(View v){
		// Tapping the tab that is already selected does nothing, so repeated taps send no extra
		// request.
		if (type!=LEFT) {
			type = LEFT;
			tv_t_left.setBackgroundResource(R.drawable.corner_left_bg_white_style_oval);
			tv_t_right.setBackgroundResource(R.drawable.corner_right_bg_app_color_style_oval);
			tv_t_left.setTextColor(0xFF72CBA4);
			tv_t_right.setTextColor(0xFFFFFFFF);
			srl.setVisibility(View.VISIBLE);
			lv_course.setVisibility(View.GONE);
			reqUserLikes(1);
		}
	}
	
	@SanBoxOnClick(R.id.tv_t_right)
	public void tv_t_right(View v){
		if (type != RIGHT) {
			type = RIGHT;
			tv_t_right.setBackgroundResource(R.drawable.corner_right_bg_white_style_oval);
			tv_t_left.setBackgroundResource(R.drawable.corner_left_bg_app_color_style_oval);
			tv_t_right.setTextColor(0xFF72CBA4);
			tv_t_left.setTextColor(0xFFFFFFFF);
			srl.setVisibility(View.GONE);
			lv_course.setVisibility(View.VISIBLE);
			reqUserLikes(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if(this.type == LEFT){
			// The homework grid has no header row, so the position indexes homeworks directly.
			Intent intent = new Intent(this,ActivityHomeWorkDetail.class);
			intent.putExtra("homeworkId", homeworks.get(arg2).getId());
			startActivity(intent);
		}else{
			Intent intent = new Intent(this,ActivityCourseDetails.class);
			// the course list has a header row, so positions are shifted by one
			intent.putExtra("courseId", courses.get(arg2-1).getId());
			startActivity(intent);
		}
	}
	
	// type 1 loads liked homeworks, type 0 liked courses
	private void reqUserLikes(final int type){
		isOnLoad = true;
		// The type parameter shadows the tab field and also indexes reqGeneration, so only 0 and 1
		// are valid. It also chooses the page index below: homeworkPageIndex for 1,
		// coursePageIndex for 0.
		final int generation = reqGeneration[type];
		SanBoxService.getInstance().reqUserLikes(this, type, type==1?homeworkPageIndex:type==0?coursePageIndex:0, PAGESIZE, new RequestCallback() {
			
			@Override
			public void complete(WsResult ret) {
				// Drops a reply to a request sent before the latest refresh of the same list.
				if (generation != reqGeneration[type]) {
					return;
				}
				if (ret.isSucess()) {
					if(type == 0){
						List<ModelCourse> mCourses = Utils.wsConvertResults(ret, ModelCourse.class);
						// An empty page leaves the list and the index unchanged; the refresh
						// indicator is ended either way.
						if(mCourses.size() !=0){
							courses.addAll(mCourses);
							adapterCourse.notifyDataSetChanged();
							coursePageIndex ++;
						}
						lv_course.onRefreshComplete();
					}else if(type == 1){
						List<ModelHomeworkP> mHomework = Utils.wsConvertResults(ret, ModelHomeworkP.class);
						if(mHomework.size() !=0){
							homeworks.addAll(mHomework);
							adapterGridHomework.notifyDataSetChanged();
							homeworkPageIndex ++;
						}
						srl.setRefreshing(false);
					}
				}else if(type == 0){
					// On a failed result nothing is added; only that view's refresh indicator is
					// stopped.
					lv_course.onRefreshComplete();
				}else if(type == 1){
					srl.setRefreshing(false);
				}
				// Cleared for both types, so a reply of either kind lets Scroll issue another
				// course request.
				MLikeActivity.this.isOnLoad = false;
			}
		});
	}

	/**
	 * Must run before the first request in onCreate, because the callback appends to courses and
	 * notifies adapterCourse.
	 */
	private void initCourse() {
		courses = new ArrayList<ModelCourse>();
		adapterCourse = new AdapterCourse1(this, courses,
				((WindowManager) getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getWidth(), false);
		lv_course.setAdapter(adapterCourse);

	}

	private void initHomeWork() {
		homeworks = new ArrayList<ModelHomeworkP>();
		adapterGridHomework = new AdapterGridHomework(this, homeworks,
				((WindowManager) getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getWidth());
		gv_homework.setAdapter(adapterGridHomework);
	}

	@Override
	public void onRefresh() {
		// Maps the tab to the request type: tab 1 resets generation, list and index for type 1,
		// and tab 2 does the same for type 0. Incrementing the generation first makes any pending
		// reply for that list be dropped.
		if(type ==1){
			reqGeneration[1]++;
			homeworks.clear();
			adapterGridHomework.notifyDataSetChanged();
			homeworkPageIndex = 0;
			reqUserLikes(1);
		}else if(type ==2){
			reqGeneration[0]++;
			courses.clear();
			adapterCourse.notifyDataSetChanged();
			coursePageIndex = 0;
			reqUserLikes(0);
		}
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void ScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void Scroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// load the next page of courses when the list is scrolled near its end
		if (courses.size() > PAGESIZE - 1) {
			// The header adds a row, so with 10 courses the rows are positions 0 to 10. A load
			// starts when the last visible position is 8 or higher and no request of either type
			// is pending.
			if (lv_course.getLastVisiblePosition() > (courses.size() - 3)
					&& !isOnLoad) {
				reqUserLikes(0);
			}
		}
	}

}
