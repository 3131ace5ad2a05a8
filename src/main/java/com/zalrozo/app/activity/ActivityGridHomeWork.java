/*
 * Shows a paged grid of homework entries, either for one course or for the "stickHomeworks" list,
 * and opens ActivityHomeWorkDetail for a tapped entry. loadData builds the request and starts a
 * QueryCourse task, whose result sets the paging info, fills the shared homeworks list and creates
 * or refreshes the adapter. Three triggers call loadData: the first load in bindData, scrolling to
 * the last item for the next page, and pull-to-refresh for page 0. The loading flag is set in
 * loadData and cleared in onPostExecute, so a new request cannot start while one is running.
 */
package com.zalrozo.app.activity;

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
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterGridHomework;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.HorizontalListView;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.AsyncTask;
import com.zalrozo.app.tool.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityGridHomeWork extends ActivityFrame implements SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener{
	private GridView gv_homework;
	private RelativeLayout rl_back;
	private TextView tv_back;
	private HorizontalListView horizon_listview;
	private Intent intent;
	private QueryCourse courseQuery;
	private TextView tv_title;
	private String type;
	private int pageIndex = 0;
	private int courseId;
	private AdapterGridHomework adapterGridHomework;
	private List<ModelHomeworkP>homeworks;
	private boolean loading = false;
	private Map<String, Object> params = new HashMap<String, Object>();
	
	private SelectDialog dialogs;
	/**
	 * Holds the index of the last page loaded successfully; it stays null until the first success,
	 * so the scroll listener then asks for page 0.
	 */
	private Integer currentPage;
	private PaginBean paginBean;
	private WindowManager wm;
	private int width;
	private SwipeRefreshLayout srl;
	private String service="";
	/**
	 * Does nothing while a request is in flight or once pageIndex reaches the server's page count;
	 * with a page count of 3, pages 0 to 2 load and 3 is ignored. Before the first reply paginBean
	 * is null, so any page is allowed.
	 */
	public void loadData(Integer pageIndex) {
		if (!loading
				&& (paginBean == null || pageIndex < paginBean.getPageCount())) {
			loading = true;
			Map<String, Object> p = new HashMap<String, Object>();
			// Copied into a fresh map so the shared params map never gets per-request keys.
			p.putAll(params);
			p.put("service", service);
			p.put("pageIndex", pageIndex);
			p.put("pageSize", 20);
			// No courseId is sent for the stickHomeworks service; every other type sends it.
			if(!type.equals("stickHomeworks")){
				p.put("courseId", courseId);
			}
			courseQuery = new QueryCourse(pageIndex);

			courseQuery.execute(p);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid_homework);
		initView();
		bindData();
		bindListener();
	}
	
	private void bindData() {
		horizon_listview.setVisibility(View.GONE);
		intent = getIntent();
		courseId = intent.getIntExtra("courseId", 0);
		type=intent.getStringExtra("type");
		if(!type.equals("stickHomeworks")){
			service="homeworkListByCourse";
		}else{
			service="stickHomeworks";
		}
		WindowManager wm = this.getWindowManager();
		width=wm.getDefaultDisplay().getWidth();
		tv_title.setText("优秀作业");
		tv_back.setText("返回");
		homeworks=new ArrayList<ModelHomeworkP>();
		loadData(pageIndex);
	}

	private void initView() {
		tv_back=(TextView) findViewById(R.id.tv_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		gv_homework = (GridView) findViewById(R.id.gv_homework);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		horizon_listview = (HorizontalListView) findViewById(R.id.horizon_listview);
		srl=(SwipeRefreshLayout) findViewById(R.id.srl);
	}
	/**
	 * 弹出发送中的弹出框
	 */
	private void showSendingDialog() {
		dialogs = new SelectDialog(this, R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_back:
			finish();
			break;
		}
	}
	private void bindListener() {
		srl.setOnRefreshListener(this);
		rl_back.setOnClickListener(this);
		gv_homework.setOnItemClickListener(this);
		gv_homework.setOnScrollListener(new MyOnScrollListener());
	}
	

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent=new Intent(this,ActivityHomeWorkDetail.class);
		intent.putExtra("homeworkId", homeworks.get(arg2).getId());
		startActivity(intent);
	}
	
	class QueryCourse extends AsyncTask<Map<String, Object>, Integer, WsResult> {
		private Integer pageIndex;

		public QueryCourse(Integer pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		protected WsResult doInBackground(Map<String, Object>... p) {
			return Utils.getWsResult(p[0], ActivityGridHomeWork.this);
		}

		@Override
		protected void onPostExecute(WsResult result) {
			loading = false;
			if (result.isSucess()) {
				currentPage = pageIndex;
				paginBean = Utils.wsConvertData(result, PaginBean.class);
				// Page 0 means a first load or a refresh, so the old rows are dropped before the
				// new ones are added; later pages append.
				if(pageIndex==0){
				    homeworks.clear();
				}
				homeworks.addAll(Utils.wsConvertResults(result, ModelHomeworkP.class));
				// The adapter is created once around the homeworks list and afterwards only
				// notified, because the same list object keeps being changed in place.
				if (adapterGridHomework == null) {
					adapterGridHomework = new AdapterGridHomework(ActivityGridHomeWork.this, homeworks,width);
					gv_homework.setAdapter(adapterGridHomework);
				} else {
					adapterGridHomework.notifyDataSetChanged();
				}
			} else if (!result.isAuthFail()) {
				Toast.makeText(ActivityGridHomeWork.this,
						result.getErrorMessage(), 200).show();
			}
			// The sending dialog is shown only for page 0 in onPreExecute, so only then is there
			// one to dismiss.
			if(pageIndex==0){
				dialogs.dismiss();
			}
			// Ends the pull-to-refresh spinner whether or not the request succeeded.
			srl.setRefreshing(false);
		}

		@Override
		protected void onPreExecute() {
			if (pageIndex == 0) {
				showSendingDialog();
			}
		}
	}


	private class MyOnScrollListener implements AbsListView.OnScrollListener {

		int totalItemCount=0;
		int lastVisibleItem=0;
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			this.lastVisibleItem=firstVisibleItem+visibleItemCount;

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires on any scroll state change while the last adapter position is visible; with 40
			// items, that is when position 39 is on screen.
			if (view.getLastVisiblePosition() == view.getCount() -1
					&& !loading) {

				loadData(currentPage == null ? 0 : currentPage + 1);

			}
		}
	}

	@Override
	public void onRefresh() {
		// Clearing the paging info lets loadData's page-count check pass for page 0.
		paginBean=null;
		loadData(0);
	}

}
