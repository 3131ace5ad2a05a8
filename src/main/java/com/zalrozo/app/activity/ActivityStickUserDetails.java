/*
 * Shows another user's profile: a header with avatar, nickname, counts and a follow button, above
 * a list that pages through that user's courses or homework. onCreate calls initView,
 * initImageLoader, bindDada and bindListener in that order. bindDada reads the "uid" extra, then
 * starts the profile request (getUserInfo) and the first course page. Tab clicks set `type` and
 * either reuse that tab's adapter or request page 0, and the scroll listener requests the next
 * page near the list end. A single `loading` flag is shared by the course and homework requests,
 * so at most one of them runs at a time. showtab shows or hides pinned copies of the tab bar and
 * fans bar as the list header scrolls.
 */
package com.zalrozo.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedVignetteBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterCourse1;
import com.zalrozo.app.adapter.AdapterGridHomework2;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.ModelPersonal;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.MyListViewCourse;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.SmallTalkActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

/**
 * 用户详情页面
 * 
 */
public class ActivityStickUserDetails extends ActivityFrame implements
		MyListViewCourse.OnScrollListeners {
	private ImageView iv_more, iv_news, iv_touxiang, iv_sex, iv_daren,
			iv_guanzhu,iv_mores;
	/**
	 * Each tab view exists twice: the plain copy sits in the list header inflated in initView, and
	 * the _top copy sits in the activity layout so it stays pinned after the header scrolls away;
	 * every tab change recolours both copies.
	 */
	private LinearLayout ll_tab, ll_course, ll_talk, ll_homework,ll_tab_top,ll_course_top,ll_talk_top,ll_homework_top;
	private TextView tv_back, tv_course, tv_course_num, tv_course_top,
			tv_course_num_top, tv_talk, tv_talk_num, tv_talk_top,
			tv_talk_num_top, tv_homework, tv_homework_num, tv_homework_top,tv_talks_,
			tv_homework_num_top;
	private View v_course, v_talk, v_homework,v_course_top,v_talk_top,v_homework_top;
	private RelativeLayout rl_bg, rl_top;
	private LinearLayout ll_fans, ll_fan_top;
	private TextView tv_nickname,
			tv_guanzhus, tv_personal, tv_fensi, tv_guanzhu, tv_guanzhu_top,
			tv_fensi_top,tv_guanzhus_top,tv_talks_top;
	private MyListViewCourse list;
	/**
	 * Id of the viewed user, from the "uid" intent extra; -1 means the extra was missing, and then
	 * no request is sent.
	 */
	private int userId = 0;
	private AlertDialog dialog;
	private AlertDialog.Builder builder;
	private SharedPreferences sharedPreferences;
	private Intent intent;
	/**
	 * bindDada sets this to a model with zero and empty-string values, so click handlers can read
	 * it before getUserInfo replaces it; the follow toggle reads and updates its isAttention
	 * value.
	 */
	private ModelPersonal personal;
	private DisplayImageOptions options,options_head;
	private ImageLoader imageLoader;
	private QueryCourse courseQuery;
	private QueryCourse_h courseQuery_h;
	/**
	 * Same list object is handed to AdapterCourse1, so clearing or appending here followed by
	 * notifyDataSetChanged changes what the list shows.
	 */
	private List<ModelCourse> courses;
	/**
	 * Paging info from the last successful response of each kind; while null, loadData and
	 * loadData_h accept any page index.
	 */
	private PaginBean paginBean,paginBean_h;
	private SelectDialog dialogs;
	/**
	 * Index of the last page that loaded successfully; the scroll listener asks for this plus one,
	 * and it only runs after an adapter exists, which happens only after a success sets this.
	 */
	private Integer currentPage,currentPage_h;
	private WindowManager wm;
	private int width;
	private AdapterCourse1 adapterCourse = null;
	private AdapterGridHomework2 adapterGridHomework = null;
	private List<ModelHomeworkP> homeworks;
	/**
	 * 1 while the course tab is active, 2 for homework; the talk tab leaves it unchanged. The
	 * scroll listener, the item click and QueryCourse's completion all branch on it.
	 */
	private int type = 1;
	/**
	 * view is the list header inflated from activity_list_top; v_bottom inside it is the reference
	 * point showtab measures.
	 */
	private View view,v_bottom;

	@Override
	protected void onResume() {
		// Paired with onPageEnd in onPause under the same page name, so the time on this screen is
		// counted per visit.
		MobclickAgent.onPageStart("用户详情页"); // 统计页面
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("用户详情页");
		super.onPause();
	}

	/**
	 * Requests one page of 20 courses by this author. It returns at once while any request is
	 * running, and drops indices at or past the page count; with a page count of 3, indices 0, 1
	 * and 2 are sent and 3 is ignored.
	 */
	public void loadData(Integer pageIndex) {
		if (loading) {
			return;
		}
		if (paginBean == null || pageIndex < paginBean.getPageCount()) {
			loading = true;
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("service", "courseListByAuthor");
			p.put("pageIndex", pageIndex);
			p.put("pageSize", 20);
			p.put("authorId", userId);
			courseQuery = new QueryCourse(pageIndex);
			courseQuery.execute(p);
		}
	}
	/**
	 * Set just before a request starts and cleared first thing in onPostExecute; because both
	 * loaders check it, a homework request asked for during a course request is dropped, not
	 * queued.
	 */
	private boolean loading = false;

	/**
	 * Homework counterpart of loadData, checked against paginBean_h and using the
	 * homeworkListByAuthor service.
	 */
	public void loadData_h(Integer pageIndex) {
		if (loading) {
			return;
		}
		if (paginBean_h == null || pageIndex < paginBean_h.getPageCount()) {
			loading = true;
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("service", "homeworkListByAuthor");
			p.put("pageIndex", pageIndex);
			p.put("pageSize", 20);
			p.put("authorId", userId);
			courseQuery_h = new QueryCourse_h(pageIndex);
			courseQuery_h.execute(p);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the window feature can't be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stickuser_d);
		// initView must come first since every later step uses the view fields.
		initView();
		initImageLoader();
		bindDada();
		bindListener();
	}

	/**
	 * Builds two option sets: `options` for the blurred-free background bitmap loaded into rl_bg,
	 * and `options_head` for the avatar; both fall back to placeholder drawables on loading, empty
	 * URI and failure.
	 */
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu)
				.showImageForEmptyUri(R.drawable.zanweitu)
				.showImageOnFail(R.drawable.zanweitu)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The avatar is drawn with corners rounded by 62 dp converted to pixels for this screen,
		// and margin 0.
		options_head = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu_head)
				.showImageForEmptyUri(R.drawable.zanweitu_head)
				.showImageOnFail(R.drawable.zanweitu_head)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedVignetteBitmapDisplayer(Utils.dip2px(this, 62), 0))
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Every click goes to onClick below; setOnScrollListeners registers this activity for
	 * MyListViewCourse's own onScroll(int) and stopScroll callbacks, separate from the AbsListView
	 * listener that the query tasks attach later.
	 */
	private void bindListener() {
		ll_course.setOnClickListener(this);
		ll_talk.setOnClickListener(this);
		ll_homework.setOnClickListener(this);
		ll_course_top.setOnClickListener(this);
		ll_talk_top.setOnClickListener(this);
		ll_homework_top.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		tv_guanzhu_top.setOnClickListener(this);
		tv_fensi_top.setOnClickListener(this);
		iv_guanzhu.setOnClickListener(this);
		tv_guanzhus_top.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		list.setOnScrollListeners(this);
		tv_talks_top.setOnClickListener(this);
	}

	private void bindDada() {
		intent = getIntent();
		iv_guanzhu.setVisibility(View.VISIBLE);
		// The header is added before any adapter is set, since both query tasks call setAdapter
		// later; it occupies list position 0, which shifts item positions by one.
		list.addHeaderView(view);
		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, handed to both adapters when they are created.
		width = wm.getDefaultDisplay().getWidth();
		courses = new ArrayList<ModelCourse>();
		homeworks = new ArrayList<ModelHomeworkP>();
		personal = new ModelPersonal(0, 0, 0, 0, 0, 0, "", "", "", "", "", "",
				"", "", 0, 0, 0);
		sharedPreferences = getSharedPreferences("SanBox", MODE_APPEND);
		// A missing extra gives -1, which skips both requests and shows a message instead.
		userId = intent.getIntExtra("uid", -1);
		if (userId != -1) {
			getUserInfo();
			// Page 0 also opens the blocking loading dialog from onPreExecute.
			loadData(0);
		} else {
			showMsg("未获取到该用户!");
		}
		iv_news.setVisibility(View.GONE);
		// Starts with the course tab highlighted: initTab greys every tab, then the course labels
		// and indicators are coloured.
		initTab();
		tv_course.setTextColor(getResources().getColor(R.color.radiobg_press));
		tv_course_num.setTextColor(getResources().getColor(
				R.color.radiobg_press));
		tv_course_top.setTextColor(getResources().getColor(
				R.color.radiobg_press));
		tv_course_num_top.setTextColor(getResources().getColor(
				R.color.radiobg_press));
		v_course.setVisibility(View.VISIBLE);
		v_course_top.setVisibility(View.VISIBLE);
		iv_guanzhu.setVisibility(View.GONE);
		ll_tab_top.setBackgroundColor(getResources().getColor(R.color.white));
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// On success it replaces `personal` and fills the header; on failure nothing changes and
		// the placeholder values remain.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userId);
		Utils.wsReq("getUserInfo", map, this, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					personal = Utils.wsConvertData(ret, ModelPersonal.class);
					// Only the value 1 counts as followed; any other value shows the follow
					// prompt.
					if (personal.getIsAttention() == 1) {
						iv_guanzhu.setBackgroundResource(R.drawable.ygz);
						tv_guanzhus.setText("已关注");
						tv_guanzhus_top.setText("已关注");
					} else {
						iv_guanzhu.setBackgroundResource(R.drawable.gz);
						tv_guanzhus.setText("+关注");
						tv_guanzhus_top.setText("+关注");
					}
					String url_touxiang = personal.getHeadimgurl();
					String nickname = personal.getNickname();
					if(url_touxiang != null){
						// URLs on the SanBoxUrl.Url host that don't contain ".jpeg" get "!_s240"
						// appended; other URLs are used as is. The same URL feeds both the avatar
						// and the background loader.
						if (url_touxiang.contains(SanBoxUrl.Url) && !url_touxiang.contains(".jpeg")) {
							imageLoader.displayImage(url_touxiang + "!_s240",iv_touxiang, options_head);
							imageLoader.loadImage(url_touxiang + "!_s240",options, new MyImageLoadingListener(rl_bg));
						} else {
							imageLoader.displayImage(url_touxiang, iv_touxiang, options_head);
							imageLoader.loadImage(url_touxiang,options, new MyImageLoadingListener(rl_bg));
						}
					}else{
						// With no avatar URL, a fixed drawable URI is shown in both places.
						imageLoader.displayImage("drawable://2130838372", iv_touxiang, options_head);
						imageLoader.loadImage("drawable://2130838372",options, new MyImageLoadingListener(rl_bg));
					}
					if(nickname != null && !nickname.equals("")){
						tv_nickname.setText(nickname);
					}else{
						// Fallback label built from the id, so user 57 with an empty nickname
						// shows 闪闪(57).
						tv_nickname.setText("闪闪("+ userId+ ")");
					}
					tv_course_num.setText(personal.getCourseNum() + "");
					tv_course_num_top.setText(personal.getCourseNum() + "");
					// Talk counts are always shown as 0.
					tv_talk_num.setText("0");
					tv_talk_num_top.setText("0");
					tv_homework_num.setText(personal.getHomeWorkNum() + "");
					tv_homework_num_top.setText(personal.getHomeWorkNum() + "");
					tv_guanzhu.setText("关注" + personal.getStarNum());
					tv_fensi.setText("粉丝" + personal.getFansNum());
					tv_guanzhu_top.setText("关注" + personal.getStarNum());
					tv_fensi_top.setText("粉丝" + personal.getFansNum());
					if (personal.getIntro() != null) {
						tv_personal.setText(personal.getIntro());
					}
					// "1" and "2" pick the two sex icons; null or any other value leaves the icon
					// as the layout set it.
					if (personal.getSex() != null&& personal.getSex().equals("1")) {
						iv_sex.setBackgroundResource(R.drawable.sex_boy);
					} else if (personal.getSex() != null&& personal.getSex().equals("2")) {
						iv_sex.setBackgroundResource(R.drawable.sex_girl);
					}
					// Only the last character is checked: ending in "0" hides the badge, ending in
					// "1" shows it, anything else leaves it unchanged.
					if (personal.getExpert() != null	&& personal.getExpert().endsWith("0")) {
						iv_daren.setVisibility(View.GONE);
					} else if (personal.getExpert() != null&& personal.getExpert().endsWith("1")) {
						iv_daren.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void initView() {
		// Inflated without a parent; the views inside it are found through view.findViewById,
		// while the _top copies come from the activity layout.
		view = LayoutInflater.from(this).inflate(R.layout.activity_list_top, null);
		v_bottom = view.findViewById(R.id.v_bottom);
		list = (MyListViewCourse) this.findViewById(R.id.list);
		ll_tab = (LinearLayout) view.findViewById(R.id.ll_tab);
		ll_tab_top = (LinearLayout) this.findViewById(R.id.ll_tab_top);
		ll_course = (LinearLayout) view.findViewById(R.id.ll_course);
		ll_course_top = (LinearLayout) this.findViewById(R.id.ll_course_top);
		ll_talk = (LinearLayout) view.findViewById(R.id.ll_talk);
		ll_talk_top = (LinearLayout) this.findViewById(R.id.ll_talk_top);
		ll_homework = (LinearLayout) view.findViewById(R.id.ll_homework);
		ll_homework_top = (LinearLayout) this.findViewById(R.id.ll_homework_top);
		tv_back = (TextView) this.findViewById(R.id.tv_back);
		iv_guanzhu = (ImageView) this.findViewById(R.id.iv_guanzhu);
		tv_course = (TextView) view.findViewById(R.id.tv_course);
		tv_course_num = (TextView) view.findViewById(R.id.tv_course_num);
		tv_course_top = (TextView) this.findViewById(R.id.tv_course_top);
		tv_course_num_top = (TextView) this.findViewById(R.id.tv_course_num_top);
		tv_talk = (TextView) view.findViewById(R.id.tv_talk);
		tv_talk_num = (TextView) view.findViewById(R.id.tv_talk_num);
		tv_talk_top = (TextView) this.findViewById(R.id.tv_talk_top);
		tv_talk_num_top = (TextView) this.findViewById(R.id.tv_talk_num_top);
		tv_homework = (TextView) view.findViewById(R.id.tv_homework);
		tv_homework_num = (TextView) view.findViewById(R.id.tv_homework_num);
		tv_homework_top = (TextView) this.findViewById(R.id.tv_homework_top);
		tv_homework_num_top = (TextView) this.findViewById(R.id.tv_homework_num_top);
		v_course = view.findViewById(R.id.v_course);
		v_course_top = this.findViewById(R.id.v_course_top);
		v_talk = view.findViewById(R.id.v_talk);
		v_talk_top = this.findViewById(R.id.v_talk_top);
		tv_guanzhus = (TextView) this.findViewById(R.id.tv_guanzhus);
		tv_guanzhus_top = (TextView) this.findViewById(R.id.tv_guanzhus_top);
		v_homework = view.findViewById(R.id.v_homework);
		v_homework_top = this.findViewById(R.id.v_homework_top);
		iv_more = (ImageView) this.findViewById(R.id.iv_more);
		iv_mores = (ImageView) this.findViewById(R.id.iv_mores);
		rl_top = (RelativeLayout) this.findViewById(R.id.rl_top);
		iv_touxiang = (ImageView) this.findViewById(R.id.iv_touxiang_m);
		tv_nickname = (TextView) this.findViewById(R.id.tv_nickname);
		tv_guanzhu = (TextView) this.findViewById(R.id.tv_guanzhu);
		tv_fensi = (TextView) this.findViewById(R.id.tv_fensi);
		iv_sex = (ImageView) this.findViewById(R.id.iv_sex);
		iv_daren = (ImageView) this.findViewById(R.id.iv_daren);
		tv_personal = (TextView) this.findViewById(R.id.tv_personal);
		iv_news = (ImageView) this.findViewById(R.id.iv_news);
		ll_fan_top = (LinearLayout) this.findViewById(R.id.ll_fan_top);
		ll_fans = (LinearLayout) this.findViewById(R.id.ll_fans);
		tv_guanzhu_top = (TextView) this.findViewById(R.id.tv_guanzhu_top);
		tv_fensi_top = (TextView) this.findViewById(R.id.tv_fensi_top);
		rl_bg = (RelativeLayout) this.findViewById(R.id.rl_bg);
		tv_talks_ = (TextView) this.findViewById(R.id.tv_talks_);
		tv_talks_top = (TextView) this.findViewById(R.id.tv_talks_top);
	}

	/** 加载数据提示框 **/
	private void showSendingDialog() {
		// A new dialog is created on each call and stored in `dialogs`, which the query tasks
		// dismiss after page 0; touching outside doesn't close it.
		dialogs = new SelectDialog(this, R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}

	/**
	 * 取消关注提示框
	 */
	private void showDialog() {
		// Confirmation before unfollowing. The neutral "确定" button sends noAttention, and the
		// positive "取消" button has no listener, so it only closes the dialog.
		builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否取消关注....");
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", userId);
				Utils.wsReq("noAttention", map,	ActivityStickUserDetails.this, new RequestCallback() {

					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							showMsg("已取消关注");
							// Updating the local flag keeps the next tap on the follow button
							// sending "attention" without reloading the profile.
							personal.setIsAttention(0);
							iv_guanzhu.setBackgroundResource(R.drawable.gz);
							tv_guanzhus.setText("+关注");
							tv_guanzhus_top.setText("+关注");
						} else if (ret.isAuthFail()) {
							openActivity(ActivityStickUserDetails.this,	ActivityLogin.class);
						} else {
							showMsg(ret.getErrorMessage());
						}

					}

				});
			}
		});
		builder.setPositiveButton("取消", null);
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	@Override
	public void onClick(View v) {
		// Header and pinned versions of each tab share identical handling; the course and homework
		// cases set `type`, then reuse the existing adapter or request page 0. The talk cases only
		// change the highlight.
		switch (v.getId()) {
		case R.id.ll_talk:
			initTab();
			tv_talk.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_talk_num.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_talk_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_talk_num_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			v_talk.setVisibility(View.VISIBLE);
			v_talk_top.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_back: // 返回
			finish();
			break;
		case R.id.ll_homework:
			type = 2;
			// Reusing the adapter keeps pages already loaded, so switching back doesn't refetch.
			if(adapterGridHomework != null){
				list.setAdapter(adapterGridHomework);
			}else{
				// If a course request is still running, `loading` makes this call return without
				// effect; QueryCourse's completion then sees type 2 with no homework adapter and
				// starts it.
				loadData_h(0);
			}
			initTab();
			tv_homework.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_homework_num.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_homework_top.setTextColor(getResources().getColor(	R.color.radiobg_press));
			tv_homework_num_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			v_homework.setVisibility(View.VISIBLE);
			v_homework_top.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_more:
			finish();
			break;
		case R.id.tv_guanzhu_top:// 跳到关注列表
			Intent getStarIntent = new Intent(this, ActivityStickUsers.class);
			getStarIntent.putExtra("type", "getStar");
			getStarIntent.putExtra("uid", userId);
			startActivity(getStarIntent);
			break;
		case R.id.tv_fensi_top:
			Intent getFansIntent = new Intent(this, ActivityStickUsers.class);
			getFansIntent.putExtra("type", "getFans");
			getFansIntent.putExtra("uid", userId);
			startActivity(getFansIntent);
			break;
		// Marks the user logged out in the "SanBox" preferences, opens the login screen and closes
		// this one.
		case R.id.btn_exit:
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isLogin", false);
			editor.commit();
			Intent loginIntent = new Intent(this, ActivityLogin.class);
			startActivity(loginIntent);
			finish();
			break;
		case R.id.tv_guanzhus_top:// 取消或关注
			// Not yet followed sends "attention" directly; otherwise unfollowing goes through the
			// confirmation dialog.
			if (personal.getIsAttention() == 0) {// 加关注
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", userId);
				Utils.wsReq("attention", map, ActivityStickUserDetails.this, new RequestCallback() {
							@Override
							public void complete(WsResult ret) {
								if (ret.isSucess()) {
									showMsg("关注成功");
									personal.setIsAttention(1);
									iv_guanzhu.setBackgroundResource(R.drawable.ygz);
									tv_guanzhus.setText("已关注");
									tv_guanzhus_top.setText("已关注");
								} else if (ret.isAuthFail()) {
									openActivity( ActivityStickUserDetails.this,ActivityLogin.class);
								} else {
									showMsg(ret.getErrorMessage());
								}
							}

						});
			} else {
				showDialog();
			}
			break;
		case R.id.tv_talks_top:
			Intent talkIntent = new Intent(this, SmallTalkActivity.class);
			// Before the profile arrives these extras carry the placeholder's empty values.
			talkIntent.putExtra("userId", personal.getImuname());
			talkIntent.putExtra("chatName", personal.getNickname());
			talkIntent.putExtra("oUrl", personal.getHeadimgurl());
			startActivity(talkIntent);
			break;
		case R.id.ll_course:
			type = 1;
			if(adapterCourse != null){
				list.setAdapter(adapterCourse);
			}else{
				loadData(0);
			}
			initTab();
			tv_course.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_course_num.setTextColor(getResources().getColor(	R.color.radiobg_press));
			tv_course_top.setTextColor(getResources().getColor(	R.color.radiobg_press));
			tv_course_num_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			v_course.setVisibility(View.VISIBLE);
			v_course_top.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_course_top:
			type = 1;
			if(adapterCourse != null){
				list.setAdapter(adapterCourse);
			}else{
				loadData(0);
			}
			initTab();
			tv_course.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_course_num.setTextColor(getResources().getColor(	R.color.radiobg_press));
			tv_course_top.setTextColor(getResources().getColor(	R.color.radiobg_press));
			tv_course_num_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			v_course.setVisibility(View.VISIBLE);
			v_course_top.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_homework_top:
			type = 2;
			if(adapterGridHomework != null){
				list.setAdapter(adapterGridHomework);
			}else{
				loadData_h(0);
			}
			initTab();
			tv_homework.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_homework_num.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_homework_top.setTextColor(getResources().getColor(	R.color.radiobg_press));
			tv_homework_num_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			v_homework.setVisibility(View.VISIBLE);
			v_homework_top.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_talk_top:
			initTab();
			tv_talk.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_talk_num.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_talk_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			tv_talk_num_top.setTextColor(getResources().getColor(R.color.radiobg_press));
			v_talk.setVisibility(View.VISIBLE);
			v_talk_top.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Greys every tab label and hides every indicator, header and pinned copies alike; callers
	 * then colour the one chosen tab.
	 */
	private void initTab(){
		tv_course.setTextColor(getResources().getColor(R.color.gray));
		tv_course_num.setTextColor(getResources().getColor(R.color.gray));
		tv_course_top.setTextColor(getResources().getColor(	R.color.gray));
		tv_course_num_top.setTextColor(getResources().getColor(	R.color.gray));
		tv_talk.setTextColor(getResources().getColor(R.color.gray));
		tv_talk_num.setTextColor(getResources().getColor(R.color.gray));
		tv_talk_top.setTextColor(getResources().getColor(R.color.gray));
		tv_talk_num_top.setTextColor(getResources().getColor(R.color.gray));
		tv_homework.setTextColor(getResources().getColor(R.color.gray));
		tv_homework_num.setTextColor(getResources().getColor(R.color.gray));
		tv_homework_top.setTextColor(getResources().getColor(	R.color.gray));
		tv_homework_num_top.setTextColor(getResources().getColor(	R.color.gray));
		v_course.setVisibility(View.GONE);
		v_course_top.setVisibility(View.GONE);
		v_talk.setVisibility(View.GONE);
		v_talk_top.setVisibility(View.GONE);
		v_homework.setVisibility(View.GONE);
		v_homework_top.setVisibility(View.GONE);
	}
	private void showtab(){
		// Indexes 1 and 3 of these arrays are combined the same way for each view. With iv_mores
		// giving 100 at index 1 and 40 at index 3, and 10 dp equal to 30 px, the pinned tab bar
		// shows once v_bottom's index 1 is at most 170.
		int[] loc = Utils.getLocation(v_bottom);
		int[] loc_rl_top = Utils.getLocation(iv_mores);
		if(loc[1] <= loc_rl_top[1]+loc_rl_top[3]+Utils.dip2px(this, 10)){
			ll_tab_top.setVisibility(View.VISIBLE);
		}else{
			ll_tab_top.setVisibility(View.GONE);
		}
		int[] loc_fans = Utils.getLocation(ll_fans);
		// The pinned fans bar appears while v_bottom's index 1 is still below the end of ll_fans,
		// its index 1 plus index 3, and hides once it passes above.
		if(loc[1] > loc_fans[1]+loc_fans[3]){
			ll_fan_top.setVisibility(View.VISIBLE);
		}else{
			ll_fan_top.setVisibility(View.GONE);
		}
	}
	// 课程
	class QueryCourse extends
			AsyncTask<Map<String, Object>, Integer, WsResult> {
		private Integer pageIndex;

		public QueryCourse(Integer pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		protected WsResult doInBackground(Map<String, Object>... params) {
			// Runs on a worker thread; the map built in loadData is the only parameter used.
			return Utils.getWsResult(params[0], ActivityStickUserDetails.this);
		}

		@Override
		protected void onPostExecute(WsResult result) {
			// Cleared before checking the result, so a failed page can be requested again on the
			// next scroll.
			loading = false;
			if (result.isSucess()) {// 课程
				// Advanced only on success, so after a failure the same page is asked for again.
				currentPage = pageIndex;
				paginBean = Utils.wsConvertData(result, PaginBean.class);
				// Page 0 replaces the list contents; later pages append to it.
				if (pageIndex == 0) {
					courses.clear();
				}
				courses.addAll(Utils.wsConvertResults(result, ModelCourse.class));
				// The first success creates the adapter and attaches the scroll and item
				// listeners; later pages only notify it.
				if (adapterCourse == null) {
					adapterCourse = new AdapterCourse1(ActivityStickUserDetails.this, courses,width,true);
					list.setAdapter(adapterCourse);
					list.setDividerHeight(0);
					list.setOnScrollListener(new MyOnScrollListener());
					list.setOnItemClickListener(new MyonItemClickListener());
				} else {
					adapterCourse.notifyDataSetChanged();
					if (pageIndex == 0) {
						// 滚动到第一个
						list.setSelection(0);
					}
				}
			} else {
				Toast.makeText(ActivityStickUserDetails.this,
						result.getErrorMessage(), 200).show();
			}
			// Only page 0 opened the dialog in onPreExecute, so only page 0 closes it.
			if (pageIndex == 0) {
				dialogs.dismiss();
			}
			// Picks up a homework request that was dropped because this course request held
			// `loading`.
			if (type == 2 && adapterGridHomework == null) {
				loadData_h(0);
			}
		}

		@Override
		protected void onPreExecute() {
			// Later pages load without the blocking dialog.
			if (pageIndex == 0) {
				showSendingDialog();
			}
		}
	}
	// 作业
	class QueryCourse_h extends
			AsyncTask<Map<String, Object>, Integer, WsResult> {
		private Integer pageIndex;

		public QueryCourse_h(Integer pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		protected WsResult doInBackground(Map<String, Object>... params) {
			return Utils.getWsResult(params[0], ActivityStickUserDetails.this);
		}

		@Override
		protected void onPostExecute(WsResult result) {
			loading = false;
			// Unlike the course task, an auth failure here shows no message, and no item listener
			// is added.
			if (result.isSucess()) {// 作业
				currentPage_h = pageIndex;
				paginBean_h = Utils.wsConvertData(result, PaginBean.class);
				if (pageIndex == 0) {
					homeworks.clear();
				}
				homeworks.addAll(Utils.wsConvertResults(result, ModelHomeworkP.class));
				if (adapterGridHomework == null) {
					adapterGridHomework = new AdapterGridHomework2(ActivityStickUserDetails.this, homeworks,width,false);
					list.setAdapter(adapterGridHomework);
					// The item listener attached by the course task stays on the list, but it only
					// acts when `type` is 1.
					list.setOnScrollListener(new MyOnScrollListener());
				} else {
					adapterGridHomework.notifyDataSetChanged();
					if (pageIndex == 0) {
						// 滚动到第一个
						list.setSelection(0);
					}
				}
			} else if(!result.isAuthFail()){
				Toast.makeText(ActivityStickUserDetails.this,
						result.getErrorMessage(), 200).show();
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
	 * Sets a loaded bitmap as the background of the given layout; the other callbacks do nothing,
	 * so a failed load leaves the layout's background unchanged.
	 */
	private class MyImageLoadingListener implements ImageLoadingListener {
		RelativeLayout relativeLayout;

		public MyImageLoadingListener(RelativeLayout l) {
			relativeLayout = l;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {

			if (loadedImage != null) {
				// A null bitmap is skipped, leaving the previous background in place.
				relativeLayout.setBackgroundDrawable(new BitmapDrawable(loadedImage));
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	}
	/**
	 * onScroll records the position just past the last visible row and the row count; the
	 * next-page check runs only when the scroll state changes.
	 */
	private class MyOnScrollListener implements AbsListView.OnScrollListener {

		int totalItemCount = 0;
		int lastVisibleItem = 0;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Counts include the header row: with the header plus 20 courses, 15 first and 3
			// visible give 18, which is more than 21 - 4 = 17, so the next page is requested.
			lastVisibleItem = firstVisibleItem + visibleItemCount;
			this.totalItemCount = totalItemCount;
			showtab();
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			showtab();
			// 接近列表末尾时加载下一页
			if (lastVisibleItem > (totalItemCount - 4)) {
				if(type ==1){
					if(adapterCourse != null){
						loadData(currentPage + 1);//下一页
					}
				}else if(type == 2){
					if(adapterGridHomework != null){
						loadData_h(currentPage_h + 1);//下一页
					}
				}
			}
		}

	}
	/**
	 * Opens the course detail screen for a tapped course row on the course tab.
	 */
	private class MyonItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//1.点击课程
			if(position > 0 && type ==1){
				Intent intent = new Intent(ActivityStickUserDetails.this, ActivityCourseDetails.class);
				intent.putExtra("courseId", courses.get(position -1).getId());
				startActivity(intent);
			}
		}
		
	}
	@Override
	public void onScroll(int y) {
		showtab();
	}

	@Override
	public void stopScroll() {
		showtab();
	}

	@Override
	public void myOnInterceptTouchEvent(MotionEvent ev) {
		
	}

}
