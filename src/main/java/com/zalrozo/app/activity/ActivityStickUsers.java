/*
 * Shows a paged list of users whose kind comes from the "type" intent extra: recommended users,
 * likers of a homework or a course, fans, or followed users. Tapping a row opens a detail screen
 * for that user. onCreate finds the views, reads the intent and requests page 0; loadData turns
 * the type into a service name and parameter map and hands it to QueryCourse. QueryCourse fetches
 * in the background and, on the UI thread, replaces or extends stickUsers. The shared loading flag
 * stops overlapping requests, and paginBean and currentPage let pull-to-refresh reload page 0 and
 * scrolling near the end request the next page. AsyncSelectCourse is a second loader that posts
 * form fields to per-type URLs and keeps its own page counters and footer state.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterSearchStickUsers;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelStickUser;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

public class ActivityStickUsers extends ActivityFrame {

	private RelativeLayout rl_back;
	private TextView tv_back;
	private TextView tv_title;
	private LinearLayout ll_lv;
	private PullRefreshListView lv_user;
	private LinearLayout list_foot;
	/**
	 * Inflated without a parent in initView so it can be attached to and detached from lv_user as
	 * a footer by AsyncSelectCourse.
	 */
	private View list_bottom;// listview的脚视图

	private List<ModelStickUser> stickUsers;
	private AdapterSearchStickUsers adapterStickUsers;
	private boolean isfoot = false;// 判断listview是否已经添加脚视图

	private WindowManager wm;
	private int width;
	private boolean isLoading;// 是否正在加入数据

	/**
	 * pageIndex, pageSize and maxPageIndex are read and written only by AsyncSelectCourse;
	 * maxPageIndex holds the server's resultCount, and 0 means no count has been received yet.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;
	private int maxPageIndex = 0;

	// 接口+参数
	private String serviceName;
	/**
	 * Each URL ends in "?" but all parameters travel in the POST body built by AsyncSelectCourse.
	 */
	private String url_daren_more = SanBoxUrl.Url + "/sanbox/rest/ws/req/stickUsers?";
	private String url_getFans = SanBoxUrl.Url + "/sanbox/rest/ws/req/getFans?";
	private String url_getStar = SanBoxUrl.Url + "/sanbox/rest/ws/req/getStar?";
	private String url_homeworkLikesList = SanBoxUrl.Url + "/sanbox/rest/ws/req/homeworkLikesList?";
	private String url_courseLikesList = SanBoxUrl.Url + "/sanbox/rest/ws/req/courseLikesList?";

	/**
	 * Set just before a QueryCourse starts and cleared first thing in its onPostExecute, so
	 * loadData drops calls while a request is in flight.
	 */
	private boolean loading = false;
	private PaginBean paginBean;
	/**
	 * Stays null until the first successful page, which keeps the scroll listener from requesting
	 * a next page before anything has loaded.
	 */
	private Integer currentPage;

	// 当前是查看推荐达人、点赞用户、粉丝还是关注
	private String type;
	/**
	 * Sent as uid, homeworkId or courseId depending on type; defaults to 0 when the extra is
	 * absent.
	 */
	private int uid;
	private Intent intent;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_stickuser);

		initView();
		bindData();
		bindListener();
	}

	@Override
	protected void onResume() {

		// Every type other than "stickUsers", including fans and followed users, is reported to
		// analytics under the liked-users page name.
		if (!type.equals("stickUsers")) {
			MobclickAgent.onPageStart("点赞用户");
			MobclickAgent.onResume(this);
		} else {
			MobclickAgent.onPageStart("推荐达人");
			MobclickAgent.onResume(this);
		}

		super.onResume();
	}

	@Override
	protected void onPause() {

		if (!type.equals("stickUsers")) {
			MobclickAgent.onPageEnd("点赞用户");
		} else {
			MobclickAgent.onPageEnd("推荐达人");
		}

		super.onPause();
	}

	private SelectDialog dialogs;

	// 显示加载对话框
	private void showSendingDialog() {
		// A new dialog is built on each call; the field keeps only the latest one, which
		// QueryCourse.onPostExecute dismisses.
		dialogs = new SelectDialog(ActivityStickUsers.this, R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}

	/**
	 * 加载数据
	 * 
	 * @param pageIndex
	 */
	public void loadData(Integer pageIndex) {
		if (!loading) {// 未在读取
			// Page 0 always passes so a refresh can reload; other pages pass only while below the
			// last received pageCount. Example: pageCount 3 and currentPage 2 gives loadData(3),
			// which is skipped.
			if (paginBean == null || pageIndex == 0 || pageIndex < paginBean.getPageCount()) {// 数据未读取结束

				loading = true;

				Map<String, Object> param = new HashMap<String, Object>();

				// Homework and course likers send their id under their own key, fans and followed
				// users send uid, and recommended users send no id.
				if (!type.equals("stickUsers"))
				{
					if (type.equals("homeworkLikesList")) {
						serviceName = "homeworkLikesList";
						param.put("homeworkId", uid);
					} else if (type.equals("courseLikesList")) {
						serviceName = "courseLikesList";
						param.put("courseId", uid);
					} else {
						param.put("uid", uid);
						if (type.equals("getFans")) {
							serviceName = "getFans";
						} else if (type.equals("getStar")) {
							serviceName = "getStar";
						}
					}

				} else if (type.equals("stickUsers")) {
					serviceName = "stickUsers";
				}

				param.put("service", serviceName);
				param.put("pageIndex", pageIndex);
				// The page size sent here is the literal 12, not the pageSize field.
				param.put("pageSize", 12);
				courseQuery = new QueryCourse(pageIndex);
				courseQuery.execute(param);

			}
		}
	}

	private QueryCourse courseQuery;

	/**
	 * 异步加载
	 * 
	 */
	class QueryCourse extends
			AsyncTask<Map<String, Object>, Integer, WsResult> {
		/**
		 * Kept per task so onPostExecute knows whether it received a refresh (0) or a further
		 * page.
		 */
		private Integer pageIndex;

		public QueryCourse(Integer pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		protected WsResult doInBackground(Map<String, Object>... params) {
			// Runs off the UI thread; the single map passed to execute becomes the request.
			return Utils.getWsResult(params[0],ActivityStickUsers.this);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(WsResult result) {
			// Cleared before the result is checked, so a failed request still allows the next
			// load.
			loading = false;
			if (result.isSucess()) {
				currentPage = pageIndex;// 当前加载的页面
				// The page count used by loadData's end check comes from this same response.
				paginBean = Utils.wsConvertData(result, PaginBean.class);// 封装分页
				if (pageIndex == 0)// 刷新
				{
					stickUsers.clear();
				}
				// The untyped results are serialized back to JSON and parsed again with a
				// TypeToken to get a typed ModelStickUser list.
				Gson gson = new Gson();
				List<ModelStickUser> sticks = (List<ModelStickUser>) gson
						.fromJson(
								gson.toJson(result.getResults()),
								new TypeToken<List<ModelStickUser>>() {
								}.getType());// 查询的数据
				stickUsers.addAll(sticks);
				// The adapter is created once around stickUsers; later loads change that list in
				// place and only notify the adapter.
				if (adapterStickUsers == null) {
					adapterStickUsers = new AdapterSearchStickUsers(
							ActivityStickUsers.this, stickUsers);
					lv_user.setAdapter(adapterStickUsers);
					lv_user.setDividerHeight(0);
				} else {
					adapterStickUsers.notifyDataSetChanged();
					// After a refresh the list jumps back to the top, since the old scroll
					// position no longer matches the replaced data.
					if (pageIndex == 0)
						lv_user.setSelection(0);
				}
			} else {
				Toast.makeText(ActivityStickUsers.this, result.getErrorMessage(),
						200).show();
			}
			// The refresh indicator is ended whether the request succeeded or not.
			lv_user.onRefreshComplete();
			dialogs.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only page 0 (first load and pull-to-refresh) shows the blocking dialog; further
			// pages load without it.
			if (pageIndex == 0) {
				showSendingDialog();
			}
		}
	}

	private void bindListener() {
		rl_back.setOnClickListener(this);
		lv_user.setOnRefreshListener(new PullRefreshListener());
		lv_user.setOnItemClickListener(new MyOnItemClickListener());

	}

	private void bindData() {
		intent = this.getIntent();
		type = intent.getStringExtra("type");
		uid = intent.getIntExtra("uid", 0);

		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		stickUsers = new ArrayList<ModelStickUser>();

		// Homework and course likers share one title; a type that matches no branch leaves the
		// title as the layout set it.
		if (!type.equals("stickUsers")) {
			if (type.equals("homeworkLikesList")) {
				tv_title.setText("点赞用户");
			} else if (type.equals("courseLikesList")) {
				tv_title.setText("点赞用户");
			} else {
				if (type.equals("getFans")) {
					tv_title.setText("粉丝");
				} else if (type.equals("getStar")) {
					tv_title.setText("关注");
				}
			}
		} else {
			tv_title.setText("达人推荐");

		}

		tv_back.setText("返回");

		list_foot.setVisibility(View.GONE);// 隐藏底部视图
		ll_lv.setBackgroundColor(getResources().getColor(R.color.white));

		// 初始化数据
		loadData(0);

	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_lv = (LinearLayout) findViewById(R.id.ll_lv);
		lv_user = (PullRefreshListView) findViewById(R.id.lv_user);
		list_foot = (LinearLayout) findViewById(R.id.list_foot);
		list_bottom = LayoutInflater.from(this).inflate(R.layout.list_bottom,
				null);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		}
		super.onClick(v);
	}

	/**
	 * 刷新和加载更多接口回调
	 * 
	 * 
	 */
	class PullRefreshListener implements PullRefreshListView.onRefreshListener {
		// 最后一个可见项的位置
		private int lastVisibleItem = 0;
		// listview中的item总数
		private int totalItemCount = 0;

		@Override
		public void onRefresh() {
			loadData(0);
		}

		@Override
		public void onLoadMore() {

			// Load-more only ends the indicator; further pages are requested from
			// ScrollStateChanged instead.
			lv_user.onRefreshComplete();

		}

		// 当前可见的item
		@Override
		public void Scroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// One past the last visible position, so it equals totalItemCount when the last row is
			// on screen.
			this.lastVisibleItem = firstVisibleItem + visibleItemCount;
			this.totalItemCount = totalItemCount;
		}

		// 滚动状态改变时，接近底部则加载下一页
		@Override
		public void ScrollStateChanged(AbsListView view, int scrollState) {
			// Example: 20 items, first visible 15, 5 visible gives 20 > 18, so currentPage + 1 is
			// requested. This fires on every scroll state change; repeats while a load runs are
			// dropped by the loading check in loadData.
			if (lastVisibleItem > totalItemCount - 2 && currentPage != null) {
				loadData(currentPage + 1);
			}

		}
	}

	/**
	 * listview条目点击事件
	 * 
	 * 
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent(ActivityStickUsers.this,
					ActivityStickUserDetails.class);
			// Positions are shifted by one: position 1 maps to stickUsers index 0.
			intent.putExtra("uid", stickUsers.get(arg2 - 1).getId());
			startActivity(intent);
		}

	}

	/**
	 * 推荐达人更多异步获取
	 * 
	 */
	class AsyncSelectCourse extends AsyncTask<String, Void, String> {
		BufferedReader reader;
		/**
		 * Parsed from the response; onPostExecute treats 9000 as success and 2000 as a reason to
		 * open the login screen.
		 */
		int errorCode = 0;
		/**
		 * True makes a successful result replace the list instead of extending it.
		 */
		boolean mFlag;
		List<ModelStickUser> s_stickUsers;
		String errorMessage = "";

		public AsyncSelectCourse(boolean flag) {
			mFlag = flag;
		}

		@Override
		protected void onPreExecute() {
			Log.i("iii", "pageIndex--" + pageIndex);
			Log.i("iii", "maxPageIndex--" + maxPageIndex);

			// Loading is over once the rows already requested reach the server's count. Example:
			// pageSize 10 and resultCount 25 stop when pageIndex reaches 3 (30 >= 25). Returning
			// here does not cancel the task, so doInBackground repeats the check.
			if (pageIndex * pageSize >= maxPageIndex && maxPageIndex != 0) {
				if (isfoot) {
					lv_user.removeFooterView(list_bottom);
					isfoot = false;
				}
				return;
			} else {
				if (!isfoot) {
					lv_user.addFooterView(list_bottom);
					isfoot = true;
				}
				list_bottom.setVisibility(View.VISIBLE);
				isLoading = true;
			}

		}

		@Override
		protected String doInBackground(String... arg0) {

			if ((pageIndex * pageSize < maxPageIndex) || maxPageIndex == 0) {
				HttpParams params = new BasicHttpParams();
				// Connecting and each read give up after 5 seconds.
				HttpConnectionParams.setConnectionTimeout(params, 5000);
				HttpConnectionParams.setSoTimeout(params, 5000);

				HttpClient httpClient = new DefaultHttpClient(params);
				HttpPost httpPost = new HttpPost();

				try {
					List<NameValuePair> param = new ArrayList<NameValuePair>();

					// Common fields from Utils.initInfo go in first, then paging and per-type
					// fields.
					Utils.initInfo(param,ActivityStickUsers.this);
					param.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
					param.add(new BasicNameValuePair("pageSize", pageSize + ""));
					if (!type.equals("stickUsers"))
					{
						if (type.equals("homeworkLikesList")) {
							httpPost.setURI(new URI(url_homeworkLikesList));
							param.add(new BasicNameValuePair("homeworkId", uid
									+ ""));
						} else if (type.equals("courseLikesList")) {
							httpPost.setURI(new URI(url_courseLikesList));
							param.add(new BasicNameValuePair("courseId", uid
									+ ""));
						} else {
							param.add(new BasicNameValuePair("uid", uid + ""));
							if (type.equals("getFans")) {
								httpPost.setURI(new URI(url_getFans));
							} else if (type.equals("getStar")) {
								httpPost.setURI(new URI(url_getStar));
							}
						}
					} else if (type.equals("stickUsers")) {
						httpPost.setURI(new URI(url_daren_more));
					}

					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							param, "UTF-8");
					httpPost.setEntity(entity);
					HttpResponse response = httpClient.execute(httpPost);
					reader = new BufferedReader(new InputStreamReader(response
							.getEntity().getContent()));
					StringBuffer sb = new StringBuffer("");
					String line = "";

					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}

					s_stickUsers = new ArrayList<ModelStickUser>();
					JSONObject jsonObject = new JSONObject(sb.toString());
					errorMessage = Utils.getErrorMessage(jsonObject);

					JSONObject jsondata = HttpClientUtils.parseJSONSObject(
							jsonObject, "data");

					// A row count, not a page number; it is compared against pageIndex * pageSize.
					maxPageIndex = HttpClientUtils.parseJSONInt(jsondata,
							"resultCount");
					errorCode = HttpClientUtils.parseJSONInt(jsonObject,
							"errorCode");
					JSONArray arry = jsonObject.getJSONArray("results");
					// Each result object is mapped field by field into a new ModelStickUser.
					for (int i = 0; i < arry.length(); i++) {
						JSONObject jsonB = arry.getJSONObject(i);

						ModelStickUser s_stickUser = new ModelStickUser();// 创建推荐达人Model
						s_stickUser.setCourseNum(HttpClientUtils.parseJSONInt(
								jsonB, "courseNum"));
						s_stickUser.setId(HttpClientUtils.parseJSONInt(jsonB,
								"id"));
						s_stickUser.setFansNum(HttpClientUtils.parseJSONInt(
								jsonB, "fansNum"));
						s_stickUser.setStarNum(HttpClientUtils.parseJSONInt(
								jsonB, "starNum"));
						s_stickUser
								.setNickname(HttpClientUtils.parseJSONString(
										jsonB, "nickname"));
						s_stickUser.setHeadimgurl(HttpClientUtils
								.parseJSONString(jsonB, "headimgurl"));
						s_stickUser.setExpert(HttpClientUtils.parseJSONString(
								jsonB, "expert"));
						s_stickUser
								.setUserSkilled(HttpClientUtils
										.parseJSONString(jsonB, "userSkilled"));
						s_stickUser
								.setIntro(HttpClientUtils.parseJSONString(
										jsonB, "intro"));
						s_stickUser.setSex(HttpClientUtils.parseJSONString(
								jsonB, "sex"));
						s_stickUser.setIsAttention(HttpClientUtils
								.parseJSONInt(jsonB, "isAttention"));
						s_stickUsers.add(s_stickUser);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					// The finally block shuts the client's connections down whether parsing
					// succeeded or threw.
					httpClient.getConnectionManager().shutdown();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// Checked again with the maxPageIndex just updated by doInBackground.
			if ((pageIndex * pageSize < maxPageIndex) || maxPageIndex == 0) {
				if (errorCode == 9000) {

					if (mFlag)
						stickUsers.clear();

					stickUsers.addAll(s_stickUsers);
					// The page counter advances only after a successful page, so a failed page is
					// requested again next time.
					pageIndex += 1;

					if (adapterStickUsers == null) {
						adapterStickUsers = new AdapterSearchStickUsers(
								ActivityStickUsers.this, stickUsers);
						lv_user.setAdapter(adapterStickUsers);
						lv_user.setDividerHeight(0);// 设置间距为0
					} else {
						adapterStickUsers.notifyDataSetChanged();
					}

					list_bottom.setVisibility(View.GONE);// 隐藏底部视图
					lv_user.removeFooterView(list_bottom);
					isfoot = false;
					isLoading = false;

				} else if (errorCode == 2000) {
					openActivity(ActivityStickUsers.this, ActivityLogin.class);
				} else {
					// With no server message, a generic network hint is shown.
					if (errorMessage.equals("")) {
						showMsg("请检查网络");
					} else {
						showMsg(errorMessage);
					}
				}
				lv_user.onRefreshComplete();
			}
		}
	}
}
