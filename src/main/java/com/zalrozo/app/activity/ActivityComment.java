/*
 * Shows and posts comments for one course, homework or sign-in record, chosen by the "type" intent
 * extra, using paged HTTP POST requests. onCreate finds the views, wires the listeners, then reads
 * the extras and starts the first page load. AsyncCommentCourse fetches one page into a temporary
 * list and, on the UI thread, appends it to the shared userComments list, or replaces the list on
 * refresh; pull-to-refresh, scrolling near the end and a successful post all start it.
 * AsyncCommentCourses sends the typed text, as a reply when a comment was long-pressed, then
 * reloads from the first page. The shared fields pageIndex, maxPageIndex, isLoad and isfoot
 * coordinate these tasks.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterComments;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelUserComment;
import com.zalrozo.app.myview.AutoLoadListener.AutoLoadCallBack;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.myview.PullRefreshListView.onRefreshListener;
import com.zalrozo.app.tool.AsyncTask;
import com.zalrozo.app.tool.HttpClientUtils;
import com.zalrozo.app.tool.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

/**
 * 评论详情
 *
 */
public class ActivityComment extends ActivityFrame implements OnItemLongClickListener {
	private RelativeLayout rl_back;// 标题栏返回
	private TextView tv_title;// 标题栏标题
	private PullRefreshListView lv_comment;// 评论列表
	
	// 评论
	private EditText et_pinglun;//评论输入框
	private TextView tv_send;//发送

	private WindowManager wm;
	/**
	 * Screen width in pixels, read once in bindData and passed to each AdapterComments that is
	 * built.
	 */
	private int screenWidth;
	private Intent intent;

	// 参数
	private int courseId;//课程Id
	private int homeworkId;// 作业Id
	private int userSignId;// 用户SignId
	private AdapterComments adapterComments;
	private List<ModelUserComment> userComments;
	/**
	 * Set in onPreExecute and cleared at the end of onPostExecute; refresh and scroll-triggered
	 * loads are skipped while it is true.
	 */
	private boolean isLoad;// 是否正在加载

	// 链接
	private String url_courseCommentsList = SanBoxUrl.Url + "/app/rest/ws/req/courseCommentsList?";  //课程评论列表查询接口
	private String url_commentCourse = SanBoxUrl.Url + "/app/rest/ws/req/commentCourse?";//课程评论接口
	
	private String url_homeworkCommentsList = SanBoxUrl.Url + "/app/rest/ws/req/homeworkCommentsList?";  //作业评论列表查询接口
	private String url_commenthomework = SanBoxUrl.Url + "/app/rest/ws/req/commentHomeWork?";//作业评论接口
	
	private String url_signCommentsList = SanBoxUrl.Url + "/app/rest/ws/req/usignCommentsList?";  //签到评论列表查询接口
	private String url_commentSign = SanBoxUrl.Url + "/app/rest/ws/req/commentSign?";//签到评论接口

	// 参数
	private int pageIndex = 0;
	private int pageSize = 20;
	/**
	 * Holds the server's resultCount, the total number of comments, not a page number. A value of
	 * 0 disables the end-of-list checks in AsyncCommentCourse.
	 */
	private int maxPageIndex = 0;
	private View list_bottom;
	/**
	 * Tracks whether list_bottom is attached as a footer, so it is neither added twice nor removed
	 * when absent.
	 */
	private boolean isfoot = false;
	/**
	 * -1 means a plain comment; otherwise it is the id of the comment being replied to, set by a
	 * long press and sent as commentId.
	 */
	private int commentId = -1;
	private String oNickName = "";// 被评论人昵称
	
	/**
	 * Captured in onClick on the UI thread and read by AsyncCommentCourses in the background.
	 */
	private String content = "";
	//1代表课程  2代表作业  3代表签到
	private int type = 0;

	/**
	 * initView must run first because bindListener and bindData use the views it looks up;
	 * bindData goes last because it starts the first network load.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_comments);
		initView();// 初始化控件
		bindListener();// 绑定监听器
		bindData();// 绑定数据
	}

	@Override
	protected void onResume() {
		// Umeng page and session timing; onPageStart here pairs with onPageEnd in onPause.
		MobclickAgent.onPageStart("评论详情页"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("评论详情页");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * 绑定数据
	 */
	private void bindData() {
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();

		intent = getIntent();

		// Missing extras default to 0. Both tasks use type to pick the endpoint and the id
		// parameter, so it must be read before any task runs.
		type = intent.getIntExtra("type", 0);
		courseId = intent.getIntExtra("courseId", 0);

		homeworkId = intent.getIntExtra("homeworkId", 0);

		userSignId = intent.getIntExtra("userSignId", 0);

		userComments = new ArrayList<ModelUserComment>();
		// The first load passes false, yet a new adapter is still made because adapterComments is
		// still null.
		AsyncCommentCourse asyncCommentCourse = new AsyncCommentCourse(false);
		asyncCommentCourse.execute();
	}

	/**
	 * 绑定监听器
	 */
	private void bindListener() {
		lv_comment.setOnRefreshListener(new PullRefreshListener(callBack));
		rl_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		lv_comment.setOnItemLongClickListener(this);
	}

	AutoLoadCallBack callBack = new AutoLoadCallBack() {

		@Override
		public void execute(String number) {

		}
	};

	/**
	 * Receives pull-to-refresh and scroll events from the list; a refresh restarts from page 0,
	 * and scrolling near the end appends the next page.
	 */
	class PullRefreshListener implements onRefreshListener {

		int totalItemCount = 0;
		int lastVisibleItem = 0;
		private AutoLoadCallBack mCallback;
		private int getLastVisiblePosition = 0, lastVisiblePositionY = 0;

		public PullRefreshListener(AutoLoadCallBack callback) {
			mCallback = callback;
		}

		@Override
		public void onRefresh() {
			// A load is already running, so the pull animation ends at once instead of starting a
			// second request.
			if (isLoad) {
				lv_comment.onRefreshComplete();
				return;
			}
			// Reset before the task so its checks and request use page 0; the true flag makes
			// onPostExecute clear the list.
			pageIndex = 0;
			AsyncCommentCourse asyncCommentCourse = new AsyncCommentCourse(true);
			asyncCommentCourse.execute();
		}

		@Override
		public void onLoadMore() {

		}

		@Override
		public void Scroll(AbsListView view, int first, int visibleItem,
				int total) {
			// One past the last visible position, e.g. first 14 with 5 visible gives 19.
			lastVisibleItem = first + visibleItem;
			totalItemCount = total;
		}

		@Override
		public void ScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_FLING
					|| scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				// Loads when near the end of the list: with total 20, 19 > 16 starts the next
				// page. Only fling or touch scrolling triggers it; an idle state never does.
				if ((lastVisibleItem > (totalItemCount - 4)) && !isLoad) {
					AsyncCommentCourse asyncCommentCourse = new AsyncCommentCourse(
							false);
					asyncCommentCourse.execute();
				}
			}
		}
	}

	/**
	 * 控件初始化
	 */
	private void initView() {

		lv_comment = (PullRefreshListView) findViewById(R.id.lv_comment);

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_title = (TextView) findViewById(R.id.tv_title);

		et_pinglun = (EditText) findViewById(R.id.et_pinglun);
		tv_send = (TextView) findViewById(R.id.tv_send);

		// Inflated without a parent and attached as a footer only while a page is loading.
		list_bottom = LayoutInflater.from(this).inflate(R.layout.list_bottom,
				null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send:
			// Only an empty string is rejected; text made only of spaces is still sent.
			content = et_pinglun.getText().toString();
			if (content == null || content.equals("")) {
				showMsg("请输入评论内容!");
			} else {
				AsyncCommentCourses asyncCommentCourses = new AsyncCommentCourses();
				asyncCommentCourses.execute();
			}
			break;
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
		// The base class onClick still runs for every click, after the cases above.
		super.onClick(v);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// List position arg2 maps to userComments index arg2 - 1, so position 1 is the first
		// comment; positions past the data are ignored.
		if (arg2 - 1 >= userComments.size()) {
			return false;
		}
		String name = userComments.get(arg2 - 1).getNickname();
		// A comment with an empty nickname is addressed by its uid in the hint instead.
		if (name.equals("")) {
			et_pinglun.setHint("回复用户(" + userComments.get(arg2 - 1).getUid()
					+ "):");
		} else {
			et_pinglun.setHint("回复" + name + ":");
		}
		// Moves the cursor to the end of any text already typed.
		et_pinglun.setSelection(et_pinglun.getText().toString().length());
		// Stored so the next send goes out as a reply; it stays set until a post succeeds.
		commentId = userComments.get(arg2 - 1).getId();
		oNickName = userComments.get(arg2 - 1).getNickname();
		// Returning false leaves the long press unconsumed.
		return false;
	}

	/**
	 * Loads one page of comments. mflag true replaces the list and builds a new adapter; false
	 * appends to the existing list.
	 */
	class AsyncCommentCourse extends AsyncTask<String, Void, String> {
		int errorCode = 0;
		String errorMessage = "";
		int likes = 0;
		boolean mflag;// 标识是否从头获取
		List<ModelUserComment> s_userComments;

		public AsyncCommentCourse(boolean flag) {
			this.mflag = flag;
		}

		@Override
		protected void onPreExecute() {
			// The end is reached when the requested items cover the total, e.g. pageIndex 2 × 20 =
			// 40 ≥ 35 comments. The footer is removed and isLoad stays unset; doInBackground and
			// onPostExecute repeat this check, so the task then does nothing.
			if (pageIndex * pageSize >= maxPageIndex && maxPageIndex != 0) {
				if (isfoot) {
					lv_comment.removeFooterView(list_bottom);
					isfoot = false;
				}
				return;
			}
			if (!isfoot) {
				lv_comment.addFooterView(list_bottom);
				isfoot = true;
			}
			list_bottom.setVisibility(View.VISIBLE);
			isLoad = true;
		}

		@Override
		protected String doInBackground(String... params) {
			if (pageIndex * pageSize >= maxPageIndex && maxPageIndex != 0) {
				return null;
			}
			HttpParams httpParameters = new BasicHttpParams();
			// 5000 ms each for connecting and for waiting on data.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpRequest = new HttpPost();
			try {
				
				if(type == 1){
					httpRequest.setURI(new URI(url_courseCommentsList));
				}else if(type==2){
					httpRequest.setURI(new URI(url_homeworkCommentsList));
				}else if(type == 3){
					httpRequest.setURI(new URI(url_signCommentsList));
				}

				List<NameValuePair> params2 = new ArrayList<NameValuePair>();

				// Utils.initInfo fills the shared request parameters before the type-specific ones
				// are added.
				Utils.initInfo(params2, ActivityComment.this);

				if(type == 1){
					params2.add(new BasicNameValuePair("courseId", courseId+""));
				}else if (type==2){
					params2.add(new BasicNameValuePair("homeworkId", homeworkId+""));
				}else if (type == 3){
					params2.add(new BasicNameValuePair("userSignId", userSignId+""));
				}

				params2.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
				params2.add(new BasicNameValuePair("pageSize", pageSize + ""));

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params2,
						HTTP.UTF_8);
				httpRequest.setEntity(entity);

				HttpResponse httpResponse = httpClient.execute(httpRequest);
				// 读取数据
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity()
								.getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				// sb 读取结束
				reader.close();

				// Created before parsing, so whenever errorCode reaches 9000 this list is
				// non-null, even when results is empty.
				s_userComments = new ArrayList<ModelUserComment>();

				JSONObject jsonObject = new JSONObject(sb.toString());
				errorMessage = Utils.getErrorMessage(jsonObject);
				errorCode = HttpClientUtils.parseJSONInt(jsonObject,
						"errorCode");

				JSONObject jsonD = HttpClientUtils.parseJSONSObject(
						jsonObject, "data");
				// resultCount is read from the data object, while results is read from the top
				// level of the response.
				maxPageIndex = HttpClientUtils.parseJSONInt(jsonD,
						"resultCount");// 评论总数

				JSONArray jsonArray = HttpClientUtils.parseJSONSArray(
						jsonObject, "results");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jb = jsonArray.getJSONObject(i);
					ModelUserComment userComment = new ModelUserComment();
					userComment.setUid(HttpClientUtils.parseJSONInt(jb, "uid"));// 评论人
					userComment.setId(HttpClientUtils.parseJSONInt(jb, "id"));// 评论id
					userComment.setOuid(HttpClientUtils.parseJSONInt(jb, "ouid"));// 被评论人
					userComment.setContent(HttpClientUtils.parseJSONString(jb,
							"content"));// 评论内容
					userComment.setCreateTime(HttpClientUtils.parseJSONString(
							jb, "createTime"));// 时间
					userComment.setOheadimgurl(HttpClientUtils
							.parseJSONString(jb, "oheadimgurl"));// 被评论人的头像
					userComment.setOnickname(HttpClientUtils.parseJSONString(jb,
							"onickname"));// 被评论人的昵称
					userComment.setNickname(HttpClientUtils.parseJSONString(jb,
							"nickname"));// 评论人的昵称
					userComment.setHeadimgurl(HttpClientUtils
							.parseJSONString(jb, "headimgurl"));// 评论人的头像
					s_userComments.add(userComment);
				}

			} catch (Exception e) {
				// Any network or JSON failure leaves errorCode 0 and errorMessage empty, which
				// onPostExecute reports as a timeout.
				e.printStackTrace();
			} finally {
				// Shutting down the manager releases this one-off client's connection whether or
				// not the request succeeded.
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (pageIndex * pageSize >= maxPageIndex && maxPageIndex != 0) {
				return;
			}
			if (errorCode == 9000) {
				tv_title.setText("评论(" + maxPageIndex + ")");
				// Advanced only on success, so a failed page is requested again next time.
				pageIndex++;
				if (mflag) {
					userComments.clear();
				}
				userComments.addAll(s_userComments);

				// Appending reuses the adapter; a refresh or the first load builds a new one bound
				// to the same userComments list.
				if (adapterComments != null && !mflag) {
					adapterComments.notifyDataSetChanged();
				} else {
					adapterComments = new AdapterComments(
							ActivityComment.this, userComments, screenWidth,
							false);
					lv_comment.setAdapter(adapterComments);
					lv_comment.setDividerHeight(0);
				}

			} else if (errorCode == 2000) {
				openActivity(ActivityComment.this, ActivityLogin.class);
			} else {
				if (errorMessage.equals("")) {
					showMsg("网络连接超时");
				} else {
					showMsg(errorMessage);
				}
			}
			// This cleanup runs after success, the login redirect and errors alike; it ends the
			// pull animation and allows further loads.
			lv_comment.onRefreshComplete();
			list_bottom.setVisibility(View.GONE);
			lv_comment.removeFooterView(list_bottom);
			isfoot = false;
			isLoad = false;
		}

	}

	/**
	 * Posts the text in content for the current type, then triggers a full reload on success.
	 */
	private class AsyncCommentCourses extends AsyncTask<String, Void, String> {
		int likes = 0;
		int errorCode = 0;
		String errorMessage = "";

		@Override
		protected String doInBackground(String... params) {

			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpRequest = new HttpPost();
			try {
				if(type == 1){
					httpRequest.setURI(new URI(url_commentCourse));
				}else if(type==2){
					httpRequest.setURI(new URI(url_commenthomework));
				}else if(type == 3){
					httpRequest.setURI(new URI(url_commentSign));
				}

				List<NameValuePair> params2 = new ArrayList<NameValuePair>();

				Utils.initInfo(params2, ActivityComment.this);
				
				if(type == 1){
					params2.add(new BasicNameValuePair("courseId", courseId+""));
				}else if (type==2){
					params2.add(new BasicNameValuePair("homeworkId", homeworkId+""));
				}else if (type == 3){
					params2.add(new BasicNameValuePair("userSignId", userSignId+""));
				}
				params2.add(new BasicNameValuePair("content", content));

				// commentId is sent only when a comment was long-pressed, which makes the post a
				// reply.
				if (commentId != -1) {
					params2.add(new BasicNameValuePair("commentId", commentId
							+ ""));
				}

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params2,
						HTTP.UTF_8);
				httpRequest.setEntity(entity);
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				// 读取数据
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity()
								.getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				// sb 读取结束
				reader.close();

				JSONObject jsonObject = new JSONObject(sb.toString());
				errorCode = HttpClientUtils.parseJSONInt(jsonObject,
						"errorCode");
				errorMessage = Utils.getErrorMessage(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (errorCode == 9000) {
				showMsg("评论成功");
				// Resetting pageIndex and passing true reloads from page 0 and replaces the list,
				// so the new comment shows along with the updated count.
				pageIndex = 0;
				AsyncCommentCourse asyncCommentCourse = new AsyncCommentCourse(
						true);
				asyncCommentCourse.execute();
				et_pinglun.setHint("");
				et_pinglun.setText("");
				Utils.closeKeyboard(ActivityComment.this);
				// Clearing commentId and the hint makes the next post a plain comment again.
				commentId = -1;
			} else if (errorCode == 2000) {
				openActivity(ActivityComment.this, ActivityLogin.class);
			} else {
				if (errorMessage.equals("")) {
					showMsg("网络连接超时");
				} else {
					showMsg(errorMessage);
				}
			}
			super.onPostExecute(result);
		}

	}

}
