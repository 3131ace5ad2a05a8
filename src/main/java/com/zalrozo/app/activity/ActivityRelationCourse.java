/*
 * Course search screen where the user picks a course to link to a homework. A search-key press
 * sets the keywords, clears pagination and loads page 0, and scrolling near the end of the grid
 * loads the next page of 20 results. QueryCourse appends results to the courses list, which backs
 * the adapter. Tapping an item writes its id and title into static fields of ActivityHomeworkNew
 * and closes the screen. The loading flag allows only one request at a time, and currentPage and
 * paginBean change only when a request succeeds.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterRelationCourse;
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

/**
 * 关联教程
 */
public class ActivityRelationCourse extends ActivityFrame implements AdapterView.OnItemClickListener {

	private GridView gv_course;
	private List<ModelCourse> courses;
	private AdapterRelationCourse adapterRelationCourse;
	private QueryCourse courseQuery;
	private EditText et_content;
	
	private PaginBean paginBean;
	private Integer currentPage;
	private String keywords="";
	private String serviceName;
	private boolean loading = false;
	private TextView tv_title;
	private RelativeLayout rl_back;
	
	private TextView tv_no_course;
	private SelectDialog dialog;
	
	/**
	 * Does nothing while a request is in flight. It loads when no paging info exists yet or when
	 * the page is below the page count, so with a page count of 3, pages 0 to 2 load and page 3 is
	 * refused.
	 */
	public void loadData(Integer pageIndex){
		if(!loading){
			if (paginBean == null || pageIndex < paginBean.getPageCount()) {
				loading = true;
				
				// 设置请求参数
				Map<String, Object> params = new HashMap<String, Object>();
				serviceName="courseListByKeywords";
				params.put("service", serviceName);
				params.put("pageIndex", pageIndex);
				params.put("pageSize", 20);
				params.put("keywords", keywords);
				// The task keeps its page index so onPostExecute knows whether to replace the list
				// or append to it.
				courseQuery = new QueryCourse(pageIndex);
				courseQuery.execute(params);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relation_course);
		
		initView();
		bindData();
		bindListener();
	}
	
	/**
	 * Shown only for page-0 loads, and QueryCourse dismisses it on the same condition.
	 */
	private void showSendingDialogs(){
		dialog = new SelectDialog(ActivityRelationCourse.this, R.style.dialog);// 初始化进度条
		dialog.setCanceledOnTouchOutside(false);// 是否同意取消
		dialog.show();
	}
	
	private void bindListener() {
		
		rl_back.setOnClickListener(this);
		gv_course.setOnScrollListener(new MyOnScrollListener());
		gv_course.setOnItemClickListener(this);
		
		et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					    @Override
					    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					        boolean handled = false;
					        
					        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					            //隐藏键盘
					        	InputMethodManager imm = (InputMethodManager) et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
					        	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					        	
					        	// A search pressed during a load is consumed but ignored.
					        	if(loading)
					        		return true;
					        	keywords = et_content.getText().toString();
					        	if(!keywords.equals("")){
					        		// Clearing paginBean stops the previous search's page count
					        		// from blocking page 0 of the new one.
					        		paginBean=null;
									loadData(0);
					        	}else {
									showMsg("请输入关键词!");
								}
					            handled = true;
					        }
					        return handled;
					    }
		});
	}

	private void bindData() {
		tv_no_course.setVisibility(View.GONE);
		tv_title.setText("关联教程");
		courses = new ArrayList<ModelCourse>();
		et_content.setHintTextColor(getResources().getColor(R.color.v_grey));
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_content = (EditText) findViewById(R.id.et_content);
		gv_course = (GridView) findViewById(R.id.gv_course);
		tv_no_course = (TextView) findViewById(R.id.tv_no_course);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_back:
				finish();
				break;
			default:
				break;
		}
		super.onClick(view);
	}



	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		
		// position indexes the courses list directly, which is the same list the adapter shows.
		ActivityHomeworkNew.courseId = courses.get(position).getId();
		ActivityHomeworkNew.courseName = courses.get(position).getTitle();
		finish();
	}
	
	/**
	 * 判断是否滑动到底部,自动加载
	 */
	private class MyOnScrollListener implements AbsListView.OnScrollListener {
		int totalItemCount = 0;
		int lastVisibleItem = 0;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			lastVisibleItem = firstVisibleItem + visibleItemCount;
			this.totalItemCount = totalItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// currentPage stays null until the first successful load, so scrolling does nothing
			// before a search. With 20 items the next page is requested once the end of the
			// visible range passes 16, and loadData drops repeated calls.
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
			return Utils.getWsResult(params[0], ActivityRelationCourse.this);
		}

		@Override
		protected void onPostExecute(WsResult result) {
			// Cleared before the result is checked so a failed load does not block later attempts.
			loading = false;
			if (result.isSucess()) {
				currentPage = pageIndex;
				paginBean = Utils.wsConvertData(result, PaginBean.class);
				
				// Page 0 replaces the old results and later pages are appended to them.
				if (pageIndex == 0) {
					courses.clear();
				}
				courses.addAll(Utils.wsConvertResults(result, ModelCourse.class));
				
				// An empty result hides the grid and shows the no-course text instead.
				if(courses.size() > 0){
					tv_no_course.setVisibility(View.GONE);
					gv_course.setVisibility(View.VISIBLE);
					// The adapter is built once around the courses list, so later pages only need
					// a change notification.
					if (null == adapterRelationCourse) {
						adapterRelationCourse = new AdapterRelationCourse(ActivityRelationCourse.this, courses);
						gv_course.setAdapter(adapterRelationCourse);
					} else {
						adapterRelationCourse.notifyDataSetChanged();
					}
				}else{
					tv_no_course.setVisibility(View.VISIBLE);
					gv_course.setVisibility(View.GONE);
				}

			} else {
				Toast.makeText(ActivityRelationCourse.this, result.getErrorMessage(), 200).show();
			}
			// Matches onPreExecute, which shows the dialog only for page 0.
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
