/*
 * Searches users by a typed keyword and shows results in a paged list that loads the next page
 * when the user scrolls near the end. Either the search icon or the keyboard's search action calls
 * loadData(0). QueryCourse fetches a page off the UI thread and either replaces the list (page 0)
 * or appends to it. The scroll listener asks for currentPage + 1, and loadData's guard stops
 * requests while one is in flight or once the page count is reached. Tapping a row opens
 * ActivityStickUserDetails with that user's id.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterSearchStickUsers;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelStickUser;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 找人的搜索
 */
public class ActivityUserSearch extends ActivityFrame{

	private SelectDialog dialog;
	private TextView tv_title,tv_back;
	private RelativeLayout rl_back;
	private ImageView iv_search;
	private EditText et_nickname;
	private ListView lv_user;
	
	private List<ModelStickUser> stickUsers;
	private AdapterSearchStickUsers adapterSearchStickUsers;
	
	private String query;
	private PaginBean paginBean;
	/**
	 * Stays null until a page loads successfully, which keeps the scroll listener from paging
	 * before the first search.
	 */
	private Integer currentPage;
	/**
	 * Set by loadData and cleared in onPostExecute, so only one request is in flight at a time.
	 */
	private boolean loading = false;
	private String serviceName;
	
	private QueryCourse courseQuery;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_search);
		initView();
		bindListener();
		bindData();
	}
	
	
	/**
	 * 普通加载数据
	 * @param pageIndex
	 */
	public void loadData(Integer pageIndex) {
		// Page 0 always passes when idle; later pages pass only below the server's page count.
		// Example: with pageCount 3, page 2 loads but a request for page 3 is refused.
		if (!loading
				&& (paginBean == null || pageIndex == 0 || pageIndex < paginBean.getPageCount())) {
			loading = true;
			Map<String, Object> p = new HashMap<String, Object>();
			serviceName = "queryUsers";
			p.put("service", serviceName);
			p.put("pageIndex", pageIndex);
			p.put("pageSize", 12);
			p.put("query", query);
			// A new task is built per request because an AsyncTask instance can execute only once.
			courseQuery = new QueryCourse(pageIndex);
			courseQuery.execute(p);
		}
	}
	
	private void bindData(){
		stickUsers = new ArrayList<ModelStickUser>();
		tv_back.setText("我");
		tv_title.setText("找人");
		et_nickname.setHintTextColor(getResources().getColor(R.color.v_grey));
	}
	
	private void showSendingDialogs() {
		dialog = new SelectDialog(ActivityUserSearch.this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	private void bindListener() {
		rl_back.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		lv_user.setOnScrollListener(new MyScrollListener());
		lv_user.setOnItemClickListener(new MyOnItemClickListener());
		/**软件盘的点击事件*/
		et_nickname.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean  onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					InputMethodManager imm = (InputMethodManager) et_nickname.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ActivityUserSearch.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					query=et_nickname.getText().toString();
					// An empty keyword shows a prompt instead of searching.
					if(!query.equals("")){
						loadData(0);
					}else{
						showMsg("请输入关键词");
					}
					return true;
				}
				return false;
			}		
		});
	}
	
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent(ActivityUserSearch.this,ActivityStickUserDetails.class);
			// The click position is used directly as the index into stickUsers, the list the
			// adapter shows.
			intent.putExtra("uid", stickUsers.get(arg2).getId());
			startActivity(intent);
		}

	}
	
	private void initView() {
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
		tv_back = (TextView)findViewById(R.id.tv_back);
		tv_title = (TextView)findViewById(R.id.tv_title);
		iv_search = (ImageView)findViewById(R.id.iv_search);
		et_nickname = (EditText)findViewById(R.id.et_nickname);
		lv_user = (ListView)findViewById(R.id.lv_user);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			query=et_nickname.getText().toString();
			if(!query.equals("")){
				loadData(0);
			}else{
				showMsg("请输入关键词");
			}
			break;
		case R.id.rl_back :
			Utils.closeKeyboard(ActivityUserSearch.this, et_nickname);
			ActivityUserSearch.this.finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	}	
	
	@Override
	protected void onDestroy() {
		Utils.closeKeyboard(ActivityUserSearch.this, et_nickname);
		super.onDestroy();
	}
	
	/**
	 * Fetches one page of results. The loading dialog is shown and dismissed only for page 0, so
	 * scrolling to later pages happens without it.
	 */
	class QueryCourse extends AsyncTask<Map<String, Object>, Integer, WsResult> {
		private Integer pageIndex;

		public QueryCourse(Integer pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		protected WsResult doInBackground(Map<String, Object>... params) {
			return Utils.getWsResult(params[0], ActivityUserSearch.this);
		}

		@Override
		protected void onPostExecute(WsResult result) {
			// Cleared first so a failed request does not block later ones.
			loading = false;
			if (result.isSucess()) {
				currentPage = pageIndex;
				paginBean = Utils.wsConvertData(result, PaginBean.class);
				// A new search (page 0) replaces the old results; any other page is appended.
				if (pageIndex == 0)
					stickUsers.clear();
				stickUsers.addAll(Utils.wsConvertResults(result,
						ModelStickUser.class));
				// The adapter is created on the first successful load; afterwards the shared list
				// is changed in place and the adapter is notified.
				if (adapterSearchStickUsers == null) {
					adapterSearchStickUsers = new AdapterSearchStickUsers(ActivityUserSearch.this, stickUsers);
					lv_user.setAdapter(adapterSearchStickUsers);
					lv_user.setDividerHeight(0);
				} else {
					adapterSearchStickUsers.notifyDataSetChanged();
					// Scrolls back to the top after a new search.
					if (pageIndex == 0)
						lv_user.setSelection(0);
				}
			} else {
				Toast.makeText(ActivityUserSearch.this, result.getErrorMessage(),
						200).show();
			}
			if (pageIndex == 0) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			if (pageIndex == 0) {
				showSendingDialogs();
			}
		}
	}
	
	private class MyScrollListener implements AbsListView.OnScrollListener {
		int totalItemCount = 0;
		int lastVisibleItem = 0;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Index just past the last visible row. Example: first 5 and 7 visible gives 12.
			lastVisibleItem = firstVisibleItem + visibleItemCount;
			this.totalItemCount = totalItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Runs when the scroll state changes. Example: with 12 rows and lastVisibleItem 12, 12
			// > 10 requests currentPage + 1.
			if (currentPage != null && lastVisibleItem > totalItemCount - 2) {
				loadData(currentPage + 1);
			}
		}
	}
	
}
