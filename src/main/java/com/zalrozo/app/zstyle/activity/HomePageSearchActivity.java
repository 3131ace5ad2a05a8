/*
 * Searches courses, homework or users by the typed keywords and shows results for one type at a
 * time: two pull-refresh lists and a grid inside a swipe layout, with a tab row choosing the type.
 * All three adapters share one list, so every switch of type or text clears it and resets
 * pageIndex through initSearch before a new page-0 request. Each request bumps reqSeq, and its
 * callback drops the reply unless it is the latest, the type is unchanged and the box still holds
 * the same keywords. Further pages load when scrolling nears the end, guarded by isOnLoad.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.activity.ActivityStickUserDetails;
import com.zalrozo.app.adapter.AdapterCourse1;
import com.zalrozo.app.adapter.AdapterGridHomework;
import com.zalrozo.app.adapter.AdapterSearchStickUsers;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.ModelStickUser;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.interfaces.SimpleTextWatcher;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的搜索框
 * 
 */
public class HomePageSearchActivity extends ActivityFrame implements SwipeRefreshLayout.OnRefreshListener, View.OnFocusChangeListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PullRefreshListView.onRefreshListener {
	@SanBoxViewInject(R.id.rlv_course)
	private PullRefreshListView rlv_course;
	@SanBoxViewInject(R.id.rlv_user)
	private PullRefreshListView rlv_user;

	@SanBoxViewInject(R.id.et_search)
	private EditText et_search;

	@SanBoxViewInject(R.id.gv_homework)
	private GridView gv_homework;
	/**
	 * Raw list shared by all three adapters; it holds items of the active type only, since it is
	 * cleared whenever the type or keywords change and stale replies are dropped.
	 */
	private List list;
	private final static int COURSE = 1;
	private final static int HOMEWORK = 2;
	private final static int USER = 3;
	/**
	 * Selects which view is visible, which request is sent, and how replies, clicks and scroll
	 * paging are handled; it starts at COURSE.
	 */
	private int searchType = COURSE;

	@SanBoxViewInject(R.id.tv_course)
	private TextView tv_course;

	@SanBoxViewInject(R.id.tv_user)
	private TextView tv_user;

	@SanBoxViewInject(R.id.tv_homework)
	private TextView tv_homework;
	@SanBoxViewInject(R.id.iv_arrow)
	private ImageView iv_arrow;

	@SanBoxViewInject(R.id.ll_choose)
	private LinearLayout ll_choose;

	@SanBoxViewInject(R.id.tv_chu)
	private TextView tv_chu;

	@SanBoxViewInject(R.id.tv_no_find)
	private TextView tv_no_find;
	/**
	 * Wraps the homework grid; its swipe refresh and the grid's scroll both land in this activity.
	 */
	@SanBoxViewInject(R.id.srl_homework)
	private SwipeRefreshLayout srl_homework;

	private AdapterCourse1 courseAdapter;
	private AdapterGridHomework gridHomeworkAdapter;
	private AdapterSearchStickUsers searchStickUsersAdapter;

	private static final int PAGE_SIZE = 10;
	private int pageIndex = 0;
	/**
	 * Shared by all three request kinds and set before sending, so scroll paging waits while any
	 * search is out.
	 */
	private boolean isOnLoad = false;
	// 最近一次请求的序号，用于忽略过期的返回
	private int reqSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage_searh);
		SanBoxViewUtils.inject(this);
		// 初始化对应的searchadapter
		initAdapter();
		et_search.setOnFocusChangeListener(this);
		rlv_user.setOnRefreshListener(this);
		rlv_course.setOnRefreshListener(this);
		gv_homework.setOnScrollListener(this);
		srl_homework.setOnRefreshListener(this);
		rlv_course.setOnItemClickListener(this);
		rlv_user.setOnItemClickListener(this);
		gv_homework.setOnItemClickListener(this);
		// Listeners are set after initAdapter and the adapters attached last; the text watcher
		// fires on every edit, each one a fresh page-0 search.
		et_search.addTextChangedListener(new mTextWatcher());
		rlv_course.setAdapter(courseAdapter);
		rlv_user.setAdapter(searchStickUsersAdapter);
		gv_homework.setAdapter(gridHomeworkAdapter);

	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("搜索");
		super.onResume();

	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("搜索");
		super.onPause();
	}

	@SanBoxOnClick(R.id.ll_chu)
	public void ll_chu(View v) {
		// Toggles the type chooser; opening it also recolours the tabs so the current type stands
		// out.
		if (ll_choose.getVisibility() == View.VISIBLE) {
			ll_choose.setVisibility(View.GONE);
			iv_arrow.setBackgroundResource(R.drawable.view_icon_sanjiaoxing);
		} else {
			ll_choose.setVisibility(View.VISIBLE);
			iv_arrow.setBackgroundResource(R.drawable.view_icon_sanjiaoxing_xuanzhong);
			lightText();
		}
	}

	@SanBoxOnClick(R.id.tv_cencle)
	public void tv_cencle(View v) {
		finish();
	}

	@SanBoxOnClick(R.id.tv_course)
	public void tv_course(View v) {
		// Tapping the current type does nothing. Otherwise the chooser closes and only the course
		// list stays visible. If the box holds non-blank text, the shared list is emptied, the
		// adapter redrawn and page 0 requested.
		if (searchType != COURSE) {
			searchType = COURSE;
			lightText();
			tv_chu.setText(R.string.course);
			ll_choose.setVisibility(View.GONE);
			rlv_course.setVisibility(View.VISIBLE);
			srl_homework.setVisibility(View.GONE);
			rlv_user.setVisibility(View.GONE);
			iv_arrow.setBackgroundResource(R.drawable.view_icon_sanjiaoxing);
			if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
				initSearch();
				courseAdapter.notifyDataSetChanged();
				reqCourseListByKeywords(et_search.getText().toString());
			}

		}

	}

	@SanBoxOnClick(R.id.tv_homework)
	public void tv_homework(View v) {
		// Same steps as the course tab, but shows the swipe layout around the grid.
		if (searchType != HOMEWORK) {
			searchType = HOMEWORK;
			lightText();
			tv_chu.setText(R.string.homework);
			ll_choose.setVisibility(View.GONE);
			rlv_course.setVisibility(View.GONE);
			srl_homework.setVisibility(View.VISIBLE);
			rlv_user.setVisibility(View.GONE);
			iv_arrow.setBackgroundResource(R.drawable.view_icon_sanjiaoxing);
			if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
				initSearch();
				gridHomeworkAdapter.notifyDataSetChanged();
				reqHomeworkListByKeywords(et_search.getText().toString());
			}

		}

	}

	@SanBoxOnClick(R.id.tv_user)
	public void tv_user(View v) {
		// Same steps again, leaving only the user list visible.
		if (searchType != USER) {
			searchType = USER;
			lightText();
			tv_chu.setText(R.string.user);
			ll_choose.setVisibility(View.GONE);
			rlv_course.setVisibility(View.GONE);
			srl_homework.setVisibility(View.GONE);
			rlv_user.setVisibility(View.VISIBLE);
			iv_arrow.setBackgroundResource(R.drawable.view_icon_sanjiaoxing);
			if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
				initSearch();
				searchStickUsersAdapter.notifyDataSetChanged();
				reqUserListByKeywords(et_search.getText().toString());
			}
		}
	}

	private void reqHomeworkListByKeywords(final String keywords) {
		isOnLoad = true;
		// Pre-increment makes this request the newest; an older reply still in flight then fails
		// the seq check and is ignored.
		final int seq = ++reqSeq;
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqHomeworkListByKeywords(this, keywords, pageIndex, PAGE_SIZE, new RequestCallback() {

			@Override
			public void complete(WsResult ret) {
				// A reply is applied only if it is the latest request, the type is still homework
				// and the box text equals the keywords sent. A dropped reply changes no state, not
				// even the refresh indicator.
				if (seq != reqSeq || searchType != HOMEWORK || !keywords.equals(et_search.getText().toString()))
					return;
				if (ret.isSucess()) {
					List<ModelHomeworkP> homeworks = Utils.wsConvertResults(ret, ModelHomeworkP.class);
					list.addAll(homeworks);
					// An empty page leaves pageIndex pointing at the same page.
					if (homeworks.size() != 0) {
						pageIndex++;
					}
					// An empty list after the add means no results at all, e.g. a page-0 reply
					// with no rows, and shows the not-found text.
					if (list.size() == 0) {
						tv_no_find.setVisibility(View.VISIBLE);
					} else {
						tv_no_find.setVisibility(View.GONE);
					}
					gridHomeworkAdapter.notifyDataSetChanged();
				}
				// isOnLoad is reset after every reply here, successful or not. The same holds in the
				// course and user requests.
				srl_homework.setRefreshing(false);
				isOnLoad = false;
			}
		});
	}

	/**
	 * Same flow as the homework request, but for courses, stopping the course list's refresh
	 * indicator.
	 */
	private void reqCourseListByKeywords(final String keywords) {
		isOnLoad = true;
		final int seq = ++reqSeq;
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqCourseListByKeywords(this, keywords, pageIndex, PAGE_SIZE, new RequestCallback() {

			@Override
			public void complete(WsResult ret) {
				if (seq != reqSeq || searchType != COURSE || !keywords.equals(et_search.getText().toString()))
					return;
				if (ret.isSucess()) {
					List<ModelCourse> courses = Utils.wsConvertResults(ret, ModelCourse.class);
					list.addAll(courses);
					if (courses.size() != 0) {
						pageIndex++;
					}
					if (list.size() == 0) {
						tv_no_find.setVisibility(View.VISIBLE);
					} else {
						tv_no_find.setVisibility(View.GONE);
					}
					courseAdapter.notifyDataSetChanged();
				}
				rlv_course.onRefreshComplete();
				isOnLoad = false;
			}
		});
	}

	/**
	 * Same flow for users; the reply ends the user list's refresh indicator.
	 */
	private void reqUserListByKeywords(final String keywords) {
		isOnLoad = true;
		final int seq = ++reqSeq;
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqQueryUsers(this, keywords, pageIndex, PAGE_SIZE, new RequestCallback() {

			@Override
			public void complete(WsResult ret) {
				if (seq != reqSeq || searchType != USER || !keywords.equals(et_search.getText().toString()))
					return;
				if (ret.isSucess()) {
					List<ModelStickUser> users = Utils.wsConvertResults(ret, ModelStickUser.class);
					list.addAll(users);
					if (users.size() != 0) {
						pageIndex++;
					}
					if (list.size() == 0) {
						tv_no_find.setVisibility(View.VISIBLE);
					} else {
						tv_no_find.setVisibility(View.GONE);
					}
					// This adapter is notified after every successful reply, so an empty result after
					// a clear is pushed to the list view too.
					searchStickUsersAdapter.notifyDataSetChanged();
				}
				rlv_user.onRefreshComplete();
				isOnLoad = false;
			}
		});
	}

	/**
	 * 使字体颜色高亮
	 */
	private void lightText() {
		switch (searchType) {
		case COURSE:
			// The first colour marks the active type's tab; the others get the grey one.
			tv_course.setTextColor(0xff72cba4);
			tv_homework.setTextColor(0xff999999);
			tv_user.setTextColor(0xff999999);
			break;
		case HOMEWORK:
			tv_course.setTextColor(0xff999999);
			tv_homework.setTextColor(0xff72cba4);
			tv_user.setTextColor(0xff999999);
			break;
		case USER:
			tv_course.setTextColor(0xff999999);
			tv_homework.setTextColor(0xff999999);
			tv_user.setTextColor(0xff72cba4);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化对应的adapter
	 */
	private void initAdapter() {
		list = new ArrayList();
		// Screen width in pixels is handed to the course and grid adapters; all three adapters get
		// the same list instance.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		courseAdapter = new AdapterCourse1(HomePageSearchActivity.this, list, width, false);
		gridHomeworkAdapter = new AdapterGridHomework(HomePageSearchActivity.this, list, width);
		searchStickUsersAdapter = new AdapterSearchStickUsers(HomePageSearchActivity.this, list);
	}

	/**
	 * Callers notify the relevant adapter themselves afterwards; this only empties data and resets
	 * paging.
	 */
	private void initSearch() {
		tv_no_find.setVisibility(View.GONE);
		list.clear();
		pageIndex = 0;
	}

	@Override
	public void onRefresh() {
		// Runs for both the swipe layout and the two pull lists, since both listener types declare
		// this same method. With blank text it just clears and stops the indicator of the active
		// view; otherwise it reloads page 0 of the active type.
		initSearch();
		if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
			switch (searchType) {
			case COURSE:
				courseAdapter.notifyDataSetChanged();
				rlv_course.onRefreshComplete();
				break;
			case HOMEWORK:
				gridHomeworkAdapter.notifyDataSetChanged();
				srl_homework.setRefreshing(false);
				break;
			case USER:
				searchStickUsersAdapter.notifyDataSetChanged();
				rlv_user.onRefreshComplete();
				break;
			default:
				break;
			}

		} else {
			if (searchType == COURSE) {
				reqCourseListByKeywords(et_search.getText().toString());
			} else if (searchType == HOMEWORK) {
				reqHomeworkListByKeywords(et_search.getText().toString());
			} else if (searchType == USER) {
				reqUserListByKeywords(et_search.getText().toString());
			}
		}
	}

	/**
	 * Paging runs from the scroll callbacks instead, so this stays empty.
	 */
	@Override
	public void onLoadMore() {
	}

	@Override
	public void ScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void Scroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With PAGE_SIZE 10 and 10 items, a last visible grid position of 8 or more, with no
		// request out, asks for the next homework page using the current box text.
		if (list.size() > (PAGE_SIZE - 1) && gv_homework.getLastVisiblePosition() > list.size() - 3 && !isOnLoad) {
			// 当数据总数 > (PAGESIZE-1) 并且 当前屏幕中最后一行的索引 > List.Size()-3 的时候进行查询下一页
			reqHomeworkListByKeywords(et_search.getText().toString());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (searchType == COURSE) {
			// The three branches test the view matching searchType; only one can match per call.
			if (list.size() > (PAGE_SIZE - 1) && rlv_course.getLastVisiblePosition() > list.size() - 3 && !isOnLoad) {
				// 当数据总数 > (PAGESIZE-1) 并且 当前屏幕中最后一行的索引 > List.Size()-3 的时候进行查询下一页
				reqCourseListByKeywords(et_search.getText().toString());
			}
		}
		if (searchType == USER) {
			if (list.size() > (PAGE_SIZE - 1) && rlv_user.getLastVisiblePosition() > list.size() - 3 && !isOnLoad) {
				// 当数据总数 > (PAGESIZE-1) 并且 当前屏幕中最后一行的索引 > List.Size()-3 的时候进行查询下一页
				reqUserListByKeywords(et_search.getText().toString());
			}
		}
		if (searchType == HOMEWORK) {
			if (list.size() > (PAGE_SIZE - 1) && gv_homework.getLastVisiblePosition() > list.size() - 3 && !isOnLoad) {
				reqHomeworkListByKeywords(et_search.getText().toString());
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// When the search box loses focus, the soft keyboard is hidden from its window.
		if (v.getId() == R.id.et_search) {
			if (!hasFocus) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions from the two pull lists are reduced by one before indexing the shared list,
		// while grid positions are used as is. The item is cast to the active type's model and its
		// id is passed on.
		if (searchType == COURSE) {
			Intent intent = new Intent(HomePageSearchActivity.this, ActivityCourseDetails.class);
			intent.putExtra("courseId", ((ModelCourse) list.get(arg2 - 1)).getId());
			startActivity(intent);
		} else if (searchType == HOMEWORK) {
			Intent intent = new Intent(HomePageSearchActivity.this, ActivityHomeWorkDetail.class);
			intent.putExtra("homeworkId", ((ModelHomeworkP) list.get(arg2)).getId());
			startActivity(intent);
		} else if (searchType == USER) {
			Intent intent = new Intent(HomePageSearchActivity.this, ActivityStickUserDetails.class);
			intent.putExtra("uid", ((ModelStickUser) list.get(arg2 - 1)).getId());
			startActivity(intent);
		}
	}

	class mTextWatcher extends SimpleTextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit empties the shared list and redraws all three adapters, so old results
			// vanish at once. A non-blank text then starts page 0 for the active type, and blank
			// text leaves the views empty.
			initSearch();
			courseAdapter.notifyDataSetChanged();
			gridHomeworkAdapter.notifyDataSetChanged();
			searchStickUsersAdapter.notifyDataSetChanged();
			if (!TextUtils.isEmpty(s.toString().trim())) {
				switch (searchType) {
				case COURSE:
					reqCourseListByKeywords(s.toString());
					break;
				case HOMEWORK:
					reqHomeworkListByKeywords(s.toString());
					break;
				case USER:
					reqUserListByKeywords(s.toString());
					break;
				default:
					break;
				}
			}
		}

	}
}
