/*
 * Shows a paged, filterable list of courses and opens a course's details when a row is tapped.
 * When the view is created, AsyncFenlei fetches categories and then starts AsyncNnegli, which
 * fetches abilities, builds four drop-down filters inside the ExpandTabView and loads page 0
 * through QueryCourse. The filter choices live in categoryId, effectId, zonghe and ageLevel, and
 * loadData merges them into each request. The loading and reloadPending flags keep only one course
 * query running at a time. Scroll callbacks fetch further pages and slide the header area up or
 * down, and sticky EventBus events can preselect a category or ability.
 */
package com.zalrozo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityCourseSearch;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.adapter.AdapterCourse1;
import com.zalrozo.app.business.BusinessSavePhoto;
import com.zalrozo.app.model.ModelAbility;
import com.zalrozo.app.model.ModelClassification;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.ModelData;
import com.zalrozo.app.model.PaginBean;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.ExpandTabView;
import com.zalrozo.app.myview.MyDropDownView;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.myview.SelectDialog;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.event.AbilityEvent;
import com.zalrozo.app.zstyle.event.ClassificationsEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

@SuppressLint("NewApi")
public class FragmentCourse extends Fragment implements View.OnClickListener{
	/**
	 * Endpoints for the category list (read by AsyncFenlei) and the ability list (read by
	 * AsyncNnegli); each is called with an empty parameter map.
	 */
	private String url = SanBoxUrl.Url + "/sanbox/rest/ws/req/categoryList?";
	private String url_nengli = SanBoxUrl.Url + "/sanbox/rest/ws/req/effectList?";
	private ImageView tv_back;//返回键
	private TextView tv_title;//标题栏显示文本
	private ImageView tv_top_right;//搜索
	private PullRefreshListView lv_zuopin;//教程列表
	private SelectDialog dialogs;//提示框
	private AdapterCourse1 adapterCourse;//数据适配器
	private List<ModelCourse> courses;
	private ModelData data;
	private PaginBean paginBean;
	private int userId ;
	private SharedPreferences sharedPreferences;
	private BusinessSavePhoto businessSavePhoto;
	private WindowManager wm ;
	private int width ;
	private int hieght ;
	private RelativeLayout rl_top;
	private LinearLayout rl_all;
	private String serviceName;
	private Animation in_form_top , out_to_top;
	private List<ModelClassification> classifications;
	private List<ModelAbility> abilities;
	private int rlHeight;
	View list_bottom ;

	/**
	 * Types received from sticky events before the drop-downs exist; AsyncNnegli applies them once
	 * and then sets them back to null.
	 */
	private Integer ClassificationsType;
	private Integer AbilityType;
	/**
	 * Set only after a successful query, so the next page is always currentPage + 1. The scroll
	 * code checks adapterCourse != null before unboxing this, and the adapter only exists after a
	 * success.
	 */
	private Integer currentPage;
	private String[] items_fenlei;
	private String[] items_nengli;
	private String[] items_zonghe;
	private String[] items_age;
	private String[] itemsVaule_fenlei;
	private String[] itemsVaule_nengli;
	private String[] itemsVaule_zonghe;
	private String[] itemsVaule_age;

	/**
	 * A value of 0 means no filter, and that key is left out of the request; zonghe starts at 1
	 * and is always sent as orderType.
	 */
	private int categoryId = 0 ;
	private int effectId = 0 ;
	private int zonghe = 1 ;
	private int ageLevel = 0 ;
	private MyDropDownView view1;
	private MyDropDownView view2;
	private MyDropDownView view3;
	private MyDropDownView view4;
	private ExpandTabView expandTabView;
	private QueryCourse courseQuery;
	private int type = 1 ;
	View item_bottom;
	/**
	 * Requests one page of 20 courses. If a query is already running, a page-0 request is
	 * remembered in reloadPending and any other page is dropped. Past the last page, the
	 * end-of-list footer is added once and nothing is fetched. Page 0 also removes that footer and
	 * slides the header back into view if it was hidden.
	 */
	public void loadData(Integer pageIndex) {
		if (!loading) {
			// paginBean is null until the first result arrives and is reset before every fresh
			// page-0 load, so the check cannot block a new filter. With pageCount 3, for example,
			// a request for page 3 stops here.
			if (paginBean != null && pageIndex >= paginBean.getPageCount()) {
				if (lv_zuopin.getFooterViewsCount() == 0) {
					lv_zuopin.addFooterView(item_bottom);
				}
				return;
			} else {
				if (pageIndex==0) {
					if (flag) {
						rl_all.startAnimation(animation1);
						flag = false ;
					}
				}

				if (pageIndex == 0 && lv_zuopin.getFooterViewsCount() > 0) {
					lv_zuopin.removeFooterView(item_bottom);
				}
				loading = true;
				Map<String, Object> p = new HashMap<>();
				// Copies the base params so the filter keys added below never build up in the
				// shared map.
				p.putAll(params);
				p.put("orderType", zonghe);
				if (effectId!=0) {
					p.put("effectId", effectId);
				}
				if (categoryId!=0) {
					p.put("categoryId", categoryId);
				}
				if (ageLevel!=0) {
					p.put("ageLevel", ageLevel);
				}
				p.put("pageIndex", pageIndex);
				p.put("pageSize", 20);

				courseQuery = new QueryCourse(pageIndex);
				courseQuery.execute(p);
			}
		} else if (pageIndex == 0) {
			reloadPending = true;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("教程");
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("教程");
		super.onPause();
	}

	/**
	 * Base request parameters; only item-click types 1 and 2 clear and refill them.
	 */
	private Map<String, Object> params = new HashMap<>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_course_select1, null);
		initView(view);//初始化控件
		bindData();//绑定数据
		bindListener();//绑定事件
		// Sticky registration delivers the last posted ClassificationsEvent or AbilityEvent at
		// once; it is paired with the unregister in onDestroyView.
		EventBus.getDefault().registerSticky(this);
		return view;
	}
	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	private void bindListener() {
		tv_back.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);
		lv_zuopin.setOnItemClickListener(new MyOnItemClickListener(3));
		lv_zuopin.setOnRefreshListener(new PullRefreshListener());
	}
	private void showSendingDialog() {
		dialogs = new SelectDialog(getActivity(), R.style.dialog);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}
	private void bindData() {
		in_form_top = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_top);
		out_to_top = AnimationUtils.loadAnimation(getActivity(), R.anim.out_to_top);
		sharedPreferences = getActivity().getSharedPreferences(
				"SanBox", Context.MODE_APPEND);
		userId = sharedPreferences.getInt("userId", -1);
		wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		hieght = wm.getDefaultDisplay().getHeight();
		classifications = new ArrayList<>();
		abilities = new ArrayList<>();
		courses = new ArrayList<>();
		businessSavePhoto = new BusinessSavePhoto(getActivity());
		ViewTreeObserver vto = rl_top.getViewTreeObserver(); 
		// Runs once after the first layout, because rl_top's height is 0 before then. animation
		// slides the content up by that height and animation1 slides it back down; with rlHeight
		// 120, animation moves from y 0 to y -120.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
			rl_top.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
			rlHeight = rl_top.getHeight(); //这里取得就是控件的高
			 animation = new TranslateAnimation(0, 
					0, 0, -rlHeight);
			animation.setDuration(500);  
			animation.setFillAfter(true);  
			animation.setAnimationListener(new MyAnimationListener(1));
			animation1 = new TranslateAnimation(0, 
					0, -rlHeight, 0);
			animation1.setDuration(500);  
			animation1.setFillAfter(true);
			animation1.setAnimationListener(new MyAnimationListener(2));
		}});
		tv_title.setText("教程");
		//初始化控件数据
		tv_back.setVisibility(View.GONE);
		serviceName = "courseListWithFilterAndOrder";
		// Starts the category, then ability, then courses chain; the course list loads only after
		// both filter lists succeed.
		AsyncFenlei asyncFenli = new AsyncFenlei();
		asyncFenli.execute();
	}
	private void initView(View view) {
			tv_back = (ImageView) view.findViewById(R.id.tv_back);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_top_right = (ImageView) view.findViewById(R.id.tv_top_right);
			lv_zuopin = (PullRefreshListView) view.findViewById(R.id.lv_zuopin);
			rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
			expandTabView = (ExpandTabView) view.findViewById(R.id.expandtab_view);
			rl_all = (LinearLayout) view.findViewById(R.id.rl_all);
			list_bottom = LayoutInflater.from(getActivity()).inflate(R.layout.list_bottom, null);
			item_bottom = LayoutInflater.from(getActivity()).inflate(R.layout.item_bottom, null);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_right:
			Intent intent = new Intent(getActivity(), ActivityCourseSearch.class);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		// Cancels an unfinished course query and closes its dialog so neither outlives the
		// fragment.
		if (courseQuery != null) {
			courseQuery.cancel(true);
		}
		if (dialogs != null) {
			dialogs.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * Remembers its page index so onPostExecute can tell whether to replace the list or append to
	 * it.
	 */
	class QueryCourse extends
			AsyncTask<Map<String, Object>, Integer, WsResult> {
		private Integer pageIndex;

		public QueryCourse(Integer pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		protected WsResult doInBackground(Map<String, Object>... params) {
			// Always uses this fixed service name; the serviceName field is not read here.
			return Utils.getWsResult("courseListWithFilterAndOrder", params[0],
					getActivity());
		}

		@Override
		protected void onPostExecute(WsResult result) {
			// Cleared first so that the pending reload at the end of this method can pass
			// loadData's busy check.
			loading = false;
			if (result.isSucess()) {
				currentPage = pageIndex;
				paginBean = Utils.wsConvertData(result, PaginBean.class);
				// Page 0 replaces the list and later pages append to it.
				if (pageIndex == 0) {
					courses.clear();
				}
				courses.addAll(Utils.wsConvertResults(result,
						ModelCourse.class));
				// The adapter is created on the first success and only notified after that.
				if (adapterCourse == null) {
					adapterCourse =  new AdapterCourse1(getActivity(), courses,
							width, false);
					lv_zuopin.setAdapter(adapterCourse);
					lv_zuopin.setDividerHeight(0);
				} else {
				adapterCourse.notifyDataSetChanged();
					if (pageIndex == 0) {
						lv_zuopin.setSelection(0);
					}
				}
			} else {
				// Auth failures show no message here.
				if (!result.isAuthFail()) {
					Utils.showMegInFragment(getActivity(), result.getErrorMessage());
				}
			}
			lv_zuopin.onRefreshComplete();
			// The dialog is opened only for page 0 in onPreExecute, so it is closed only for page
			// 0.
			if (pageIndex == 0) {
				dialogs.dismiss();
			}
			// A page 0 asked for while this load ran (a filter picked) starts now.
			if (reloadPending) {
				reloadPending = false;
				paginBean = null;
				loadData(0);
			}
		}

		protected void onPreExecute() {
			if (pageIndex == 0) {
				showSendingDialog();
			}
		}
	}
	// 初始化下拉菜单监听
	private void initListener(){
		// Each selection closes the tab and updates its title. A filter value that differs from
		// the current one is stored, pagination is reset and page 0 is reloaded; picking the same
		// value again fetches nothing. The field is an int, so the Integer is unboxed and compared
		// by value.
		view1.setOnSelectListener(new MyDropDownView.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(view1, showText);
				if (categoryId!=Integer.valueOf(distance)) {
					categoryId = Integer.valueOf(distance);
					paginBean = null;
					loadData(0);
				}
			}
		});
		view2.setOnSelectListener(new MyDropDownView.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(view2, showText);
				if (effectId!=Integer.valueOf(distance)) {
					effectId = Integer.valueOf(distance);
					paginBean = null;
					loadData(0);
				}
			}
		});
		view3.setOnSelectListener(new MyDropDownView.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(view3, showText);
				if (zonghe!=Integer.valueOf(distance)) {
					zonghe = Integer.valueOf(distance);
					paginBean = null;
					loadData(0);
				}
			}
		});
		view4.setOnSelectListener(new MyDropDownView.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(view4, showText);
				if (ageLevel!=Integer.valueOf(distance)) {
					ageLevel = Integer.valueOf(distance);
					paginBean = null;
					loadData(0);
				}
			}
		});
	}
	/**
	 * Closes the open drop-down and changes the tab title only when the text differs; a view not
	 * found in mViewArray (-1) is skipped.
	 */
	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
	}

	/**
	 * Compares by identity, and the index is the tab position. Because of the order in mViewArray,
	 * view4 (age) is tab 2 and view3 (sort) is tab 3.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}
	
	private ArrayList<View> mViewArray = new ArrayList<View>();
	
	// 初始化分类数据
	class AsyncFenlei extends AsyncTask<String, Void, String> {
		WsResult wsResult;

		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			wsResult = Utils.getWsResult(map, getActivity(), url);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (wsResult.isSucess()) {
				classifications = Utils.wsConvertResults(wsResult, ModelClassification.class);
				items_fenlei = new String[classifications.size()+1];
				itemsVaule_fenlei = new String[classifications.size()+1];
				items_fenlei[0] = "全部分类";
				itemsVaule_fenlei[0] = "0";
				for (int i = 0; i < classifications.size(); i++) {
					items_fenlei[i+1] = classifications.get(i).getName();
					itemsVaule_fenlei[i+1] = classifications.get(i).getId()+"";
				}
				AsyncNnegli asyncNnegli = new AsyncNnegli();
				asyncNnegli.execute();
			} else {
				// An auth failure opens the login screen; other failures show the error message.
				if (wsResult.isAuthFail()) {
					Intent intent = new Intent(getActivity(),
							ActivityLogin.class);
					if (getActivity()!=null) {
						getActivity().startActivity(intent);
					}
				} else {
					Utils.showMegInFragment(getActivity(), wsResult.getErrorMessage());
				}
			}
		}
	}
	// 初始化能力数据
	class AsyncNnegli extends AsyncTask<String, Void, String> {
		/**
		 * Along with the abilities, sets up the fixed sort and age options, builds the four
		 * drop-downs, wires their listeners and then loads the first page.
		 */
		WsResult wsResult;

		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			wsResult = Utils.getWsResult(map, getActivity(), url_nengli);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (wsResult.isSucess()) {
				abilities = Utils.wsConvertResults(wsResult, ModelAbility.class);
				items_nengli = new String[abilities.size()+1];
				itemsVaule_nengli = new String[abilities.size()+1];
				items_nengli[0] = "全部能力";
				itemsVaule_nengli[0] = "0";
				for (int i = 0; i < abilities.size(); i++) {
					items_nengli[i+1] = abilities.get(i).getName();
					itemsVaule_nengli[i+1] = abilities.get(i).getId()+"";
				}
				items_zonghe = new String[2];
				items_zonghe[0] = "综合排序";
				items_zonghe[1] = "最新发布";
				itemsVaule_zonghe = new String[2];
				itemsVaule_zonghe[0] = "1";
				itemsVaule_zonghe[1] = "2";
				
				items_age= new String[4];
				items_age[0] = "不限年龄";
				items_age[1] = "0~3岁";
				items_age[2] = "3~6岁";
				items_age[3] = "6岁以上";
				itemsVaule_age= new String[4];
				itemsVaule_age[0] = "0";
				itemsVaule_age[1] = "1";
				itemsVaule_age[2] = "2";
				itemsVaule_age[3] = "3";
				view1 = new MyDropDownView(getActivity(),items_fenlei,itemsVaule_fenlei);
				view2 = new MyDropDownView(getActivity(),items_nengli,itemsVaule_nengli);
				view3 = new MyDropDownView(getActivity(),items_zonghe,itemsVaule_zonghe);
				view4 = new MyDropDownView(getActivity(),items_age,itemsVaule_age);
				// The order added here, category, ability, age and then sort, sets the tab order;
				// the titles and default texts below follow the same indices.
				mViewArray.add(view1);
				mViewArray.add(view2);
				mViewArray.add(view4);
				mViewArray.add(view3);
				ArrayList<String> mTextArray = new ArrayList<String>();
				mTextArray.add("全部分类");
				mTextArray.add("全部能力");
				mTextArray.add("不限年龄");
				mTextArray.add("综合排序");
				expandTabView.setValue(mTextArray, mViewArray);
				expandTabView.setTitle(view1.getShowText(), 0);
				expandTabView.setTitle(view2.getShowText(), 1);
				expandTabView.setTitle(view4.getShowText(), 2);
				expandTabView.setTitle(view3.getShowText(), 3);
				initListener();
				// Applies a type that arrived from a sticky event before the drop-downs existed,
				// then sets it to null so it is not applied twice.
				if (!isInit&&ClassificationsType!=null) {
					loadClassifications(view1,ClassificationsType);
					ClassificationsType=null;
				}
				if (!isInit&&AbilityType!=null) {
					loadClassifications(view2,AbilityType);
					AbilityType=null;
				}
				isInit = true ;
				loadData(0);
			} else {
				if (wsResult.isAuthFail()) {
					if (getActivity() != null) {
						Intent intent = new Intent(getActivity(),
								ActivityLogin.class);
						getActivity().startActivity(intent);
					}
				} else {
					Utils.showMegInFragment(getActivity(), wsResult.getErrorMessage());
				}
			}
		}
	}
	/**
	 * The first visible position and its screen Y from the previous scroll callback, used to tell
	 * which way the list moved.
	 */
	private int mListViewFirstItem = 0;
	private int mScreenY = 0;
	class PullRefreshListener implements PullRefreshListView.onRefreshListener {
		int totalItemCount = 0;
		int lastVisibleItem = 0;
		@Override
		public void onRefresh() {
			// Pulling down resets pagination and reloads from page 0.
			paginBean = null;
			loadData(0);
		}
		@Override
		public void onLoadMore() {
			// Only ends the refresh state; further pages are fetched from the scroll callbacks.
			lv_zuopin.onRefreshComplete();
		}
		@Override
		public void ScrollStateChanged(AbsListView view, int scrollState) {
			// Fetches the next page when the last visible row is within four rows of the end;
			// loadData ignores the request while a query runs.
			if (lastVisibleItem > totalItemCount - 4 && adapterCourse!=null) {
				loadData(currentPage + 1);
			}
		}
		@Override
		public void Scroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			// The arguments are treated as first visible position, visible count and total count.
			// With 10, 8 and 20, lastVisibleItem is 18, which is more than 16, so the next page is
			// requested.
			lastVisibleItem = arg1 + arg2 ;
			totalItemCount = arg3 ;
			if (lastVisibleItem > totalItemCount - 4&& adapterCourse!=null) {
				loadData(currentPage + 1);
			}
			// Header hiding is driven only when more than five courses are listed and rows are on
			// screen.
			if (courses.size()>5&&lv_zuopin.getAdapter()!=null&&lv_zuopin.getChildCount()!=0) {
				View visibleFirstChild = lv_zuopin.getChildAt(0);
				if (visibleFirstChild!=null) {
				int[] location =new int[2]; 
				visibleFirstChild.getLocationOnScreen(location); 
				// If the first visible position grew, the list moved up and the header is hidden;
				// if it shrank, the header is shown. flag prevents starting the same animation
				// twice.
				if(arg1 != mListViewFirstItem) { 
				if(arg1 > mListViewFirstItem) {
					Log.i("jjj", "向上滑动"); 
					if (!flag) {
						rl_all.startAnimation(animation);
						flag = true ;
					}
				}else { 
					Log.i("jjj", "向下滑动"); 
					if (flag) {
						rl_all.startAnimation(animation1);
						flag = false ; 
					}
				} 
				}else {
					// Same first row as last time: a smaller screen Y than before means the
					// content moved up.
					if(mScreenY > location[1]){
					Log.i("jjj", "->向上滑动");
					if (!flag) {
						rl_all.startAnimation(animation);
						flag = true ;
					}
					}else if (mScreenY < location[1]){
						Log.i("jjj", "->向下滑动"); 
						if (flag) {
							rl_all.startAnimation(animation1);
							flag = false ;
						}
					} 
				} 
				// Saved for comparison on the next callback.
				mListViewFirstItem = arg1; 
				mScreenY = location[1]; 
				}
			}
		}
	}
	/**
	 * loading is true while a QueryCourse runs; reloadPending records a page-0 request made during
	 * that time.
	 */
	private boolean loading = false;
	private boolean reloadPending = false;
	/**
	 * bindListener installs only type 3; types 1 and 2 reset the base params and reload.
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		int mType;

		public MyOnItemClickListener(int type) {
			mType = type;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			switch (mType) {
			case 1:
				if (arg2 == 0) {
					serviceName = "courseList";
					params.clear();
					loadData(0);
				} else {
					serviceName = "courseListByCategory";
					params.clear();
					params.put("categoryId", classifications.get(arg2 - 1)
							.getId());
					loadData(0);
				}
				break;
			case 2:
				serviceName = "courseListByEffect";
				params.clear();
				params.put("effectId", abilities.get(arg2).getId());
				loadData(0);
				break;
			case 3:
				// List positions are offset by one from the courses index, which is why the lookup
				// uses arg2 - 1. Positions past the end of courses, such as the footer, are
				// ignored.
				if (arg2 > courses.size()) {
					break;
				}
				Intent intent = new Intent(getActivity(),
						ActivityCourseDetails.class);
				intent.putExtra("courseId", courses.get(arg2 - 1).getId());
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Stores the type and applies it at once if the drop-downs are built; otherwise AsyncNnegli
	 * applies it during setup.
	 */
	public void onEvent(ClassificationsEvent event) {
		ClassificationsType = Integer.valueOf(event.getType());
		if (isInit) {
			loadClassifications(view1,ClassificationsType);
		}
	}
	public void onEvent(AbilityEvent event) {
		 AbilityType = Integer.valueOf(event.getType());
		if (isInit) {
			loadClassifications(view2, AbilityType);
		}
	}
	// 展开对应的下拉菜单并选中指定类型
	private void loadClassifications(final MyDropDownView view,final int type){
		ViewTreeObserver vto = view.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
			if (view.isShown()) {
				ViewGroup v = (ViewGroup) view.getViewById(type);
				v.getChildAt(1).performClick();
			}
		}});
		if (view==view1) {
			expandTabView.performClick(0);
		}else if (view==view2) {
			expandTabView.performClick(1);
		}
	}
	/**
	 * animation hides the header and animation1 shows it; flag is true while the header is hidden,
	 * and isInit becomes true once the drop-downs are built.
	 */
	private TranslateAnimation animation;
	private TranslateAnimation animation1;
	private boolean flag = false;
	private boolean isInit = false ;
	/**
	 * Because fillAfter keeps the end position, the end handlers clear rl_all's animation. Type 1
	 * then parks rl_top above the screen and hides it. At the start of type 2, rl_top is placed
	 * above the screen and made visible so that it slides down with the content.
	 */
	private class MyAnimationListener implements Animation.AnimationListener{
		private int type;
		public MyAnimationListener(int type) {
			this.type = type;
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			switch (type) {
			case 1:
				 rl_top.layout(0, -rlHeight, width, 0);
				 rl_all.clearAnimation();
				 rl_top.setVisibility(View.GONE);
				 break;
			case 2:
				rl_all.clearAnimation();
				 break;
			default:
				break;
			}
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationStart(Animation animation) {
			if (type ==2) {
				rl_top.setVisibility(View.GONE);
				rl_top.layout(0, -rlHeight, width, 0);
				rl_top.setVisibility(View.VISIBLE);
			}
		}
	}
}
