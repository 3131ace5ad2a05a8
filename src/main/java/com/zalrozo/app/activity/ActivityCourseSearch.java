/*
 * Searches courses by keyword and shows the results in a paged list that loads more as the user
 * scrolls, opening course details when an item is tapped. A search starts from the keyboard's
 * search action or the search icon, both calling loadData(0), which builds the request map and
 * runs QueryCourse in the background. onPostExecute replaces the list for page 0 or appends later
 * pages, stores the paging state and clears the loading flag that blocks overlapping requests. The
 * scroll listener asks for currentPage + 1 near the end of the list, and loadData refuses pages
 * past the reported page count.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterCourse1;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.AsyncTask;
import com.zalrozo.app.tool.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityCourseSearch extends ActivityFrame {
	private EditText et_content;
	private TextView tv_back;
	private ImageView iv_search;
	private ListView lv_course;
	private WindowManager wm;
	private int width;
	/**
	 * Set in loadData and cleared only in onPostExecute, so at most one query runs at a time.
	 */
	private boolean loading = false;// 判断当前是否在加载
	private String serviceName;
	private List<ModelCourse> courses;// 课程集合
	private PaginBean paginBean;
	private AdapterCourse1 adapterCourse;// 课程
	private QueryCourse courseQuery;
	private String keywords;
	/**
	 * Stays null until the first successful response, so scrolling cannot request a next page
	 * before any search succeeds; a failed page leaves it unchanged and is retried on the next
	 * scroll.
	 */
	private Integer currentPage;
	private SelectDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_search);
		initView();
		bindListenter();
		bindData();
	}

	/**
	 * 根据关键词搜索
	 * 
	 * @param pageIndex
	 */
	public void loadData(Integer pageIndex) {
		if (loading)
			return;
		// A new search (page 0) always passes; later pages stop at the page count, e.g. with 3
		// pages, pages 0 to 2 load and a request for 3 returns here.
		if (paginBean != null && pageIndex > 0 && pageIndex >= paginBean.getPageCount())
			return;
		loading = true;
		Map<String, Object> p = new HashMap<String, Object>();
		serviceName = "courseListByKeywords";
		p.put("service", serviceName);
		p.put("pageIndex", pageIndex);
		p.put("pageSize", 20);
		p.put("keywords", keywords);
		courseQuery = new QueryCourse(pageIndex);
		courseQuery.execute(p);
	}

	private void bindListenter() {
		tv_back.setOnClickListener(this);
		lv_course.setOnItemClickListener(new MyOnItemClickListener());
		lv_course.setOnScrollListener(new MyOnScrollListener());
		iv_search.setOnClickListener(this);
	}

	private void initView() {
		iv_search = (ImageView) findViewById(R.id.iv_search);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_back = (TextView) findViewById(R.id.tv_back);
		lv_course = (ListView) findViewById(R.id.lv_course);
	}

	/**
	 * 显示加载框
	 */
	private void showSendingDialogs() {
		dialog = new SelectDialog(ActivityCourseSearch.this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void bindData() {
		courses = new ArrayList<ModelCourse>();
		et_content.setHintTextColor(getResources().getColor(R.color.v_grey));
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Screen width handed to the adapter when it is first created.
		width = wm.getDefaultDisplay().getWidth();

		et_content.setHighlightColor(getResources().getColor(R.color.v_grey));
		et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) et_content
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							ActivityCourseSearch.this.getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// Checked before keywords is overwritten, so scroll-driven next pages keep the
					// keywords of the results on screen.
					if (loading)
						return true;
					keywords = et_content.getText().toString();
					if (!keywords.equals("")) {
						loadData(0);
						
					} else {
						showMsg("请输入关键词!");
					}
					return true;
				}
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			Utils.closeKeyboard(this, et_content);
			finish();
			break;
		case R.id.iv_search:
			if (loading)
				break;
			keywords = et_content.getText().toString();
			if (!keywords.equals("")) {
				loadData(0);
				
			} else {
				showMsg("请输入关键词!");
			}
			break;

		default:
			break;
		}
		// Runs after the local handling, including after finish() for the back button.
		super.onClick(v);
	}

	@Override
	protected void onDestroy() {
		Utils.closeKeyboard(this, et_content);
		super.onDestroy();
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(ActivityCourseSearch.this,
					ActivityCourseDetails.class);
			// position indexes courses directly because the adapter is built over this same list.
			intent.putExtra("courseId",
					courses.get(position).getId());
			startActivity(intent);

		}
	}

	private class MyOnScrollListener implements AbsListView.OnScrollListener {
		int totalItemCount = 0;
		int lastVisibleItem = 0;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastVisibleItem = firstVisibleItem + visibleItemCount;
			this.totalItemCount = totalItemCount;

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires when the last visible position comes within 3 of the end, e.g. with 20 items a
			// value of 17 triggers (17 > 16).
			if (currentPage != null && lastVisibleItem > totalItemCount - 4) {
				loadData(currentPage + 1);
			}
		}

	}

	class QueryCourse extends AsyncTask<Map<String, Object>, Integer, WsResult> {
		private Integer pageIndex;

		public QueryCourse(Integer pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		protected WsResult doInBackground(Map<String, Object>... params) {
			// params[0] is the request map built in loadData.
			return Utils.getWsResult(params[0], ActivityCourseSearch.this);
		}

		@Override
		protected void onPostExecute(WsResult result) {
			loading = false;
			if (result.isSucess()) {
				// Recorded only on success, so the scroll listener continues from the last page
				// actually shown.
				currentPage = pageIndex;
				paginBean = Utils.wsConvertData(result, PaginBean.class);
				if (pageIndex == 0) {
					// A new search replaces the old results instead of appending to them.
					courses.clear();
				}
				courses.addAll(Utils.wsConvertResults(result, ModelCourse.class));
				// The adapter holds a reference to courses, so later pages only need
				// notifyDataSetChanged instead of a new adapter.
				if (adapterCourse == null) {
					adapterCourse = new AdapterCourse1(
							ActivityCourseSearch.this, courses, width, false);
					lv_course.setAdapter(adapterCourse);
					lv_course.setDividerHeight(0);
				} else {
					adapterCourse.notifyDataSetChanged();
					if (pageIndex == 0) {
						// Jumps back to the top so a fresh search is not shown at the old scroll
						// position.
						lv_course.setSelection(0);
					}
				}
			} else {
				Toast.makeText(ActivityCourseSearch.this,
						result.getErrorMessage(), 200).show();
			}
			// Matches onPreExecute, which shows the dialog only for page 0; later pages load
			// without it.
			if (pageIndex == 0) {
				dialog.dismiss();
			}

		}

		@Override
		protected void onPreExecute() {
			if (pageIndex == 0) {
				showSendingDialogs();
			}
			super.onPreExecute();
		}

	}

}
