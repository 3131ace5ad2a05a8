/*
 * Serves a list-style home page. Position 0 is a header row with search, coins, a banner carousel,
 * a two-page type pager and a promoted ad title. Every later position shows the base-list item at
 * position minus one, as a course card when its data type is 1 and as a user card otherwise. The
 * constructor builds the image options, the carousel and an empty page model, then requests
 * banners. The reply refills the shared mainPage, infos and views lists, reconfigures the carousel
 * and calls notifyDataSetChanged so the header redraws. Click handlers on the holders read the
 * holder's data field, which getView sets before each bind.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.androiddevelop.cycleviewpager.lib.CycleViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedVignetteBitmapDisplayer;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityBanner;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.activity.ActivityStickUserDetails;
import com.zalrozo.app.activity.ActivityStickUsers;
import com.zalrozo.app.model.ModelBanners;
import com.zalrozo.app.model.ModelmainPage;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.CollarGoldActivity;
import com.zalrozo.app.zstyle.activity.HomePageSearchActivity;
import com.zalrozo.app.zstyle.model.AdModel;
import com.zalrozo.app.zstyle.model.HomePageModel;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.AnimationUtils;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.stevenhu.android.phone.bean.ADInfo;
import com.stevenhu.android.phone.utils.ViewFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomePageAdapter extends SanBoxAdapter {

	/**
	 * Row type codes returned by getItemViewType. getViewTypeCount reports 4, so the highest code,
	 * 3, stays below the count as a list view requires; code 0 is unused.
	 */
	private static final int TOP = 1;
	private static final int COURSE = 2;
	private static final int USER = 3;
	
	/**
	 * options is for course covers: disk cache only, exact scaling and RGB_565. options_head is
	 * for avatars: memory and disk cache, plus a rounded displayer whose radius is 55dp converted
	 * to pixels.
	 */
	private DisplayImageOptions options,options_head;
	private ImageLoader imageLoader;
	/**
	 * One carousel serves the adapter's whole life; setBinnerUI re-adds its view into the header
	 * row on every header bind.
	 */
	private CycleViewPager cycleViewPager;
	/**
	 * Page model whose banners list the carousel click listener indexes into. The course, homework
	 * and user lists are only initialised empty here.
	 */
	private ModelmainPage mainPage;
	private List<ADInfo> infos;
	private List<ImageView> views;
	/**
	 * Banner image URLs in response order, rebuilt on every non-empty banner reply.
	 */
	private String[] imgIdArray;
	/**
	 * Pages for the header's vp_type pager, ability page first and type page second. Every header
	 * pager adapter created in getView reuses these two views.
	 */
	private List<View> typeViews;
	
	/**
	 * init must run before reqBinner, because the reply callback writes into mainPage, infos,
	 * views and cycleViewPager.
	 */
	public HomePageAdapter(Activity activity, List mlist) {
		super(activity, mlist);
		init(activity);
		reqBinner(activity);
		
	}
	
	/**
	 * Re-requests banners; only a successful, non-empty reply replaces the carousel content and
	 * refreshes the list.
	 */
	public void refreshBinner(){
		reqBinner(activity);
	}
	
	private void init(Activity activity) {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zanweitu)
			    .showImageForEmptyUri(R.drawable.zanweitu)
			    .showImageOnFail(R.drawable.zanweitu)
			    .cacheInMemory(false)
			    .cacheOnDisk(true)
			    .considerExifParams(true)
			    .imageScaleType(ImageScaleType.EXACTLY)
			    .bitmapConfig(Bitmap.Config.RGB_565)
			    .build();
		
		options_head = new DisplayImageOptions.Builder()
		    .showImageOnLoading(R.drawable.zanweitu_head)  //加载图片时的图片
		    .showImageForEmptyUri(R.drawable.zanweitu_head) //没有图片资源时的图片
		    .showImageOnFail(R.drawable.zanweitu_head)  //加载失败时的图片
		    .cacheInMemory(true) //启用内存缓存
		    .cacheOnDisk(true) //启用外存缓存
		    .considerExifParams(true)
		    .displayer(new RoundedVignetteBitmapDisplayer(Utils.dip2px(activity, 55), 0))
		    .bitmapConfig(Bitmap.Config.RGB_565)
		    .build();
		cycleViewPager = new CycleViewPager(activity);
		
		mainPage = new ModelmainPage();
		mainPage.setBanners(new ArrayList<ModelBanners>());
		mainPage.setCourses(new ArrayList<>());
		mainPage.setHomeworks(new ArrayList<>());
		mainPage.setUsers(new ArrayList<>());
		infos = new ArrayList<ADInfo>();
		views = new ArrayList<ImageView>();
		typeViews = new ArrayList<View>();
		// Both pages are inflated once with no parent and are shared by the header pager.
		View v = LayoutInflater.from(activity).inflate(R.layout.course_type, null);
		View ability = LayoutInflater.from(activity).inflate(R.layout.course_ability, null);
		typeViews.add(ability);
		typeViews.add(v);
	}
	
	@Override
	public int getCount() {
		// Adds one row for the header. With 5 items the count is 6, and positions 1 to 5 map to
		// items 0 to 4; with an empty list only the header row is shown.
		return super.getCount() + 1;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// model stays null for position 0, but the ternary returns TOP before it is read. Example:
		// position 3 reads item 2; dataType 1 gives COURSE, and any other value gives USER.
		HomePageModel model = null;
		if(position > 0)
			model = (HomePageModel) getList().get(position - 1);
		return position == 0 ? TOP : model.getDataType() == 1 ? COURSE : USER ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopHold topHold = null;
		UserHold userHold = null;
		CourseHold courseHold = null;
		
		int type = getItemViewType(position);
		Object obj = null;
		// obj is null for the header row and is only used by the course and user branches.
		if(position > 0)
			obj = getList().get(position - 1);
		
		// A new row is inflated for its type, its holder is filled by SanBoxViewUtils.inject, and
		// the holder is stored as the tag. A recycled row reuses its tag, which relies on the list
		// handing back only views of the same type.
		if (convertView == null) {
			switch (type) {
			case TOP:
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_tuijian_top, null);
				topHold = new TopHold();
				SanBoxViewUtils.inject(topHold, convertView);
				// The header pager and its page listener are set up only when the header row is
				// first inflated; a recycled header keeps them.
				CricleViewPagerAdapter adapter = new CricleViewPagerAdapter(activity, typeViews, topHold.ll_circle);
				AnimationUtils.getInstance().startBiger(topHold.iv_laba);
				topHold.vp_type.setAdapter(adapter);
				topHold.vp_type.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int arg0) {
						// Passes the selected page index to the adapter so it can update the
						// indicator in ll_circle.
						adapter.changeCricle(arg0);
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
				convertView.setTag(topHold);
				break;
			case COURSE:
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_new_course, null);
				courseHold = new CourseHold();
				SanBoxViewUtils.inject(courseHold, convertView);
				convertView.setTag(courseHold);
				break;
			case USER:
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_new_user, null);
				userHold = new UserHold();
				SanBoxViewUtils.inject(userHold, convertView);
				convertView.setTag(userHold);
				break;
			default:
				break;
			}
		}else{
			switch (type) {
			case TOP:
				topHold = (TopHold) convertView.getTag();
				break;
			case COURSE:
				courseHold = (CourseHold) convertView.getTag();
				break;
			case USER:
				userHold = (UserHold) convertView.getTag();
				break;
			default:
				break;
			}
		}
		// Binding runs for new and recycled rows alike. data is set before the UI call so that
		// click handlers and follow callbacks see the item now shown.
		switch (type) {
		case TOP:
			setTopUI(topHold);
			break;
		case COURSE:
			courseHold.data = obj;
			setCourseUI(courseHold,obj);
			break;
		case USER:
			userHold.data = obj;
			setUserUI(userHold,obj);
			break;
		default:
			break;
		}
		return convertView;
	}

	
		/**
		 * Re-attaches the carousel view, then parses the ad list stored in SharedPreferences. The
		 * loop does not break, so the last entry of type 103 wins. If none matches, the holder
		 * keeps its previous ad and title.
		 */
		private void setTopUI(TopHold topHold) {
		setBinnerUI(topHold.ll_banner);
		Gson gson = new Gson();
		List<AdModel> adModels = gson.fromJson(SharedPreferenceUtils.getAD(activity), new TypeToken<List<AdModel>>() {}.getType());
		if (adModels == null) return; // none stored since a logout cleared "SanBox"
		for (AdModel ad : adModels) {
			if(ad.getType() == 103){
				topHold.ad = ad;
				topHold.tv_ad_title.setText(ad.getTitle());
			}
		}
	}
	
	
	private void setUserUI(UserHold userHold,Object obj) {
		HomePageModel user = (HomePageModel) obj;
		// A size suffix is appended to the avatar URL before loading with the rounded avatar
		// options.
		imageLoader.displayImage(user.getHeadimgurl()+"!_s120", userHold.iv_touxiang, options_head);//头像
		setExpertUI(user.getExpert(),userHold.iv_daren);//达人标志
		userHold.tv_user_nickname.setText(user.getNickname());//姓名
		// For example, 12 courses and 30 fans give "12教程/30粉丝".
		userHold.tv_course_and_fans.setText(user.getCourseNum() + "教程/" + user.getFansNum() + "粉丝");//教程数/粉丝数
		// A null or empty intro is replaced by a placeholder, and the result is always wrapped in
		// double quotes.
		String intro = TextUtils.isEmpty(user.getIntro()) ? "这个人很懒,什么都没有留下~" : user.getIntro();
		userHold.tv_user_intro.setText("\"" + intro + "\"");//个签
		setUserBgUI(userHold.iv_user_photo);//背景图片
		setAttentUI(user.getIsAttention(),userHold.btn_care);//关注按钮 已经关注/关注
	}
	
	/**
	 * Fifteen background drawables, picked in rotation by setUserBgUI.
	 */
	private int[] bg_user = new int[]{
			R.drawable.bg1,
			R.drawable.bg2,
			R.drawable.bg3,
			R.drawable.bg4,
			R.drawable.bg5,
			R.drawable.bg6,
			R.drawable.bg7,
			R.drawable.bg8,
			R.drawable.bg9,
			R.drawable.bg10,
			R.drawable.bg11,
			R.drawable.bg12,
			R.drawable.bg13,
			R.drawable.bg14,
			R.drawable.bg15
	};
	
	/**
	 * count grows on every user-row bind, so a background follows bind order, not the user. The
	 * first bind uses index 1, the 15th uses index 0, and a count of 16 wraps to bg2. The same
	 * user can get a different background after scrolling back.
	 */
	private int count = 0 ;
	private void setUserBgUI(ImageView iv_user_photo) {
		count++;
		iv_user_photo.setBackgroundResource(bg_user[count % bg_user.length]);
	}

	/**
	 * Only 1 shows the already-followed label; any other value shows the follow label.
	 */
	private void setAttentUI(int isAttention, Button btn_care) {
		if (isAttention == 1)
			btn_care.setText(R.string.already_care);
		else
			btn_care.setText(R.string.care);
	}

	/**
	 * Only the exact string "1" shows the badge; every other value hides it with GONE.
	 */
	private void setExpertUI(String expert,ImageView iv_daren) {
		if (expert.equals("1"))
			iv_daren.setVisibility(View.VISIBLE);
		else
			iv_daren.setVisibility(View.GONE);
	}

	private void setCourseUI(CourseHold courseHold, Object obj) {
		HomePageModel course = (HomePageModel) obj;
		// A wider size suffix is used for covers. The view count is turned into text by
		// concatenating an empty string.
		imageLoader.displayImage(course.getImgurl()+"!_s640", courseHold.iv_course_photo, options);
		courseHold.tv_course_title.setText(course.getTitle());
		courseHold.tv_course_nickname.setText("by "+course.getNickname());
		courseHold.tv_read_num.setText(course.getViews()+"");
		
	}

	/**
	 * The old contents are cleared first so that repeated header binds do not stack copies of the
	 * carousel view.
	 */
	private void setBinnerUI(LinearLayout ll_banner) {
		ll_banner.removeAllViews();
		ll_banner.addView(cycleViewPager.getView());
	}
	
	/**
	 * 首页banner滑动点击响应
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// Clicks are handled only while cycling. position is read as one-based, so position 1
			// reads banners[0]. Type "1" opens course or homework details with the number
			// Utils.getNumber takes from the remark, depending on which keyword the remark
			// contains. Type "2" opens ActivityBanner with the remark as URL. Other types do
			// nothing.
			if (cycleViewPager.isCycle()) {
				if(mainPage.getBanners().get(position - 1).getType().equals("1")){
					String courseId = mainPage.getBanners().get(position - 1).getRemark();
					int courseid = Utils.getNumber(courseId);
					if(courseId.contains("openCourse")){
						Intent intent = new Intent(activity , ActivityCourseDetails.class);
						intent.putExtra("courseId", courseid);
						activity.startActivity(intent);
					}else if(courseId.contains("openHomeWork")){
						Intent intent = new Intent(activity , ActivityHomeWorkDetail.class);
						intent.putExtra("homeworkId", courseid);
						activity.startActivity(intent);
					}
				}else if(mainPage.getBanners().get(position - 1).getType().equals("2")){
					Intent intent = new Intent(activity , ActivityBanner.class);
					intent.putExtra("url", mainPage.getBanners().get(position - 1).getRemark());
					intent.putExtra("intro", mainPage.getBanners().get(position - 1).getTitle());
					intent.putExtra("banner", mainPage.getBanners().get(position - 1));
					activity.startActivity(intent);
				}
			}

		}
	};
	
	/**
	 * 首页轮播控件
	 * @param activity
	 */
	private void reqBinner(final Activity activity) {
		// A null reply is ignored, and a failed reply shows its error message. A successful reply
		// with no banners leaves the earlier banners and carousel untouched.
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqBanner(activity, new RequestCallback() {
			
			@Override
			public void complete(WsResult ret) {
				if(ret != null){
					if(ret.isSucess()){
						if(!getListDataByKey(ret, "banners", ModelBanners.class).isEmpty()){
							mainPage.getBanners().clear();
							mainPage.getBanners().addAll(getListDataByKey(ret, "banners", ModelBanners.class));
							List<ModelBanners> banners = mainPage.getBanners();
							imgIdArray = new String[banners.size()];
							for(int i = 0 ; i < banners.size();i++){
								ModelBanners mb = banners.get(i);
								imgIdArray[i] = mb.getImgurl();
							}
							// One ADInfo per banner, in banner order, labelled with its index.
							infos.clear();
							for (int i = 0; i < imgIdArray.length; i++) {
								ADInfo info = new ADInfo();
								info.setUrl(imgIdArray[i]);
								info.setContent("图片-->" + i);
								infos.add(info);
							}
							
							// 首尾各补一张，供循环滑动衔接
							views.clear();
							// views gets the last image, then every image, then the first image.
							// With banners a, b, c it holds c, a, b, c, a, so the carousel can
							// wrap at both ends.
							if (activity != null) {
								views.add(ViewFactory.getImageView(activity,infos.get(infos.size() - 1).getUrl()));
							}
							for (int i = 0; i < infos.size(); i++) {
								views.add(ViewFactory.getImageView(activity,infos.get(i).getUrl()));
							}
							views.add(ViewFactory.getImageView(activity,infos.get(0).getUrl()));
							// The carousel is set to cycle and auto-advance every 5000 ms with a
							// centred indicator. notifyDataSetChanged then rebinds the header,
							// which re-adds the carousel view.
							cycleViewPager.setCycle(true);
							cycleViewPager.setData(views, infos, mAdCycleViewListener);
							cycleViewPager.setWheel(true);
							cycleViewPager.setTime(5000);
							cycleViewPager.setIndicatorCenter();
							notifyDataSetChanged();
						}
					}else{
						Utils.showMegInFragment(activity, ret.getErrorMessage());
					}
				}
				
				
			}
		});
		
	}
	
	
	/**
	 * 通过接口 返回数据的 key 将json转换成Collection数组
	 * 
	 * @param ret
	 * @param key
	 * @return
	 */
	public <T> List<T> getListDataByKey(WsResult ret, String key, Class<T> c) {
		// Casts the value under key to a list of maps. Each map becomes a new c made with its
		// no-argument constructor and filled by Utils.copyProperties. An entry that throws is
		// logged and skipped, so the result can be shorter than the source.
		List<Map<String, Object>> banners = (List<Map<String, Object>>) ret
				.getDataValue(key);
		List<T> bannerss = new ArrayList<T>();
		for (Map<String, Object> m : banners) {
			try {
				T t = c.newInstance();
				Utils.copyProperties(t, m);
				bannerss.add(t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bannerss;
	}
	
	/**
	 * 点赞
	 * 
	 * @param activity
	 * @param course
	 * @param imageView
	 */
	private void reqClickLike(
			final Activity activity,
			final HomePageModel course,
			final ImageView imageView) {
		// On success the liked icon is set and isLike becomes 1; on failure nothing changes.
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqClickLike(activity, course.getId(),
				new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							imageView.setBackgroundResource(R.drawable.view_icon_zuopinliebiao_yizan);
							course.setIsLike(1);
						}
					}
				});
	}
	
	/**
	 * 加关注
	 * @param activity
	 * @param user
	 * @param hold
	 */
	private void reqClickAttent(final Activity activity,final HomePageModel user,final UserHold hold) {
		// Before the reply arrives, the row may be recycled for another user. The identity check
		// then skips the button, but the model is still set to 1, so setAttentUI shows the right
		// label on the next bind.
		SanBoxService SBService = SanBoxService.getInstance();

		SBService.reqAttention(activity, user.getId(),new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							if (hold.data == user) {
								hold.btn_care.setText(R.string.already_care);
							}
							user.setIsAttention(1);
						}
					}
				});
	}
	
	/**
	 * 取消关注
	 * 
	 * @param activity
	 * @param user
	 * @param hold
	 */
	private void reqCencleAttent(final Activity activity,final HomePageModel user,final UserHold hold) {
		// Mirrors reqClickAttent but sets isAttention to 0 and restores the follow label.
		SanBoxService SBService = SanBoxService.getInstance();

		SBService.reqCencleAttention(activity, user.getId(),new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						if (ret.isSucess()) {
							if (hold.data == user) {
								hold.btn_care.setText(R.string.care);
							}
							user.setIsAttention(0);
						} 
					}
		});	
	}
	
	
	
	/**
	 * Holder for a course card. Tapping rl_course_bg opens course details with the id of the item
	 * currently bound.
	 */
	class CourseHold extends SanBoxHold {
		@SanBoxViewInject(R.id.item_new_course)
		LinearLayout item_new_course;
		@SanBoxViewInject(R.id.iv_course_photo)
		ImageView iv_course_photo;
		@SanBoxViewInject(R.id.tv_course_title)
		TextView tv_course_title;
		@SanBoxViewInject(R.id.tv_course_nickname)
		TextView tv_course_nickname;
		@SanBoxViewInject(R.id.tv_read_num)
		TextView tv_read_num;
		@SanBoxViewInject(R.id.rl_course_bg)
		RelativeLayout rl_course_bg;
		@SanBoxOnClick(R.id.rl_course_bg)
		public void rl_course_bg(View view) {
			Intent intent = new Intent(activity, ActivityCourseDetails.class);
			intent.putExtra("courseId", ((HomePageModel)data).getId());
			activity.startActivity(intent);
		}
	}

	/**
	 * Holder for a user card. It also serves as the hold argument in the follow callbacks, which
	 * compare its data with the user they changed.
	 */
	class UserHold extends SanBoxHold {
		
		@SanBoxViewInject(R.id.item_new_user)
		LinearLayout item_new_user;
		@SanBoxViewInject(R.id.iv_user_photo)
		ImageView iv_user_photo;
		
		@SanBoxViewInject(R.id.iv_touxiang)
		ImageView iv_touxiang; 

		@SanBoxViewInject(R.id.iv_daren)
		ImageView iv_daren;
		
		@SanBoxViewInject(R.id.tv_user_nickname)
		TextView tv_user_nickname;
		
		@SanBoxViewInject(R.id.tv_course_and_fans)
		TextView tv_course_and_fans;
		
		@SanBoxViewInject(R.id.tv_user_intro)
		TextView tv_user_intro;
		
		@SanBoxViewInject(R.id.btn_care)
		Button btn_care;
		
		@SanBoxViewInject(R.id.rl_user_bg)
		RelativeLayout rl_user_bg;
		
		
		
		/**
		 * Tapping the background image opens the user's detail page, passing the bound item's id
		 * as uid.
		 */
		@SanBoxOnClick(R.id.iv_user_photo)
		public void iv_user_photo(View v){
			Intent intent = new Intent(activity,ActivityStickUserDetails.class);
			intent.putExtra("uid",((HomePageModel)data).getId());
			activity.startActivity(intent);
		}
			

		/**
		 * Without a stored token the login screen opens instead. With one, isAttention 0 sends a
		 * follow request, and any other value sends an unfollow request.
		 */
		@SanBoxOnClick(R.id.btn_care)
		public void btn_care(View v) {
			String token = SharedPreferenceUtils.getToken(activity);
			if (!TextUtils.isEmpty(token)) {
				if(((HomePageModel)data).getIsAttention() == 0)
					reqClickAttent(activity, (HomePageModel)data, this);
				else
					reqCencleAttent(activity, (HomePageModel)data, this);
			} else {
				Intent intent = new Intent(activity, ActivityLogin.class);
				activity.startActivity(intent);
			}

		}
		
	}
	
	/**
	 * Holder for the header row. Its views are filled by setTopUI, and its click methods open
	 * search, coins, the expert list or the promoted ad.
	 */
	class TopHold extends SanBoxHold {
		@SanBoxViewInject(R.id.item_tuijian_top)
		LinearLayout item_tuijian_top;
		@SanBoxViewInject(R.id.ll_search)
		LinearLayout ll_search;
		@SanBoxViewInject(R.id.ll_get_coins)
		LinearLayout ll_get_coins;
		@SanBoxViewInject(R.id.ll_banner)
		LinearLayout ll_banner;
		@SanBoxViewInject(R.id.iv_laba)
		ImageView iv_laba;
		@SanBoxViewInject(R.id.vp_type)
		ViewPager vp_type;
		@SanBoxViewInject(R.id.ll_circle)
		LinearLayout ll_circle;
		@SanBoxViewInject(R.id.tv_ad_title)
		TextView tv_ad_title;
		/**
		 * ad is set only when setTopUI finds a type 103 entry. Until then, ll_sstt does
		 * nothing.
		 */
		AdModel ad;
		
		@SanBoxOnClick(R.id.ll_search)
		public void ll_search(View v){
			Intent intent = new Intent(activity,HomePageSearchActivity.class);
			activity.startActivity(intent);
		}
		/**
		 * Opens CollarGoldActivity only when a token is stored; otherwise it opens login.
		 */
		@SanBoxOnClick(R.id.ll_get_coins)
		public void ll_get_coins(View v){
			if (!TextUtils.isEmpty(SharedPreferenceUtils.getToken(activity)))
			{
				Intent intent = new Intent(activity,CollarGoldActivity.class);//首页界面领取icoins
				activity.startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(activity,ActivityLogin.class);//登录页面登录
				activity.startActivity(intent);
			}
		}
		/**
		 * Opens ActivityStickUsers with type "stickUsers"; no field is injected for
		 * rl_master_more.
		 */
		@SanBoxOnClick(R.id.rl_master_more)
		public void rl_master_more(View v){
			Intent intent = new Intent(activity , ActivityStickUsers.class);
			intent.putExtra("type", "stickUsers");
			activity.startActivity(intent);
		}
		@SanBoxOnClick(R.id.ll_sstt)
		public void ll_sstt(View v){
			if (ad == null) return;
			// Builds a ModelBanners from the ad, passing null for two fields and the ad URL last.
			// The intent's url then comes from that banner's getShareUrl.
			ModelBanners banner = new ModelBanners(ad.getId(), ad.getTitle(), ad.getIntro(), ad.getImgurl(), null, null, ad.getUrl());
			Intent intent = new Intent(activity , ActivityBanner.class);
			intent.putExtra("url", banner.getShareUrl());
			intent.putExtra("intro", banner.getIntro());
			intent.putExtra("banner",banner);
			activity.startActivity(intent);
		}
		
	}
}
