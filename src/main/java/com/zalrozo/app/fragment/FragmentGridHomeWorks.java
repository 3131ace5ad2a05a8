/*
 * Shows two switchable panes: a paged grid of works that can be filtered by category, and a feed
 * of user activity where the user can post comments inline. The homework pane requests pages
 * through loadData and QueryCourse, guarded by the loading flag, the page count in paginBean, and
 * the courseQuery reference that drops stale replies. The attention pane pages through
 * reqUserDync, guarded by isOnLoad and attentionPageIndex. hideOpenEdit opens the shared comment
 * box and records the target; tv_send then posts to it, and doSuccessUI updates the tapped row in
 * place. Views are injected in onActivityCreated, and every other method depends on them being in
 * place.
 */
package com.zalrozo.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.activity.ActivityStickUsers;
import com.zalrozo.app.adapter.AdapterGridHomework;
import com.zalrozo.app.adapter.AdapterHorizontal;
import com.zalrozo.app.model.ModelClassification;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.HorizontalListView;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.AsyncTask;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.adapter.AttentionAdapter;
import com.zalrozo.app.zstyle.adapter.CommentModel;
import com.zalrozo.app.zstyle.event.FragmentHomeWorkEvent;
import com.zalrozo.app.zstyle.model.UserDyncModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.utils.TextStyleUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class FragmentGridHomeWorks extends Fragment implements SwipeRefreshLayout.OnRefreshListener,View.OnTouchListener
, AdapterView.OnItemClickListener ,PullRefreshListView.onRefreshListener{
	/** 下拉刷新 */
	@SanBoxViewInject(R.id.srl)
	private SwipeRefreshLayout srl;
	/** 图片展示墙 */
	@SanBoxViewInject(R.id.gv_homework)
	private GridView gv_homework;
	// 作品
	@SanBoxViewInject(R.id.ll_homework)
	private LinearLayout ll_homework;
	@SanBoxViewInject(R.id.tv_homework)
	private TextView tv_homework;
	// 关注
	@SanBoxViewInject(R.id.ll_attention)
	private LinearLayout ll_attention;
	@SanBoxViewInject(R.id.rlv_attention)
	private PullRefreshListView rlv_attention;
	@SanBoxViewInject(R.id.tv_attention)
	private TextView tv_attention;
	@SanBoxViewInject(R.id.ll_tj_attention)
	private LinearLayout ll_tj_attention;
	// 发送
	@SanBoxViewInject(R.id.tv_send)
	private TextView tv_send;
	@SanBoxViewInject(R.id.rl_edit)
	private RelativeLayout rl_edit;
	@SanBoxViewInject(R.id.et)
	private EditText et;
	// 标题
	@SanBoxViewInject(value = R.id.ll_title , visibility = View.VISIBLE)
	private LinearLayout ll_title;
	@SanBoxViewInject(value = R.id.tv_title , visibility = View.GONE)
	private TextView tv_title;
	@SanBoxViewInject(value = R.id.rl_back , visibility = View.GONE)
	private RelativeLayout rl_back;
	
	/** 图片加载器 */
	private ImageLoader imageLoader;
	/** 窗口管理器 */
	private WindowManager wm;
	/** 屏幕宽度 */
	private int width;
	/**分类*/
	private List<ModelClassification> classifys;
	/**分类适配器*/
	private AdapterHorizontal adapterHorizontal;
	/**分类对象*/
	@SanBoxViewInject(R.id.horizon_listview)
	private HorizontalListView horizon_listview;
	/** 作品集合 */
	private List<ModelHomeworkP> homeworks;
	/** 作品集适配器 */
	private AdapterGridHomework adapterGridHomework;
	/** 用户动态 */
	private List<UserDyncModel> userDyncs;
	/** 用户动态适配器 */
	private AttentionAdapter adapter;
	/** 查询条件 */
	private Map<String, Object> params = new HashMap<String, Object>();
	/** 当前页 */
	private int pageIndex = 0;
	/** 每页元素 */
	private final int PAGESIZE = 10;
	/** 分页对象 */
	private PaginBean paginBean;
	/** 当前页数 */
	private Integer currentPage;
	/** 查询用户动态的当前页 */
	private int attentionPageIndex = 0;
	/** Activity */
	private Activity activity;
	/** 是否加载数据 */
	private boolean loading = false;
	/**对话框*/
	private SelectDialog dialogs;
	/**
	 * Category filter for the works grid; 0 is the prepended "全部" entry and selects the unfiltered
	 * homeworkList service.
	 */
	private int categoryId=0;
	/**
	 * Active pane, HOMEWORK or ATTENTION; it starts at 0 so that the first performClick in
	 * onActivityCreated always applies the homework styling.
	 */
	private int type=0;
	private final int HOMEWORK=1;
	private final int ATTENTION=2;
	/**
	 * Target of the pending comment, set by hideOpenEdit: the item id, its kind (1 to 3, as read
	 * by tv_send), and the row holder that doSuccessUI updates.
	 */
	private int id;
	private int mtype;
	private UserDyncModel userDync;
	private AttentionAdapter.AttentionHold hold;
	/**是否正在加载更多*/
	private boolean isOnLoad=false;
	@SanBoxOnClick(R.id.ll_tj_attention)
	public void tv_tj_attention(View view){
		Intent intent=new Intent(activity,ActivityStickUsers.class);
		intent.putExtra("type", "stickUsers");
		activity.startActivity(intent);
		
	}
	/**
	 * The blank check trims the text, but the untrimmed text is what gets sent.
	 */
	@SanBoxOnClick(R.id.tv_send)
	public void tv_send(View view){
		
		if(android.text.TextUtils.isEmpty(et.getText().toString().trim())){
			SanBoxToast.makeText(activity, "评论内容不能为空!",Toast.LENGTH_SHORT,SanBoxToast.ToastView.type1).show();
		}else{
			// 1：签到评论，2：课程评论，3：作品评论
			if(mtype==1){
				reqCommentSign(id,et.getText().toString());
			}else if(mtype==2){
				reqCommentCourse(id,et.getText().toString());
			}else if(mtype==3){
				reqCommentHomeWork(id,et.getText().toString());
			}
			
		}
	}
	
	@SanBoxOnClick(R.id.tv_homework)
	public void tv_homework(View view){
		// Repeated clicks on the active tab do nothing; the guard also makes performClick from
		// onEvent harmless when the homework pane is already showing.
		if(type!=HOMEWORK){
			type=HOMEWORK;
			// On SDK versions above 10 a different set of drawables is used. The active tab gets a
			// white background and 0xFF72CBA4 text, and the other tab gets white text.
			if(Utils.getAndroidSDKVersion()>10){
				tv_homework.setBackgroundResource(R.drawable.corner_left_bg_white_style);
				tv_attention.setBackgroundResource(R.drawable.corner_right_bg_app_color_style);
			}else{
				tv_homework.setBackgroundResource(R.drawable.corner_left_bg_white_style_2_3);
				tv_attention.setBackgroundResource(R.drawable.corner_right_bg_app_color_style_2_3);
			}
			tv_homework.setTextColor(0xFF72CBA4);
			tv_attention.setTextColor(0xFFFFFFFF);
			ll_homework.setVisibility(View.VISIBLE);
			ll_attention.setVisibility(View.GONE);
			rl_edit.setVisibility(View.GONE);
			// Closes any open comment box and shows the activity's bottom tab bar again, since
			// hideOpenEdit hides it while the box is open.
			activity.findViewById(R.id.ll_tab).setVisibility(View.VISIBLE);
		}
	}
	@SanBoxOnClick(R.id.tv_attention)
	public void tv_attention(View view){
		if(type!=ATTENTION){
			type=ATTENTION;
			if(Utils.getAndroidSDKVersion()>10){
				tv_attention.setBackgroundResource(R.drawable.corner_right_bg_white_style);
				tv_homework.setBackgroundResource(R.drawable.corner_left_bg_app_color_style);
			}else{
				tv_attention.setBackgroundResource(R.drawable.corner_right_bg_white_style_2_3);
				tv_homework.setBackgroundResource(R.drawable.corner_left_bg_app_color_style_2_3);
			}
			tv_attention.setTextColor(0xFF72CBA4);
			tv_homework.setTextColor(0xFFFFFFFF);
			ll_homework.setVisibility(View.GONE);
			ll_attention.setVisibility(View.VISIBLE);
			// userDyncs and attentionPageIndex are not reset here, so each switch back to this tab
			// appends the next page to what is already listed.
			reqUserDync();
		}
	}
	
	
	/**
	 * Works as a toggle. If the comment box is open, it closes and the tab bar comes back.
	 * Otherwise it stores the target and opens an empty box. hold.data must be a UserDyncModel, or
	 * the cast fails.
	 */
	public void hideOpenEdit(Integer id,int type,AttentionAdapter.AttentionHold hold){
		if(rl_edit.getVisibility()==View.VISIBLE){
			activity.findViewById(R.id.ll_tab).setVisibility(View.VISIBLE);
			this.rl_edit.setVisibility(View.GONE);
		}else{
			this.id=id;
			this.mtype=type;
			this.hold=hold;
			this.userDync=(UserDyncModel)hold.data;
			et.setText("");
			activity.findViewById(R.id.ll_tab).setVisibility(View.GONE);
			this.rl_edit.setVisibility(View.VISIBLE);
			Utils.closeKeyboard(activity);
			et.requestFocus();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	/** 异步加载作品列表 */
	class QueryCourse extends AsyncTask<Map<String, Object>, Integer, WsResult> {
		private Integer pageIndex;

		public QueryCourse(Integer pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		protected WsResult doInBackground(Map<String, Object>... params) {
			// Runs off the UI thread; only the first map passed to execute is used.
			return Utils.getWsResult(params[0], getActivity());
		}

		@Override
		protected void onPostExecute(WsResult result) {
			// Replies to a request that a newer one replaced are ignored.
			if (this != courseQuery)
				return;
			// Cleared before handling the reply so a failed or auth-failed reply still allows the next
			// request.
			loading = false;
			if (result.isSucess()) {
				currentPage = pageIndex;
				paginBean = Utils.wsConvertData(result, PaginBean.class);
				// Page 0 replaces the list (refresh or new category); any later page is appended.
				if (pageIndex == 0)
					homeworks.clear();
				homeworks.addAll(Utils.wsConvertResults(result,
						ModelHomeworkP.class));
				// A fresh adapter is built for page 0 or when none exists yet; otherwise the
				// existing adapter is only notified of the appended items.
				if (adapterGridHomework != null && pageIndex != 0)
					adapterGridHomework.notifyDataSetChanged();
				else {
					adapterGridHomework = new AdapterGridHomework(getActivity(),
							homeworks, width);
					gv_homework.setAdapter(adapterGridHomework);
				}
			} else if (!result.isAuthFail()) {
				Utils.showMegInFragment(getActivity(),result.getErrorMessage());
			}
			// The dialog is shown only for page 0 in onPreExecute, so it is dismissed only then.
			if (pageIndex == 0)
				dialogs.dismiss();
			srl.setRefreshing(false);
		}

		@Override
		protected void onPreExecute() {
			if (pageIndex == 0)
				FragmentGridHomeWorks.this.showSendingDialog();
		}
	}

	private QueryCourse courseQuery;
	
	/**
	 * 加载数据的方法
	 * 
	 * @param pageIndex
	 *            要加载的页
	 */
	public void loadData(Integer pageIndex) {
		// Runs only when no request is in flight and the page exists. For example, with pageCount
		// 3, pages 0 to 2 load and 3 is dropped; before the first reply paginBean is null, so any
		// page passes. The request asks for 20 items per page; PAGESIZE is not used here.
		if (!loading && (paginBean == null || pageIndex < paginBean.getPageCount())) {
			loading = true;
		Map<String, Object> p = new HashMap<String, Object>();
		p.putAll(params);
		if(categoryId!=0){
			p.put("categoryId", categoryId);
			p.put("service", "homeworkListByCategory");
		}else{
			p.put("service", "homeworkList");
		}
		p.put("pageIndex", pageIndex);
		p.put("pageSize", 20);
		// Keeps the newest task so that onPostExecute can ignore replies from requests it
		// replaced.
		courseQuery = new QueryCourse(pageIndex);
		courseQuery.execute(p);
		}
	}
	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("作品");
		super.onPause();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(hidden){
			MobclickAgent.onPageEnd("作品");
		}else{
			MobclickAgent.onPageStart("作品");
		}
		super.onHiddenChanged(hidden);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout parameters are not applied from a
		// container.
		View view = inflater.inflate(R.layout.activity_grid_homework, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// Injection must run first: bindData, bindListener, and the click handlers all use the
		// injected views.
		SanBoxViewUtils.inject(this);
		// A sticky registration also delivers a FragmentHomeWorkEvent that was posted before this
		// fragment registered, which switches the pane back to the works grid.
		EventBus.getDefault().registerSticky(this);
		bindData();
		bindListener();
		userDyncs=new ArrayList<UserDyncModel>();
		adapter=new AttentionAdapter(activity, userDyncs);
		rlv_attention.setAdapter(adapter);
		rlv_attention.setOnRefreshListener(this);
		rlv_attention.setOnTouchListener(this);
		// type is still 0 here, so this click always applies the homework pane.
		tv_homework.performClick();
		super.onActivityCreated(savedInstanceState);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("作品");
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	

	/** 绑定数据方法 */
	private void bindData() {
		imageLoader = ImageLoader.getInstance();
		WindowManager wm = getActivity().getWindowManager();
		// The screen width is passed to the grid adapter on each adapter rebuild.
		width = wm.getDefaultDisplay().getWidth();
		homeworks = new ArrayList<ModelHomeworkP>();
		Map<String , Object> map = new HashMap<String , Object>();
		Utils.wsReq("categoryList" , map, getActivity(), new RequestCallback() {
			
			@Override
			public void complete(WsResult ret) {
				if(ret.isSucess()){
					classifys=new ArrayList<ModelClassification>();
					// Prepends an "all" entry with id 0, matching categoryId's meaning of no
					// filter.
					classifys.add(new ModelClassification(0, "", "全部", true));
					classifys.addAll(Utils.wsConvertResults(ret, ModelClassification.class));
					// Clears every flag, including the one set on the inserted entry, so that only
					// the first entry ends up selected.
					for(int i=0;i<classifys.size();i++){
						classifys.get(i).setFlag(false);
					}
					classifys.get(0).setFlag(true);
					adapterHorizontal = new AdapterHorizontal(getActivity(),classifys);
					horizon_listview.setAdapter(adapterHorizontal);
					horizon_listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							for(int i=0;i<classifys.size();i++){
								classifys.get(i).setFlag(false);
							}
							categoryId=classifys.get(position).getId();
							classifys.get(position).setFlag(true);
							adapterHorizontal.notifyDataSetChanged();
							// Clearing paginBean and loading lets loadData(0) pass its guard even
							// while an older request is running. The older reply is then discarded
							// because courseQuery now points at the new task.
							paginBean = null;
							loading = false;
							loadData(0);
						}
					});
				}else{
					Utils.showMegInFragment(getActivity(), ret.getErrorMessage());
				}
			}
		});
		
		// pageIndex is never changed from 0, so this loads the first page. It runs without waiting
		// for the category request.
		loadData(pageIndex);
	}
	
	/** 显示加载对话框 */
	private void showSendingDialog() {
		// A new dialog is created on each call; dialogs holds only the latest one, which
		// onPostExecute dismisses.
		dialogs = new SelectDialog(getActivity(), R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}

	private class MyOnScrollListener extends PauseOnScrollListener {

		public MyOnScrollListener(ImageLoader imageLoader,
				boolean pauseOnScroll, boolean pauseOnFling) {
			super(imageLoader, pauseOnScroll, pauseOnFling);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Asks for the next page whenever scrolling changes state with the last item visible.
			// For example, currentPage 2 requests page 3, and loadData drops it if 3 reaches the
			// page count. currentPage is null until the first successful reply, so 0 is requested
			// then.
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& !loading) {
				loadData(currentPage == null ? 0 : currentPage + 1);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	}

	private void bindListener() {
		gv_homework.setOnItemClickListener(this);
		gv_homework.setOnScrollListener(new MyOnScrollListener(ImageLoader.getInstance(), true, true));
		srl.setOnRefreshListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), ActivityHomeWorkDetail.class);
		// Grid positions index directly into homeworks, the list the adapter was built with.
		intent.putExtra("homeworkId", homeworks.get(position).getId());
		getActivity().startActivity(intent);
	}

	@Override
	public void onRefresh() {
		if(type==ATTENTION){
			// A pull on the attention list clears it and restarts from page 0, unless a request is
			// still pending.
			if(!isOnLoad){
				userDyncs.clear();
				attentionPageIndex=0;
				reqUserDync();
			}
		}else{
			// Allows any page again, but loadData still skips the refresh while a works request is
			// in flight.
			paginBean = null;
			loadData(0);
		}
	}

	private void reqUserDync() {
		// Set before the request and cleared in the callback on every outcome, so Scroll and
		// onRefresh cannot start a second request meanwhile.
		isOnLoad=true;
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqUserDync(activity, attentionPageIndex, 10, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if(ret.isSucess()){
					Gson gson=new Gson();
					List<UserDyncModel> mUserDyncs=gson.fromJson(gson.toJson(ret.getResults()), new TypeToken<List<UserDyncModel>>(){}.getType());
					// The page index advances only on a non-empty page, so reaching the end asks
					// for the same page again instead of skipping past it.
					if(mUserDyncs.size()!=0)
						attentionPageIndex++;
					userDyncs.addAll(mUserDyncs);
					
					// With nothing loaded at all, the list is swapped for the suggestion panel
					// whose click opens ActivityStickUsers.
					if(userDyncs.size()==0){
						ll_tj_attention.setVisibility(View.VISIBLE);
						rlv_attention.setVisibility(View.GONE);
					}else{
						ll_tj_attention.setVisibility(View.GONE);
						rlv_attention.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				}else if(ret.isAuthFail()){
					// An auth failure opens the login screen with type 4; other failures only end
					// the refresh.
					Intent intent=new Intent(activity,ActivityLogin.class);
					intent.putExtra("type", 4);
					startActivity(intent);
				}
				isOnLoad=false;
				rlv_attention.onRefreshComplete();
			}
		});
	}

	private void doSuccessUI(String content){
		rl_edit.setVisibility(View.GONE);
		activity.findViewById(R.id.ll_tab).setVisibility(View.VISIBLE);
		String nickName=SharedPreferenceUtils.getNickName(activity);
		// Recovers the current count by removing the fixed text around it. For example,
		// "查看所有5条评论>>" becomes "5", and the new label shows 6. Any other label text makes
		// Integer.valueOf throw.
		String  str=hold.tv_comment_num.getText().toString().replaceAll("查看所有", "").replaceAll("条评论>>", "");
		// The row has two preview slots. When both are showing, only the count changes; otherwise
		// the new comment fills the first empty slot.
		if(hold.tv_comment_content2.getVisibility()==View.VISIBLE){
			hold.tv_comment_num.setText("查看所有"+(Integer.valueOf(str)+1)+"条评论>>");
		}else if(hold.tv_comment_content1.getVisibility()==View.VISIBLE){
			hold.tv_comment_num.setText("查看所有"+(Integer.valueOf(str)+1)+"条评论>>");
			hold.tv_comment_content2.setVisibility(View.VISIBLE);
			hold.tv_comment_content2.setText(nickName+":"+content);
			TextStyleUtils tsu = TextStyleUtils.getInstance();
			tsu.init(hold.tv_comment_content2);
			// Skips the nickname and the colon, so the grey span covers only the content. For
			// example, nick "Ann" and content "hi" give start 4 and end 6.
			int start = nickName.length()+1;
			int end=start+content.length();
			tsu.addForeColorSpan(0xFF999999, start, end);
		}else{
			hold.tv_comment_num.setText("查看所有"+(Integer.valueOf(str)+1)+"条评论>>");
			hold.tv_comment_content1.setVisibility(View.VISIBLE);
			hold.tv_comment_content1.setText(nickName+":"+content);
			TextStyleUtils tsu = TextStyleUtils.getInstance();
			tsu.init(hold.tv_comment_content1);
			int start = nickName.length()+1;
			int end=start+content.length();
			tsu.addForeColorSpan(0xFF999999, start, end);
		}
		CommentModel comment=new CommentModel();
		comment.setNickname(nickName);
		comment.setContent(content);
		// Also records the comment in the row's model, so the row keeps it when the list redraws.
		if(userDync!=null){
			List<CommentModel> comments=userDync.getUsercomments().getResults();
			comments.add(comment);
		}
	}
	private void reqCommentHomeWork(Integer homeworkId, final String content) {
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqCommentHomeWork(activity, homeworkId, content, null, new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						if(ret.isSucess()){
							doSuccessUI(content);
						}
					}
				});
	}

	private void reqCommentCourse(Integer courseId, final String content) {
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqCommentCourse(activity, courseId, content, null, new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						if(ret.isSucess()){
							doSuccessUI(content);
						}
					}
				});
	}

	private void reqCommentSign(Integer userSignId, final String content) {
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqCommentSign(activity, userSignId, content, null, new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						if(ret.isSucess()){
							doSuccessUI(content);
						}
					}
				});
	}


	/**
	 * Attention paging is triggered from Scroll below; this callback adds nothing.
	 */
	@Override
	public void onLoadMore() {
		
	}
	@Override
	public void ScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public void Scroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Loads more only after at least PAGESIZE items (10) are listed and the last visible
		// position is within the final two. For example, with 10 items, position 8 or 9 triggers a
		// load, unless a request is pending.
		if (userDyncs.size() > PAGESIZE - 1
				&& rlv_attention.getLastVisiblePosition() > userDyncs.size() - 3
				&& !isOnLoad) {
			reqUserDync();
		}
	}
	public void onEvent(FragmentHomeWorkEvent event){
		tv_homework.performClick();
	}
	/**
	 * Any touch on the attention list hides the keyboard and discards the open comment box.
	 * Returning false lets the list still handle the touch for scrolling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(null != rl_edit){  
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
            inputmanger.hideSoftInputFromWindow(rl_edit.getWindowToken(), 0);
            et.setText("");
            activity.findViewById(R.id.ll_tab).setVisibility(View.VISIBLE);
    		rl_edit.setVisibility(View.GONE);
        }  
		
		return false;
	}
	
}
