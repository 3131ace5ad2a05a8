/*
 * Shows the signed-in user's profile page: a header with avatar, name, follow and fan counts, and
 * one ListView whose header holds three tabs for the user's own courses, favourite courses and
 * homework. onCreateView binds views and defaults. Each onResume, and each FirstEvent whose
 * message is "wode", calls getUserInfo, which fetches the profile, stores it in the "SanBox"
 * preferences, refreshes the header and then requests course page 0. Each tab has its own
 * AsyncTask subclass, loading flag, pagination bean, page index and backing list, and the shared
 * page field decides which adapter the list shows and which list the click, long-click and scroll
 * handlers act on. A second copy of the tab bar and some header controls sits outside the list,
 * and showTab toggles those copies from on-screen positions as the list scrolls.
 */
package com.zalrozo.app.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseBrowse;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityDraft;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.activity.ActivityNewsList;
import com.zalrozo.app.activity.ActivitySetting;
import com.zalrozo.app.activity.ActivityStickUsers;
import com.zalrozo.app.activity.ActivityUserInfo;
import com.zalrozo.app.activity.ActivityUserSearch;
import com.zalrozo.app.adapter.AdapterCollection;
import com.zalrozo.app.adapter.AdapterCourse1;
import com.zalrozo.app.adapter.AdapterGridHomework2;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.FirstEvent;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.ModelPersonal;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.MyListViewCourse;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

/**
 * Serves as the click listener for both copies of every tab and header button, and as the
 * MyListViewCourse scroll callback, whose onScroll and stopScroll both rerun showTab.
 */
@SuppressLint("NewApi")
public class FragmentPersonalNew extends Fragment implements View.OnClickListener,
		MyListViewCourse.OnScrollListeners {

	/**
	 * Fields ending in _top are looked up in the fragment layout, while the tab labels, counts and
	 * indicator views without the suffix come from the list header, so each tab change must update
	 * both copies.
	 */
	private ImageView iv_touxiang;
	private ImageView iv_new_info;
	private TextView iv_news;
	private TextView tv_nickname;
	private TextView tv_course;
	private TextView tv_course_num;
	private TextView tv_collection;
	private TextView tv_collection_num;
	private TextView tv_homework;
	private TextView tv_homework_num;
	private View v_course;
	private View v_collection;
	private View v_homework;
	private TextView tv_guanzhu_top;
	private TextView tv_fensi_top;
	private ListView list;
	private View top;
	private LinearLayout ll_tab;
	private LinearLayout ll_course;
	private LinearLayout ll_collection;
	private LinearLayout ll_homework;
	private LinearLayout ll_tab_top;
	private LinearLayout ll_course_top;
	private LinearLayout ll_collection_top;
	private LinearLayout ll_homework_top;
	private TextView tv_course_top;
	private TextView tv_course_num_top;
	private TextView tv_collection_top;
	private TextView tv_collection_num_top;
	private TextView tv_homework_top;
	private TextView tv_homework_num_top;
	private View v_course_top;
	private View v_collection_top;
	private View v_homework_top;
	/**
	 * Read from preferences once in bindDada, with 0 as the default; getUserInfo writes the
	 * fetched id to preferences but not to this field. It becomes the authorId of homework
	 * requests and the uid passed to the follow and fan lists.
	 */
	private int userId = 0;
	private ImageView iv_new_top;
	private ImageView iv_search_top;
	private SharedPreferences sharedPreferences;
	private TextView tv_guanzhu;
	private TextView tv_fensi;
	private TextView tv_personal;
	private ImageView iv_sex;
	private ImageView iv_daren;
	private ImageView iv_daren_top;
	private ImageView iv_touxiang_top;
	private ImageView rl_bg;
	/**
	 * Starts as a placeholder with zero counts and empty strings so showTab and the click handlers
	 * can read it before the first profile response; a successful getUserInfo replaces it, and the
	 * delete handlers adjust its counts locally.
	 */
	private ModelPersonal personal;
	private View v_bottom;
	private ImageView iv_draft;
	private ImageView iv_setting;
	/**
	 * Set by showTab to whether the floating tab bar was last made visible.
	 */
	private boolean flag = false;
	/**
	 * The three backing lists are created once in bindDada and never reassigned; the query tasks
	 * clear and append to them in place and the delete handlers remove from them, each followed by
	 * a notify on the matching adapter.
	 */
	private List<ModelCourse> courses;
	private List<ModelCourse> courses_c;
	private List<ModelHomeworkP> homeworks;
	private WindowManager wm;
	/**
	 * Screen width in pixels from the default display, passed to the course and homework adapters.
	 */
	private int width;
	// 普通课程的适配器
	private AdapterCourse1 adapterCourse = null;
	// 收藏课程的适配器
	private AdapterCollection adapterCourse_c = null;
	// 作业的适配器
	private AdapterGridHomework2 adapterGridHomework = null;
	/**
	 * The item click, long-click and scroll listeners read this at event time, and a query task
	 * attaches its newly built adapter only when this still names its tab.
	 */
	private int page = 1; // 1代表课程，2代表收藏,3代表作业
	/**
	 * Each pagination bean holds the last successful response for its tab and is null until then;
	 * the loadData methods compare requested indexes against its page count.
	 */
	private PaginBean paginBean_c;
	private PaginBean paginBean;
	private PaginBean paginBean_h;
	/**
	 * Index of the last page each tab loaded successfully; the scroll listener asks for this value
	 * plus one. It is set before the tab's adapter is created, so the adapter null checks there
	 * keep these from being read while still null.
	 */
	private Integer currentPage_c;
	private Integer currentPage;
	private Integer currentPage_h;
	private QueryCourse courseQuery;
	private QueryCourse_c courseQuery_c;
	private QueryCourse_h courseQuery_h;
	// 没读取完前.这个值为true,防止加载2次
	private boolean loading = false;
	private boolean loading_c = false;
	private boolean loading_h = false;
	/**
	 * Progress dialog created by showSendingDialog for page 0 requests and dismissed by the task
	 * that showed it once the result arrives.
	 */
	private SelectDialog dialogs;

	/**
	 * Ends the analytics page timing; onResume and onHiddenChanged start it again, which covers
	 * the fragment being hidden by its host as well as paused.
	 */
	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("我的");
		super.onPause();
	}

	/**
	 * A hidden fragment gets no onPause, so showing and hiding are paired with the page start and
	 * end calls here.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			MobclickAgent.onPageEnd("我的");
		} else {
			MobclickAgent.onPageStart("我的");
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * Same guard as loadData, with its own flag, for the favourite courses list.
	 */
	public void loadData_f(Integer pageIndex) {
		if (!loading_c
				&& (paginBean_c == null || pageIndex < paginBean_c.getPageCount())) {
			loading_c = true;
			// The service key picks the server call that Utils.getWsResult makes on the background
			// thread; pageSize asks for 20 items per page.
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("service", "courseListByFavorite");
			p.put("pageIndex", pageIndex);
			p.put("pageSize", 20);
			// 查询
			courseQuery_c = new QueryCourse_c(pageIndex);
			courseQuery_c.execute(p);
		}
	}

	/**
	 * Each of the three lists has its own loading flag, so a list runs one request at a time. A call
	 * made while the same list is loading is dropped, not queued. Pages count from 0: with a page count
	 * of 3, indexes 0, 1 and 2 load and 3 is refused. A null pagination bean means nothing has
	 * loaded yet, so the first request always passes.
	 */
	public void loadData(Integer pageIndex) {
		if (!loading
				&& (paginBean == null || pageIndex < paginBean.getPageCount())) {
			// The flag is raised before the task starts and cleared at the start of onPostExecute
			// whatever the result, so a failed page can be requested again on the next scroll.
			loading = true;
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("service", "courseListBySelf");
			p.put("pageIndex", pageIndex);
			p.put("pageSize", 20);
			// 查询
			courseQuery = new QueryCourse(pageIndex);
			courseQuery.execute(p);
		}
	}

	/**
	 * Same guard as loadData, with its own flag, for the homework list. The author is the userId read
	 * in bindDada.
	 */
	public void loadData_h(Integer pageIndex) {
		if (!loading_h
				&& (paginBean_h == null || pageIndex < paginBean_h.getPageCount())) {
			loading_h = true;
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("service", "homeworkListByAuthor");
			p.put("pageIndex", pageIndex);
			p.put("pageSize", 20);
			// userId is 0 when preferences hold no id.
			p.put("authorId", userId);
			// 查询
			courseQuery_h = new QueryCourse_h(pageIndex);
			courseQuery_h.execute(p);
		}
	}

	/**
	 * initView must run before bindDada, which adds the header and colours the tabs initView
	 * found, and listeners are bound last. No list data is requested here: the first course
	 * request comes from onResume through getUserInfo. Registering here and unregistering in
	 * onDestroyView ties event delivery to the view's lifetime.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_personal_details, null);
		initView(view);// 初始化View
		bindDada();// 绑定数据
		bindListener();
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * 显示加载框
	 */
	private void showSendingDialog() {
		// Skipped when the fragment is detached, since the dialog needs an activity context.
		if (this.getActivity() != null) {
			dialogs = new SelectDialog(this.getActivity(), R.style.dialog);
			dialogs.setCanceledOnTouchOutside(false);
			dialogs.show();
		}
	}

	/**
	 * EventBus delivers posted FirstEvent objects here by the onEvent method name; only the "wode"
	 * message refetches the profile, and any other message is ignored.
	 */
	public void onEvent(FirstEvent event) {
		if (event.getMsg().equals("wode")) {
			getUserInfo();
		}
	}

	/**
	 * 绑定监听
	 */
	private void bindListener() {
		// Both copies of each tab share this listener, so onClick handles each pair with identical
		// code.
		ll_course.setOnClickListener(this);
		ll_collection.setOnClickListener(this);
		ll_homework.setOnClickListener(this);
		ll_course_top.setOnClickListener(this);
		ll_collection_top.setOnClickListener(this);
		ll_homework_top.setOnClickListener(this);
		tv_guanzhu_top.setOnClickListener(this);
		tv_fensi_top.setOnClickListener(this);
		iv_touxiang.setOnClickListener(this);
		iv_touxiang_top.setOnClickListener(this);
		iv_draft.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
		iv_new_top.setOnClickListener(this);
		iv_search_top.setOnClickListener(this);
	}

	/**
	 * 绑定数据
	 */
	private void bindDada() {
		// The header is added before any adapter is set, as older Android versions require, and it
		// takes list position 0, which is why the item listeners subtract one from the position.
		list.addHeaderView(top);
		wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		courses = new ArrayList<ModelCourse>();
		courses_c = new ArrayList<ModelCourse>();
		homeworks = new ArrayList<ModelHomeworkP>();
		personal = new ModelPersonal(0, 0, 0, 0, 0, 0, "", "", "", "", "", "",
				"", "", 0, 0, 0);
		sharedPreferences = getActivity().getSharedPreferences(
				"SanBox", Context.MODE_APPEND);
		userId = sharedPreferences.getInt("userId", 0); // 默认为0
		// Greys every tab, then highlights the course tab to match the default page of 1.
		initTab();
		tv_course.setTextColor(getResources().getColor(R.color.radiobg_press));
		tv_course_num.setTextColor(getResources().getColor(
				R.color.radiobg_press));
		tv_course_top.setTextColor(getResources()
				.getColor(R.color.radiobg_press));
		tv_course_num_top.setTextColor(getResources().getColor(
				R.color.radiobg_press));
		v_course.setVisibility(View.VISIBLE);
		v_course_top.setVisibility(View.VISIBLE);
		ll_tab_top.setBackgroundColor(getResources().getColor(R.color.white));
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// Sends an empty parameter map. The callback handles three outcomes: success refreshes
		// preferences and views, an authentication failure opens the login screen, and any other
		// failure shows the server's error message.
		Map<String, Object> map = new HashMap<String, Object>();
		Utils.wsReq("getSelfUserInfo", map, this.getActivity(),
				new RequestCallback() {

					@SuppressLint("NewApi")
					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							personal = Utils.wsConvertData(ret,
									ModelPersonal.class);
							// Every profile field is mirrored into preferences and committed
							// synchronously, together with isGetUserInfo set to true, before the
							// views are updated.
							SharedPreferences.Editor editor = sharedPreferences
									.edit();
							editor.putString("sex", personal.getSex());
							editor.putBoolean("isGetUserInfo", true);
							editor.putString("nickname", personal.getNickname());
							editor.putString("mobile", personal.getMobile());
							editor.putString("headimgurl",
									personal.getHeadimgurl());
							editor.putString("intro", personal.getIntro());
							editor.putString("expert", personal.getExpert());
							editor.putString("userPerfect",
									personal.getUserPerfect());
							editor.putString("userSkilled",
									personal.getUserSkilled());
							editor.putInt("userId", personal.getId());
							editor.putInt("courseNum", personal.getCourseNum());
							editor.putInt("homeWorkNum",
									personal.getHomeWorkNum());
							editor.putInt("fansNum", personal.getFansNum());
							editor.putInt("starNum", personal.getStarNum());
							editor.putInt("favoriteNum",
									personal.getFavoriteNum());
							editor.putInt("newFansCount",
									personal.getNewFansCount());
							editor.putInt("newMessageCount",
									personal.getNewMessageCount());
							editor.commit();

							tv_course_num
									.setText(personal.getCourseNum() + "");
							tv_course_num_top.setText(personal.getCourseNum()
									+ "");
							tv_collection_num.setText(personal.getFavoriteNum()
									+ "");
							tv_collection_num_top.setText(personal
									.getFavoriteNum() + "");
							tv_homework_num.setText(personal.getHomeWorkNum()
									+ "");
							tv_homework_num_top.setText(personal
									.getHomeWorkNum() + "");
							// Labels are a fixed prefix plus the count, so a star count of 12
							// shows the follow prefix followed by 12.
							tv_guanzhu_top.setText("关注" + personal.getStarNum());
							tv_guanzhu.setText("关注" + personal.getStarNum());
							tv_fensi_top.setText("粉丝" + personal.getFansNum());
							tv_fensi.setText("粉丝" + personal.getFansNum());
							// A null intro leaves the previous text in place.
							if (personal.getIntro() != null) {
								tv_personal.setText(personal.getIntro());
							}
							// Both badges follow the server counts: a positive new-fan count shows
							// iv_new_info, a new-message count of 3 shows iv_news with the text 3,
							// and zero hides each.
							if (personal.getNewFansCount() > 0) {
								iv_new_info.setVisibility(View.VISIBLE);
							} else {
								iv_new_info.setVisibility(View.GONE);
							}
							if (personal.getNewMessageCount() > 0) {
								iv_news.setVisibility(View.VISIBLE);
								iv_news.setText(personal.getNewMessageCount()
										+ "");
							} else {
								iv_news.setVisibility(View.GONE);
							}
							// With no nickname the label shows a fixed name followed by the id in
							// parentheses, so id 57 gives "闪闪(57)".
							if (personal.getNickname() != null
									&& !personal.getNickname().equals("")) {
								tv_nickname.setText(personal.getNickname());
							} else {
								tv_nickname.setText("闪闪" + "("
										+ personal.getId() + ")");
							}
							// Sex "1" picks the sex_boy drawable and "2" picks sex_girl; null or
							// any other value leaves the previous background.
							if (personal.getSex() != null
									&& personal.getSex().equals("1")) {
								iv_sex.setBackgroundResource(R.drawable.sex_boy);
							} else if (personal.getSex() != null
									&& personal.getSex().equals("2")) {
								iv_sex.setBackgroundResource(R.drawable.sex_girl);
							}

							// Uses endsWith, so "10" hides both expert icons and "21" shows them,
							// while null or any other last character leaves them as they were;
							// showTab instead requires the value to equal "1".
							if (personal.getExpert() != null
									&& personal.getExpert().endsWith("0")) {
								iv_daren.setVisibility(View.GONE);
								iv_daren_top.setVisibility(View.GONE);
							} else if (personal.getExpert() != null
									&& personal.getExpert().endsWith("1")) {
								iv_daren.setVisibility(View.VISIBLE);
								iv_daren_top.setVisibility(View.VISIBLE);
							}
							String headimgurl = personal.getHeadimgurl();
							// With no avatar URL, the fixed drawable URI fills both avatars and
							// the background, and dImageUrl is left unchanged.
							if (headimgurl == null || headimgurl.equals("")) {
								Utils.loadImageHead(
										"drawable://2130838372",
										iv_touxiang_top, getActivity(), 62);
								Utils.loadImageHead(
										"drawable://2130838372",
										iv_touxiang, getActivity(), 62);
								Utils.loadImage(
										"drawable://2130838372", rl_bg);
							} else {
								// Images reload only when the URL differs from the last one
								// loaded, so repeated onResume refreshes with an unchanged avatar
								// skip the image work; dImageUrl starts as a fixed non-URL marker
								// so the first real URL loads.
								if (!headimgurl.equals(dImageUrl)) {
									// URLs containing SanBoxUrl.Url that are neither .jpeg nor
									// .JPG take the inner branch: a .webp URL is replaced by the
									// fixed drawable and any other gets the "!_s240" suffix. Every
									// other URL loads unchanged.
									if (headimgurl.contains(SanBoxUrl.Url)
											&& !headimgurl.contains(".jpeg")
											&& !headimgurl.contains(".JPG")) {
										if (headimgurl.contains(".webp")) {
											Utils.loadImageHead(
													"drawable://2130838372",
													iv_touxiang_top,
													getActivity(), 62);
											Utils.loadImageHead(
													"drawable://2130838372",
													iv_touxiang,
													getActivity(), 62);
											Utils.loadImage("drawable://2130838372",
													rl_bg);
										} else {
											Utils.loadImageHead(headimgurl
													+ "!_s240",
													iv_touxiang_top,
													getActivity(), 62);
											Utils.loadImageHead(headimgurl
													+ "!_s240", iv_touxiang,
													getActivity(), 62);
											Utils.loadImage(
													personal.getHeadimgurl()
															+ "!_s240",
													rl_bg);
										}
									} else {
										Utils.loadImageHead(headimgurl,
												iv_touxiang_top, getActivity(),
												62);
										Utils.loadImageHead(headimgurl,
												iv_touxiang, getActivity(), 62);
										Utils.loadImage(
												personal.getHeadimgurl(), rl_bg);
									}
									dImageUrl = headimgurl;
								}
							}

							// Every successful refresh reloads the course list from page 0,
							// whatever tab is showing. The request is dropped if the course list is
							// still loading.
							loadData(0);
						} else if (ret.isAuthFail()) {
							// An authentication failure opens login with type 3; other failures
							// show the server message and leave the views as they were.
							Intent intent = new Intent(getActivity(),
									ActivityLogin.class);
							intent.putExtra("type", 3);
							startActivity(intent);
						} else {
							Utils.showMegInFragment(getActivity(),
									ret.getErrorMessage());
						}

					}
				});
	}

	/**
	 * 绑定控件-
	 * 
	 * @param view
	 */
	@SuppressLint("NewApi")
	private void initView(View view) {
		// The header view is inflated separately with no parent, so the tab widgets inside it are
		// found on top while the rest come from the fragment layout; bindDada later adds top to
		// the list.
		this.list = (ListView) view.findViewById(R.id.list);
		this.top = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_personal_top, null);
		v_bottom = top.findViewById(R.id.v_bottom);
		iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
		iv_search_top = (ImageView) view.findViewById(R.id.iv_search_top);
		iv_new_top = (ImageView) view.findViewById(R.id.iv_new_top);
		// 切换tab
		ll_tab = (LinearLayout) top.findViewById(R.id.ll_tab);
		ll_tab_top = (LinearLayout) view.findViewById(R.id.ll_tab_top);
		ll_course = (LinearLayout) top.findViewById(R.id.ll_course);
		ll_course_top = (LinearLayout) view.findViewById(R.id.ll_course_top);
		ll_collection = (LinearLayout) top.findViewById(R.id.ll_collection);
		ll_collection_top = (LinearLayout) view
				.findViewById(R.id.ll_collection_top);
		ll_homework = (LinearLayout) top.findViewById(R.id.ll_homework);
		ll_homework_top = (LinearLayout) view
				.findViewById(R.id.ll_homework_top);

		iv_draft = (ImageView) view.findViewById(R.id.iv_draft);
		tv_course = (TextView) top.findViewById(R.id.tv_course);
		tv_course_num = (TextView) top.findViewById(R.id.tv_course_num);
		tv_course_top = (TextView) view.findViewById(R.id.tv_course_top);
		tv_course_num_top = (TextView) view
				.findViewById(R.id.tv_course_num_top);
		tv_collection = (TextView) top.findViewById(R.id.tv_collection);
		tv_collection_num = (TextView) top.findViewById(R.id.tv_collection_num);
		tv_collection_top = (TextView) view
				.findViewById(R.id.tv_collection_top);
		tv_collection_num_top = (TextView) view
				.findViewById(R.id.tv_collection_num_top);
		tv_homework = (TextView) top.findViewById(R.id.tv_homework);
		tv_homework_num = (TextView) top.findViewById(R.id.tv_homework_num);
		tv_homework_top = (TextView) view.findViewById(R.id.tv_homework_top);
		tv_homework_num_top = (TextView) view
				.findViewById(R.id.tv_homework_num_top);
		v_course = top.findViewById(R.id.v_course);
		v_course_top = view.findViewById(R.id.v_course_top);
		v_collection = top.findViewById(R.id.v_collection);
		v_collection_top = view.findViewById(R.id.v_collection_top);
		v_homework = top.findViewById(R.id.v_homework);
		v_homework_top = view.findViewById(R.id.v_homework_top);
		// 用户信息
		iv_touxiang = (ImageView) view.findViewById(R.id.iv_touxiang_m);
		tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		tv_guanzhu_top = (TextView) view.findViewById(R.id.tv_guanzhu_top);
		tv_guanzhu = (TextView) view.findViewById(R.id.tv_guanzhu);
		tv_fensi_top = (TextView) view.findViewById(R.id.tv_fensi_top);
		tv_fensi = (TextView) view.findViewById(R.id.tv_fensi);
		iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
		iv_daren = (ImageView) view.findViewById(R.id.iv_daren);
		iv_daren_top = (ImageView) view.findViewById(R.id.iv_daren_top);
		tv_personal = (TextView) view.findViewById(R.id.tv_personal);
		rl_bg = (ImageView) view.findViewById(R.id.rl_bg);
		iv_touxiang_top = (ImageView) view.findViewById(R.id.iv_touxiang_top);
		iv_new_info = (ImageView) view.findViewById(R.id.iv_new_info);
		iv_news = (TextView) view.findViewById(R.id.iv_news);
	}

	private String dImageUrl = "无";

	/**
	 * Runs getUserInfo on every resume, and its success path requests course page 0 again, so
	 * returning to the page reloads the course list from the start unless it is still loading.
	 */
	@Override
	public void onResume() {
		getUserInfo();
		super.onResume();
		MobclickAgent.onPageStart("我的");
	}

	/**
	 * All six tab cases follow one pattern: a tab whose list has loaded gets its adapter back with
	 * no new request, showing the kept data and scroll-loaded pages; otherwise page 0 is
	 * requested. page is set right after the request is sent, and onPostExecute runs later on the
	 * main thread, so the task sees the new tab and attaches its adapter.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		SharedPreferences.Editor editor = null;
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.ll_course:// 课程
			if (adapterCourse != null) {
				list.setAdapter(null);
				list.setAdapter(adapterCourse);
			} else {
				loadData(0);
			}
			page = 1;
			// The floating tab bar is hidden after every switch; the next scroll reruns showTab
			// and shows it again if the header is still scrolled past the threshold.
			ll_tab_top.setVisibility(View.GONE);
			initTab();
			tv_course.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_course_num.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_course_top.setTextColor(getResources()
					.getColor(R.color.radiobg_press));
			tv_course_num_top.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			v_course.setVisibility(View.VISIBLE);
			v_course_top.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_collection:// 收藏的课程
			if (adapterCourse_c != null) {
				list.setAdapter(null);
				list.setAdapter(adapterCourse_c);
			} else {
				loadData_f(0);
			}
			page = 2;
			ll_tab_top.setVisibility(View.GONE);
			initTab();
			tv_collection.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_collection_num.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_collection_top.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_collection_num_top.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			v_collection.setVisibility(View.VISIBLE);
			v_collection_top.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_homework:// 作业的列表
			if (adapterGridHomework != null) {
				list.setAdapter(null);
				list.setAdapter(adapterGridHomework);
			} else {
				loadData_h(0);
			}
			page = 3;
			ll_tab_top.setVisibility(View.GONE);
			initTab();
			tv_homework.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_homework_num.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_homework_top.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_homework_num_top.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			v_homework.setVisibility(View.VISIBLE);
			v_homework_top.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_course_top:// 课程
			if (adapterCourse != null) {
				list.setAdapter(null);
				list.setAdapter(adapterCourse);
			} else {
				loadData(0);
			}
			page = 1;
			ll_tab_top.setVisibility(View.GONE);
			initTab();
			tv_course.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_course_num.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_course_top.setTextColor(getResources()
					.getColor(R.color.radiobg_press));
			tv_course_num_top.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			v_course.setVisibility(View.VISIBLE);
			v_course_top.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_collection_top:
			if (adapterCourse_c != null) {
				list.setAdapter(null);
				list.setAdapter(adapterCourse_c);
			} else {
				loadData_f(0);
			}
			page = 2;
			ll_tab_top.setVisibility(View.GONE);
			initTab();
			tv_collection.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_collection_num.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_collection_top.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_collection_num_top.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			v_collection.setVisibility(View.VISIBLE);
			v_collection_top.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_homework_top:
			if (adapterGridHomework != null) {
				list.setAdapter(null);
				list.setAdapter(adapterGridHomework);
			} else {
				loadData_h(0);
			}
			page = 3;
			ll_tab_top.setVisibility(View.GONE);
			initTab();
			tv_homework.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_homework_num.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_homework_top.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			tv_homework_num_top.setTextColor(getResources().getColor(
					R.color.radiobg_press));
			v_homework.setVisibility(View.VISIBLE);
			v_homework_top.setVisibility(View.VISIBLE);
			break;
		// Opens the user info screen with type 1 in a bundle and "user" as the activity extra.
		case R.id.iv_touxiang_top:// 头像
			intent = new Intent(getActivity(), ActivityUserInfo.class);
			bundle = new Bundle();
			bundle.putInt("type", 1);
			intent.putExtras(bundle);
			intent.putExtra("activity", "user");
			startActivity(intent);
			break;
		case R.id.tv_guanzhu_top:// 关注
			intent = new Intent(getActivity(), ActivityStickUsers.class);
			intent.putExtra("type", "getStar");
			intent.putExtra("uid", userId);
			startActivity(intent);
			break;
		// Also passes the unread new-fan count from the last profile response.
		case R.id.tv_fensi_top:// 粉丝
			intent = new Intent(getActivity(), ActivityStickUsers.class);
			intent.putExtra("type", "getFans");
			intent.putExtra("uid", userId);
			intent.putExtra("fansCount", personal.getNewFansCount());
			startActivity(intent);
			break;
		case R.id.iv_draft:// 草稿
			intent = new Intent(getActivity(), ActivityDraft.class);
			startActivity(intent);
			break;
		case R.id.iv_setting:// 设置
			intent = new Intent(getActivity(), ActivitySetting.class);
			startActivity(intent);
			break;
		case R.id.iv_new_top:// 消息
			intent = new Intent(getActivity(), ActivityNewsList.class);
			startActivity(intent);
			break;
		case R.id.iv_search_top:// 搜索
			intent = new Intent(getActivity(), ActivityUserSearch.class);
			startActivity(intent);
			break;
		case R.id.btn_exit:// 退出
			// The clear is committed before the two kept keys are written back, so after logout
			// only "sss" and "lead" remain in the SanBox preferences. Every activity in
			// ActivityFrame.activityList is finished before login opens with type 1.
			editor = sharedPreferences.edit();
			editor.clear();
			editor.commit();
			editor = sharedPreferences.edit();
			editor.putInt("sss", 1);
			editor.putBoolean("lead", true);
			editor.commit();
			intent = new Intent(getActivity(), ActivityLogin.class);
			intent.putExtra("type", 1);
			for (int i = 0; i < ActivityFrame.activityList.size(); i++) {
				ActivityFrame.activityList.get(i).finish();
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化tab(top and bottom)
	 */
	private void initTab() {
		// Resets all six labels to grey and hides all six indicator views; every caller then
		// colours and shows the one selected tab.
		tv_course.setTextColor(getResources().getColor(R.color.gray));
		tv_course_num.setTextColor(getResources().getColor(R.color.gray));
		tv_course_top.setTextColor(getResources().getColor(R.color.gray));
		tv_course_num_top.setTextColor(getResources().getColor(R.color.gray));
		tv_collection.setTextColor(getResources().getColor(R.color.gray));
		tv_collection_num.setTextColor(getResources().getColor(R.color.gray));
		tv_collection_top.setTextColor(getResources().getColor(R.color.gray));
		tv_collection_num_top.setTextColor(getResources()
				.getColor(R.color.gray));
		tv_homework.setTextColor(getResources().getColor(R.color.gray));
		tv_homework_num.setTextColor(getResources().getColor(R.color.gray));
		tv_homework_top.setTextColor(getResources().getColor(R.color.gray));
		tv_homework_num_top
				.setTextColor(getResources().getColor(R.color.gray));
		v_course.setVisibility(View.GONE);
		v_course_top.setVisibility(View.GONE);
		v_collection.setVisibility(View.GONE);
		v_collection_top.setVisibility(View.GONE);
		v_homework.setVisibility(View.GONE);
		v_homework_top.setVisibility(View.GONE);
	}

	/**
	 * Both MyListViewCourse callbacks and both MyOnScrollListener callbacks lead into showTab, so
	 * the floating controls are recomputed on every scroll step and when scrolling stops.
	 */
	@Override
	public void stopScroll() {
		showTab();
	}

	private void showTab() {
		// Positions come from Utils.getLocation; index 1 is compared as a vertical position, and
		// index 3 is added to it as a height to get a bottom edge. The floating tab bar shows once
		// v_bottom in the header rises above the draft icon's bottom plus its bottom margin: with
		// the icon at 40, height 48 and margin 12, the threshold is 100, so v_bottom at 90 shows
		// the bar and at 120 hides it.
		int[] loc = Utils.getLocation(v_bottom); // 滚动listview底部模块的位置
		// 这里获取的是title控件在屏幕的绝对位置
		int[] loc_rl_top = Utils.getLocation(iv_draft);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_draft
				.getLayoutParams();
		int margin = lp.bottomMargin;
		if (loc[1] < loc_rl_top[1] + loc_rl_top[3] + margin) {
			ll_tab_top.setVisibility(View.VISIBLE);
			flag = true;
		} else {
			ll_tab_top.setVisibility(View.GONE);
			flag = false;
		}
		// The floating follow and fan labels show only while v_bottom sits below the bottom edge
		// of tv_fensi.
		int[] loc_fans = Utils.getLocation(tv_fensi);
		if (loc[1] > loc_fans[1] + loc_fans[3]) {
			tv_fensi_top.setVisibility(View.VISIBLE);
			tv_guanzhu_top.setVisibility(View.VISIBLE);
		} else {
			tv_fensi_top.setVisibility(View.GONE);
			tv_guanzhu_top.setVisibility(View.GONE);
		}
		// The floating avatar, message and search icons need v_bottom more than 90 pixels below
		// the avatar's bottom edge; hiding them also hides the expert icon and message badge,
		// which the visible branch shows again only when their own conditions hold.
		int[] loc_touxiang = Utils.getLocation(iv_touxiang);
		if (loc[1] > loc_touxiang[1] + loc_touxiang[3] + 90) {
			iv_touxiang_top.setVisibility(View.VISIBLE);
			iv_new_top.setVisibility(View.VISIBLE);
			iv_search_top.setVisibility(View.VISIBLE);
			if (personal.getNewMessageCount() > 0) {
				iv_news.setVisibility(View.VISIBLE);
			}
			if (personal != null && personal.getExpert() != null
					&& personal.getExpert().equals("1")) {
				iv_daren_top.setVisibility(View.VISIBLE);
			}
		} else {
			iv_touxiang_top.setVisibility(View.GONE);
			iv_daren_top.setVisibility(View.GONE);
			iv_new_top.setVisibility(View.GONE);
			iv_search_top.setVisibility(View.GONE);
			iv_news.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(int scrollY) {
		showTab();
	}

	/**
	 * Touch interception from MyListViewCourse is ignored.
	 */
	@Override
	public void myOnInterceptTouchEvent(MotionEvent ev) {
	}

	// 删除普通课程
	private void deleteCourse(final int pos) {
		// pos is an index into courses, already shifted past the header. The neutral button
		// confirms and sends deleteCourse; the positive button has no listener and only closes the
		// dialog. On success the item is removed, the adapter is notified and the course count
		// drops locally, so 5 becomes 4 in both labels; a failed response changes nothing.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("是否要删除该教程....");
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("courseId", courses.get(pos).getId());
				Utils.wsReq("deleteCourse", map, getActivity(),
						new RequestCallback() {

							@Override
							public void complete(WsResult ret) {
								if (ret.isSucess()) {
									courses.remove(pos);
									adapterCourse.notifyDataSetChanged();
									personal.setCourseNum(personal
											.getCourseNum() - 1);
									Utils.showMegInFragment(getActivity(),
											"删除成功");
									tv_course_num.setText(personal
											.getCourseNum() + "");
									tv_course_num_top.setText(personal
											.getCourseNum() + "");
								}
							}
						});
			}
		});
		builder.setPositiveButton("取消", null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	// 删除收藏课程
	private void deleteFavoriteCourse(final int pos) {
		// Same flow as deleteCourse for courses_c, sending noFavoriteCourse and lowering the
		// favourite count.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("是否要删除该收藏....");
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("courseId", courses_c.get(pos).getId());
				Utils.wsReq("noFavoriteCourse", map, getActivity(),
						new RequestCallback() {

							@Override
							public void complete(WsResult ret) {
								if (ret.isSucess()) {
									courses_c.remove(pos);
									adapterCourse_c.notifyDataSetChanged();
									Utils.showMegInFragment(getActivity(),
											"已删除该收藏");
									personal.setFavoriteNum(personal
											.getFavoriteNum() - 1);
									tv_collection_num.setText(personal
											.getFavoriteNum() + "");
									tv_collection_num_top.setText(personal
											.getFavoriteNum() + "");
								}
							}
						});
			}
		});
		builder.setPositiveButton("取消", null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	// 作业长按删除
	private class MyAdapterOnLongClick implements AdapterGridHomework2.AdapterOnLongClick {
		/**
		 * Called by the homework adapter through setAdapterOnLongClick; here only the local
		 * homework count drops by one, its two labels update, and a message shows when the
		 * fragment is attached.
		 */
		@Override
		public void onLongClick() {
			personal.setHomeWorkNum(personal.getHomeWorkNum() - 1);
			if (getActivity() != null) {
				Utils.showMegInFragment(getActivity(), "删除成功");
			}
			tv_homework_num.setText(personal.getHomeWorkNum() + "");
			tv_homework_num_top.setText(personal.getHomeWorkNum() + "");
		}
	}

	/**
	 * 异步请求类
	 */
	class QueryCourse extends
			AsyncTask<Map<String, Object>, Integer, WsResult> {

		/**
		 * Kept so onPreExecute and onPostExecute know which page this task carries; page 0 shows
		 * and later dismisses the progress dialog, and later pages load silently.
		 */
		private Integer pageIndex;

		public QueryCourse(Integer pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		protected WsResult doInBackground(Map<String, Object>... params) {
			// Runs on the background thread; the map holds the service name and paging parameters
			// built by loadData.
			return Utils.getWsResult(params[0], getActivity());
		}

		@Override
		protected void onPostExecute(WsResult result) {
			// Cleared first so any outcome, including failure, lets the next request through.
			loading = false;
			if (result.isSucess()) {
				// currentPage advances only on success, so after a failed page the scroll listener
				// asks for the same page again.
				currentPage = pageIndex;
				paginBean = Utils.wsConvertData(result, PaginBean.class);
				// Page 0 replaces the list and later pages append: two pages of 20 give 40
				// courses.
				if (pageIndex == 0) {
					courses.clear();
				}
				courses.addAll(Utils.wsConvertResults(result, ModelCourse.class));
				// The first success builds the adapter and installs the list's divider, scroll,
				// click and long-click listeners. The collection task installs the same classes
				// again; each listener reads page when an event fires, so one set serves every
				// tab.
				if (adapterCourse == null) {
					adapterCourse = new AdapterCourse1(getActivity(), courses,
							width, true);
					if (page == 1) {
						list.setAdapter(adapterCourse);
					}
					list.setDividerHeight(0);
					list.setOnScrollListener(new MyOnScrollListener(
							ImageLoader.getInstance(), true, true));
					list.setOnItemClickListener(new MyonItemClickListener());
					list.setOnItemLongClickListener(new MyOnItemLongClickListener());
				} else {
					adapterCourse.notifyDataSetChanged();
					// A later page 0 load, such as the one after each profile refresh, jumps back
					// to the top.
					if (pageIndex == 0) {
						list.setSelection(0);
					}
				}
			} else if (result.isAuthFail()) {
				Intent intent = new Intent(getActivity(), ActivityLogin.class);
				getActivity().startActivity(intent);
			} else {
				Utils.showMegInFragment(getActivity(), result.getErrorMessage());
			}

			// Dismissal is tied to page 0 because only page 0 showed the dialog in onPreExecute.
			if (pageIndex == 0) {
				dialogs.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			if (pageIndex == 0) {
				showSendingDialog();
			}
		}
	}

	/**
	 * Same flow as QueryCourse for favourite courses, using loading_c, paginBean_c, currentPage_c
	 * and courses_c, with an AdapterCollection shown when page is 2.
	 */
	class QueryCourse_c extends
			AsyncTask<Map<String, Object>, Integer, WsResult> {

		private Integer pageIndex;

		public QueryCourse_c(Integer pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		protected WsResult doInBackground(Map<String, Object>... params) {
			return Utils.getWsResult(params[0], getActivity());
		}

		@Override
		protected void onPostExecute(WsResult result) {
			loading_c = false;
			if (result.isSucess()) {
				currentPage_c = pageIndex;
				paginBean_c = Utils.wsConvertData(result, PaginBean.class);
				if (pageIndex == 0) {
					courses_c.clear();
				}
				courses_c.addAll(Utils.wsConvertResults(result,
						ModelCourse.class));
				if (adapterCourse_c == null) {
					adapterCourse_c = new AdapterCollection(getActivity(),
							courses_c);
					if (page == 2) {
						list.setAdapter(adapterCourse_c);
					}
					list.setDividerHeight(0);
					list.setOnScrollListener(new MyOnScrollListener(
							ImageLoader.getInstance(), true, true));
					list.setOnItemClickListener(new MyonItemClickListener());
					list.setOnItemLongClickListener(new MyOnItemLongClickListener());
				} else {
					adapterCourse_c.notifyDataSetChanged();
					if (pageIndex == 0) {
						list.setSelection(0);
					}
				}
			} else if (result.isAuthFail()) {
				Intent intent = new Intent(getActivity(), ActivityLogin.class);
				getActivity().startActivity(intent);
			} else {
				Utils.showMegInFragment(getActivity(), result.getErrorMessage());
			}

			if (pageIndex == 0) {
				dialogs.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			if (pageIndex == 0) {
				showSendingDialog();
			}
		}
	}

	/**
	 * Same flow for homework, shown when page is 3; the first success also hooks
	 * MyAdapterOnLongClick into the adapter and sets only the scroll listener, not the click,
	 * long-click or divider settings.
	 */
	class QueryCourse_h extends
			AsyncTask<Map<String, Object>, Integer, WsResult> {

		private Integer pageIndex;

		public QueryCourse_h(Integer pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		protected WsResult doInBackground(Map<String, Object>... params) {
			return Utils.getWsResult(params[0], getActivity());
		}

		@Override
		protected void onPostExecute(WsResult result) {
			loading_h = false;
			if (result.isSucess()) {
				currentPage_h = pageIndex;
				paginBean_h = Utils.wsConvertData(result, PaginBean.class);
				if (pageIndex == 0) {
					homeworks.clear();
				}
				homeworks.addAll(Utils.wsConvertResults(result,
						ModelHomeworkP.class));
				if (adapterGridHomework == null) {
					adapterGridHomework = new AdapterGridHomework2(
							getActivity(), homeworks, width, true);
					adapterGridHomework
							.setAdapterOnLongClick(new MyAdapterOnLongClick());
					if (page == 3) {
						list.setAdapter(adapterGridHomework);
					}
					list.setOnScrollListener(new MyOnScrollListener(
							ImageLoader.getInstance(), true, true));
				} else {
					adapterGridHomework.notifyDataSetChanged();
					if (pageIndex == 0) {
						list.setSelection(0);
					}
				}
			} else if (result.isAuthFail()) {
				Intent intent = new Intent(getActivity(), ActivityLogin.class);
				getActivity().startActivity(intent);
			} else {
				Utils.showMegInFragment(getActivity(), result.getErrorMessage());
			}
			if (pageIndex == 0) {
				dialogs.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			if (pageIndex == 0) {
				showSendingDialog();
			}
		}
	}

	// 加载图片接口
	private class MyImageLoadingListener implements ImageLoadingListener {

		/**
		 * Does work only in onLoadingComplete, where a null bitmap is replaced by the fixed
		 * drawable URI loaded as a head image at size 62.
		 */
		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage == null) {
				ImageView iv = (ImageView) view;
				Utils.loadImageHead("drawable://2130838372", iv,
						getActivity(), 62);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}

	}

	// 列表的点击事件
	private class MyonItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Position 0 is the header, so positions shift down by one: position 3 opens courses index
		 * 2. An own course whose status is "9" opens the details screen and any other status opens
		 * the browse screen; favourites always open details, and the homework tab does nothing
		 * here.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if (arg2 > 0) {
				if (page == 1) { // 课程
					if (courses.get(arg2 - 1).getStatus().equals("9")) {
						Intent intent = new Intent(getActivity(),
								ActivityCourseDetails.class);
						intent.putExtra("courseId", courses.get(arg2 - 1)
								.getId());
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								ActivityCourseBrowse.class);
						intent.putExtra("courseId", courses.get(arg2 - 1)
								.getId());
						startActivity(intent);
					}
				} else if (page == 2) { // 收藏
					 Intent intent = new Intent(getActivity(),ActivityCourseDetails.class);
					 intent.putExtra("courseId", courses_c.get(arg2 - 1).getId());
					 startActivity(intent);
				}
			}
		}

	}

	// 长按课程删除事件
	private class MyOnItemLongClickListener implements
			AdapterView.OnItemLongClickListener {
		/**
		 * Same header shift; only the course and favourite tabs offer deletion. Returning false
		 * reports the long press as not consumed.
		 */
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			// 第0项是头部视图
			if (arg2 > 0) {
				if (page == 1) { // 课程
					deleteCourse(arg2 - 1);
				} else if (page == 2) { // 收藏
					deleteFavoriteCourse(arg2 - 1);
				}
			}
			return false;
		}

	}

	/**
	 * Passes the image loader and both pause flags to the parent; the two overrides record scroll
	 * positions for paging and rerun showTab.
	 */
	private class MyOnScrollListener extends PauseOnScrollListener {
		int totalItemCount = 0; // 总数量
		int lastVisibleItem = 0; // 最后一个可见的item

		public MyOnScrollListener(ImageLoader imageLoader,
				boolean pauseOnScroll, boolean pauseOnFling) {
			super(imageLoader, pauseOnScroll, pauseOnFling);

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// One past the last visible position: first visible 10 with 8 visible gives 18.
			// totalItemCount includes the header row.
			lastVisibleItem = firstVisibleItem + visibleItemCount;
			this.totalItemCount = totalItemCount;
			showTab();
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Paging is checked on every scroll state change, using the positions saved by the
			// last onScroll. The next page is requested once fewer than four rows remain below the
			// visible ones: with 21 rows, the header plus 20 items, 18 > 17 triggers it. The
			// adapter checks ensure the current page index was set, and the loadData guard drops
			// the call while a load runs or after the last page.
			showTab();
			// 接近底部时加载下一页
			if (lastVisibleItem > totalItemCount - 4) {
				if (page == 1) {
					if (adapterCourse != null) {
						loadData(currentPage + 1);
					}
				} else if (page == 2) {
					if (adapterCourse_c != null) {
						loadData_f(currentPage_c + 1);
					}
				} else if (page == 3) {
					if (adapterGridHomework != null) {
						loadData_h(currentPage_h + 1);
					}
				}

			}
		}

	}
}
