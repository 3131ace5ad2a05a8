/*
 * Profile screen fragment: it inflates its layout, fills annotated view fields and click handlers
 * through SanBoxViewUtils, then registers for sticky EventBus events. On activity creation and
 * each time it is shown again it asks SanBoxService for the user's own info and gold balance, and
 * the callbacks write nickname, signature, avatar and counters into the views. The draft badge
 * comes from locally stored drafts, and the bottom ad from a JSON list kept in shared preferences.
 * The toLogin flag is shared between the event handlers, onHiddenChanged and the user-info
 * callback, and decides whether an auth failure opens the login screen.
 */
package com.zalrozo.app.zstyle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityBanner;
import com.zalrozo.app.activity.ActivityDraft;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.activity.ActivityNewsList;
import com.zalrozo.app.activity.ActivitySetting;
import com.zalrozo.app.activity.ActivityStickUsers;
import com.zalrozo.app.activity.ActivityUserInfo;
import com.zalrozo.app.business.BusinessCourseDraft;
import com.zalrozo.app.model.ModelBanners;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.CollectionActivity;
import com.zalrozo.app.zstyle.activity.FansActivity;
import com.zalrozo.app.zstyle.activity.FeedBackActivity;
import com.zalrozo.app.zstyle.activity.MCourseActivity;
import com.zalrozo.app.zstyle.activity.MGoldActivity;
import com.zalrozo.app.zstyle.activity.MHomeworkActivity;
import com.zalrozo.app.zstyle.activity.MLikeActivity;
import com.zalrozo.app.zstyle.event.FragmentMineEvent;
import com.zalrozo.app.zstyle.event.UpdateMineEvent;
import com.zalrozo.app.zstyle.model.AdModel;
import com.zalrozo.app.zstyle.model.GetSelfUserInfoModel;
import com.zalrozo.app.zstyle.model.GoldInfoModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import com.zalrozo.app.zstyle.service.SanBoxUrl;

public class MineFragment extends Fragment {
	/**
	 * Host activity saved in onAttach; used as the Context for intents, preferences, service
	 * requests and image loading.
	 */
	private Activity activity;

	/**
	 * None of the annotated view fields is assigned anywhere else in this class;
	 * SanBoxViewUtils.inject(this) is what fills them.
	 */
	@SanBoxViewInject(text = R.string.m, value = R.id.tv_title)
	private TextView tv_title;

	@SanBoxViewInject(value = R.id.rl_msg, visibility = View.VISIBLE)
	private RelativeLayout rl_msg;
	@SanBoxViewInject(R.id.iv_new_info)
	private ImageView iv_new_info;
	@SanBoxViewInject(R.id.tv_new_fans_number)
	private TextView tv_new_fans_number;

	@SanBoxViewInject(R.id.tv_draft_box_number)
	private TextView tv_draft_box_number;
	@SanBoxViewInject(R.id.tv_gold_number)
	private TextView tv_gold_number;
	@SanBoxViewInject(R.id.tv_collection_number)
	private TextView tv_collection_number;
	@SanBoxViewInject(R.id.tv_care_number)
	private TextView tv_care_number;
	@SanBoxViewInject(R.id.tv_fans_number)
	private TextView tv_fans_number;

	@SanBoxViewInject(value = R.id.rl_set, visibility = View.VISIBLE)
	private RelativeLayout rl_set;
	@SanBoxViewInject(R.id.iv_touxiang_m)
	private ImageView iv_touxiang_m;
	@SanBoxViewInject(R.id.tv_nickname)
	private TextView tv_nickname;
	@SanBoxViewInject(R.id.tv_signature)
	private TextView tv_signature;

	@SanBoxViewInject(R.id.iv_bottom_ad)
	private ImageView iv_bottom_ad;

	/**
	 * Last ad of type 106 found by showAd; it stays null until one is found, and the bottom ad
	 * click does nothing while it is null.
	 */
	private AdModel ad;
	/**
	 * Built in the same loop pass that sets ad, so it is non-null whenever ad is non-null.
	 */
	private ModelBanners banner;

	/**
	 * Set in onCreateView and never reset, so once a view has been created, onHiddenChanged
	 * refreshes the badge and ad directly instead of after a 500 ms delay.
	 */
	private boolean isLoaded = false;

	/**
	 * True means an auth failure in reqGetSelfUserInfo opens the login screen. FragmentMineEvent
	 * clears it, and both a handled auth failure and each reshow set it back to true.
	 */
	private boolean toLogin = true;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isLoaded = true;
		View view = inflater.inflate(R.layout.activity_personal_details, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Injection must come first, because the calls below and the request callbacks write into
		// the injected views.
		SanBoxViewUtils.inject(this);
		// Registering sticky delivers any previously posted sticky events at once, so a
		// FragmentMineEvent can clear toLogin before the first user-info request is sent.
		EventBus.getDefault().registerSticky(this);

		reqGetSelfUserInfo();
		reqGoldInfo();

		showDraftTip();
		showAd();

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Pairs with registerSticky in onActivityCreated, so events reach this fragment only while
		// its view exists.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// On becoming visible, toLogin is re-armed and both server requests are sent again.
		if (!hidden) {
			toLogin = true;
			reqGetSelfUserInfo();
			reqGoldInfo();
			if (isLoaded) {
				showDraftTip();
				showAd();
			} else {
				// The Timer fires on its own background thread, so it only posts a message to
				// handle, which runs showDraftTip and showAd on the Looper of the thread that
				// created the fragment.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						handle.sendMessage(Message.obtain());
					}
				}, 500);
			}
		}
	}

	/**
	 * 加入延时
	 */
	private Handler handle = new Handler() {
		// The message content is ignored; any message triggers one badge and ad refresh.
		public void handleMessage(Message msg) {
			showDraftTip();
			showAd();
			super.handleMessage(msg);
		};
	};

	/**
	 * The annotation binds this method as the click handler of the given view id; the handlers
	 * below follow the same pattern.
	 */
	@SanBoxOnClick(R.id.rl_set)
	public void rl_set(View v) {
		Intent intent = new Intent(activity, ActivitySetting.class);
		startActivity(intent);
	}

	@SanBoxOnClick(R.id.rl_msg)
	public void rl_msg(View v) {
		Intent intent = new Intent(activity, ActivityNewsList.class);
		startActivity(intent);
	}

	@SanBoxOnClick(R.id.rl_user_info)
	public void rl_user_info(View v) {
		Intent intent = new Intent(activity, ActivityUserInfo.class);
		Bundle bundle = new Bundle();
		// The target receives both an int extra "type" = 1 from the bundle and a string extra
		// "activity" = "user".
		bundle.putInt("type", 1);
		intent.putExtras(bundle);
		intent.putExtra("activity", "user");
		startActivity(intent);
	}

	@SanBoxOnClick(R.id.rl_collection)
	public void rl_collection(View v) {
		Intent intent = new Intent(activity, CollectionActivity.class);
		startActivity(intent);
	}

	@SanBoxOnClick(R.id.rl_care)
	public void rl_care(View v) {
		// An empty stored token sends the user to login; otherwise the followed-users list opens
		// with type "getStar" and the stored user id.
		if (TextUtils.isEmpty(SharedPreferenceUtils.getToken(activity))) {
			Intent intent = new Intent(activity, ActivityLogin.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(activity, ActivityStickUsers.class);
			intent.putExtra("type", "getStar");
			intent.putExtra("uid", SharedPreferenceUtils.getUserId(activity));
			startActivity(intent);
		}
	}

	@SanBoxOnClick(R.id.rl_fans)
	public void rl_fans(View v) {
		Intent intent = new Intent(getActivity(), FansActivity.class);
		startActivity(intent);
	}

	@SanBoxOnClick(R.id.rl_gold)
	public void rl_gold(View v) {
		Intent intent = new Intent(activity, MGoldActivity.class);
		startActivity(intent);
	}

	// 我的课程
	@SanBoxOnClick(R.id.rl_mcourse)
	public void rl_mcourse(View v) {
		Intent intent = new Intent(activity, MCourseActivity.class);
		startActivity(intent);
	}

	// 草稿箱页面
	@SanBoxOnClick(R.id.rl_draft_box)
	public void rl_draft_box(View v) {
		Intent intent = new Intent(activity, ActivityDraft.class);
		startActivity(intent);
	}

	// 我的作业
	@SanBoxOnClick(R.id.rl_mhomework)
	public void rl_mhomework(View v) {
		Intent intent = new Intent(activity, MHomeworkActivity.class);
		startActivity(intent);
	}

	@SanBoxOnClick(R.id.rl_mlike)
	public void rl_mlike(View v) {
		Intent intent = new Intent(activity, MLikeActivity.class);
		startActivity(intent);
	}

	@SanBoxOnClick(R.id.rl_feedback)
	public void rl_feedback(View v) {
		Intent intent = new Intent(activity, FeedBackActivity.class);
		startActivity(intent);
	}

	@SanBoxOnClick(R.id.iv_bottom_ad)
	public void iv_bottom_ad(View v) {
		// A stored ad means banner was built in the same showAd pass, so its getters are safe to
		// call here.
		if (ad != null) {
			Intent intent = new Intent(activity, ActivityBanner.class);
			intent.putExtra("url", banner.getShareUrl());
			intent.putExtra("intro", banner.getIntro());
			intent.putExtra("banner", banner);
			startActivity(intent);
		}
	}

	/**
	 * Called from the user-info success callback; it fills the avatar, text fields, counters and
	 * badges from the server model.
	 */
	private void showUserInfoUI(GetSelfUserInfoModel getSelfUserInfoModel) {
		showHeadImageUI(getSelfUserInfoModel.getHeadimgurl());

		// Only null values are replaced by the default text; an empty string is shown as is.
		tv_nickname.setText(getSelfUserInfoModel.getNickname() == null ? "闪闪"
				: getSelfUserInfoModel.getNickname());
		tv_signature.setText(getSelfUserInfoModel.getIntro() == null ? "这个人很懒,什么都没有留下~"
				: getSelfUserInfoModel.getIntro());

		tv_collection_number.setText(getSelfUserInfoModel.getFavoriteNum() + ""); // 收藏
		tv_care_number.setText(getSelfUserInfoModel.getStarNum() + ""); // 明星个数
		tv_fans_number.setText(getSelfUserInfoModel.getFansNum() + ""); // 粉丝个数

		// The new-info dot shows when either the server-reported message count or the service's
		// local unread total is above zero.
		if (getSelfUserInfoModel.getNewMessageCount() > 0
				|| SanBoxService.getInstance().getUnreadMsgCountTotal() > 0) {
			iv_new_info.setVisibility(android.view.View.VISIBLE);
		} else {
			iv_new_info.setVisibility(android.view.View.GONE);
		}

		// 新增粉丝个数
		if (getSelfUserInfoModel.getNewFansCount() > 0) {
			tv_new_fans_number.setVisibility(android.view.View.VISIBLE);
			tv_new_fans_number.setText(getSelfUserInfoModel.getNewFansCount()
					+ "");

		} else {
			tv_new_fans_number.setVisibility(android.view.View.GONE);
		}

		// 圆形展示
		ViewTreeObserver vto = tv_new_fans_number.getViewTreeObserver();
		// A new listener is added on each call and removes itself on its first layout pass, so it
		// runs once per call. Both branches set height to the width, so a 30x20 badge becomes
		// 30x30 and a 20x30 badge becomes 20x20.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				tv_new_fans_number.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				int with = tv_new_fans_number.getWidth();
				int height = tv_new_fans_number.getHeight();
				if (with > height) {
					height = with;
				} else {
					height = with;
				}
				tv_new_fans_number.setWidth(with);
				tv_new_fans_number.setHeight(height);

			}
		});

	}

	/**
	 * 展示金币UI
	 * 
	 * @param goldInfoModel
	 */
	private void showGoldInfoUI(GoldInfoModel goldInfoModel) {
		// Shows the valid gold amount as text; called only from a successful gold request.
		tv_gold_number.setText(goldInfoModel.getValidAmount() + ""); // 金币
	}

	private void showHeadImageUI(String str) {
		// A null or empty URL falls back to the bundled default head image.
		if (str == null || str.equals("")) {
			Utils.loadImageHead("drawable://" + R.drawable.maoyang1,
					iv_touxiang_m, activity, 62);
		} else {
			// A URL containing SanBoxUrl.Url without ".jpeg" or ".JPG" gets "!_s240" appended,
			// unless it contains ".webp", which uses the default image. For example, a "….png" or
			// "….jpg" URL on that host gets the suffix. URLs from any other host load unchanged.
			if (str.contains(SanBoxUrl.Url)
					&& !str.contains(".jpeg")
					&& !str.contains(".JPG")) {
				if (str.contains(".webp")) {
					Utils.loadImageHead("drawable://" + R.drawable.maoyang1,
							iv_touxiang_m, activity, 62);
				} else {
					Utils.loadImageHead(str + "!_s240", iv_touxiang_m,
							activity, 62);
				}
			} else {
				Utils.loadImageHead(str, iv_touxiang_m, activity, 62);
			}
		}
	}

	/**
	 * Counts every stored course draft for the saved user id, creating a new BusinessCourseDraft
	 * on each call; a user id of 0 yields 0 without a query.
	 */
	private int getDraftNum() {
		BusinessCourseDraft businessCourseDraft = new BusinessCourseDraft(
				activity);
		int userId = SharedPreferenceUtils.getUserId(activity);
		if (userId != 0) {
			return businessCourseDraft.getAllCourseDraft(userId).size();
		}
		return 0;
	}

	private void showDraftTip() {
		// The badge shows the count when it is positive and is hidden at zero.
		if (getDraftNum() > 0) {
			tv_draft_box_number.setText(getDraftNum() + "");
			tv_draft_box_number.setVisibility(View.VISIBLE);
		} else {
			tv_draft_box_number.setVisibility(View.GONE);
		}
	}

	private void showAd() {
		// Parses the stored ad JSON into a list; a null result stops the method before the loop.
		Gson gson = new Gson();
		List<AdModel> ads = gson.fromJson(SharedPreferenceUtils.getAD(activity),
				new TypeToken<List<AdModel>>() {
				}.getType());
		if (ads == null) return; // none stored since a logout cleared "SanBox"
		// Each type-106 ad overwrites ad and banner and displays its image, so the last match
		// wins. When none match, the earlier values stay.
		for (AdModel ad : ads) {
			if (ad.getType() == 106) {
				this.ad = ad;
				banner = new ModelBanners(ad.getId(), ad.getTitle(),
						ad.getIntro(), ad.getImgurl(),
						null, null, ad.getUrl());
				BitmapUtils bitmapUtils = new BitmapUtils(activity);
				bitmapUtils.display(iv_bottom_ad, ad.getImgurl());
			}
		}

	}

	/**
	 * A success converts the result and fills the UI. An auth failure opens login with type 3 only
	 * if toLogin is set, then sets it back to true, so one FragmentMineEvent suppresses at most
	 * one redirect. Other failures are ignored.
	 */
	private void reqGetSelfUserInfo() {
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqGetSelfUserInfo(activity, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					GetSelfUserInfoModel getSelfUserInfoModel = Utils
							.wsConvertData(ret, GetSelfUserInfoModel.class);
					showUserInfoUI(getSelfUserInfoModel);
				} else if (ret.isAuthFail()) {
					if (toLogin) {
						Intent intent = new Intent(activity,
								ActivityLogin.class);
						intent.putExtra("type", 3);
						activity.startActivity(intent);
					}
					toLogin = true;
				}
			}
		});
	}

	/**
	 * Only a successful result updates the gold count; failures leave the previous value on
	 * screen.
	 */
	private void reqGoldInfo() {
		SanBoxService SBService = SanBoxService.getInstance();
		SBService.reqGoldInfo(activity, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					GoldInfoModel goldInfoModel = Utils.wsConvertData(ret,
							GoldInfoModel.class);
					showGoldInfoUI(goldInfoModel);
				}
			}
		});
	}

	/**
	 * EventBus finds handlers by the onEvent method name and dispatches by parameter type; these
	 * run on the posting thread.
	 */
	public void onEvent(FragmentMineEvent event) {
		toLogin = false;
	}

	/**
	 * Refreshes user info, gold and the draft badge, but not the ad.
	 */
	public void onEvent(UpdateMineEvent event) {
		reqGetSelfUserInfo();
		reqGoldInfo();
		showDraftTip();
		SanBoxService.getInstance().getUnreadMsgCountTotal();// 未读消息
	}
}
