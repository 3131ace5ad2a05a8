/*
 * Binds homework works to row views showing a photo sized from the screen width, the intro, the
 * creation time, the photo and view counts, and a like icon. Each row view that getView hands out
 * is remembered in views, so showDel and hideDel can show or hide the delete icon on all of them
 * and shake each one. The MHomeworkHold kept as each view's tag holds the current model in data.
 * Its handlers open the detail screen, send a like or open login when no token is saved, and,
 * after a confirm dialog, delete the work through SanBoxService and drop it from mList.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.activity.ActivityLogin;
import com.zalrozo.app.model.ModelHomeworkP;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.AnimationUtils;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class MHomeworkAdapter extends SanBoxAdapter {
	/**
	 * Each row view returned by getView is added here and never removed, so this list is what
	 * showDel and hideDel walk, including views that have since been reused for other positions.
	 */
	private List<View> views = new ArrayList<View>();

	@SuppressWarnings("rawtypes")
	public MHomeworkAdapter(Activity activity, List list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ModelHomeworkP homework = (ModelHomeworkP) mList.get(position);
		MHomeworkHold hold;
		if (convertView == null) {
			hold = new MHomeworkHold();
			convertView = View.inflate(activity, R.layout.item_water_homework, null);
			SanBoxViewUtils.inject(hold, convertView);
			convertView.setTag(hold);
		} else {
			hold = (MHomeworkHold) convertView.getTag();
		}
		hold.data = homework;
		// Photo height comes from the screen width less a 15dp margin, halved and divided by 1.16.
		// For example, with w = 1035, the integer division w / 2 gives 517, and 517 / 1.16 ≈
		// 445.7, which is cast to a height of 445.
		int w = activity.getWindowManager().getDefaultDisplay().getWidth() - Utils.dip2px(activity, 15.0F);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (w / 2 / 1.16));
		hold.iv_photo.setLayoutParams(params);
		Utils.loadImageAll(homework.getImgurl(), hold.iv_photo, 320);
		hold.tv_intro.setText(homework.getIntro());
		// tv_name is given the creation time, not a name.
		hold.tv_name.setText(homework.getCreateTime());
		hold.tv_photo_num.setText(homework.getImgsize() + "");
		hold.tv_read_num.setText(homework.getViews() + "");
		setLikeUI(hold.iv_zan, homework.getIsLike());
		// A row is recorded after it is bound, so it takes part in showDel and hideDel once it has
		// been shown at least once.
		addView(convertView);
		return convertView;
	}

	private void setLikeUI(View v, int isLike) {
		if (isLike == 1) {
			v.setBackgroundResource(R.drawable.view_icon_zuopinliebiao_yizan);
		} else {
			v.setBackgroundResource(R.drawable.view_icon_zuopinliebiao_weizan);
		}
	}

	/**
	 * Only views already recorded are reached. A row inflated later keeps the iv_del visibility
	 * its layout gives it until showDel runs again.
	 */
	public void showDel() {
		for (View v : views) {
			v.findViewById(R.id.iv_del).setVisibility(View.VISIBLE);
			AnimationUtils.getInstance().startShake(v, 5);
		}
	}

	/**
	 * Like showDel, this also shakes every view with the same argument of 5.
	 */
	public void hideDel() {
		for (View v : views) {
			v.findViewById(R.id.iv_del).setVisibility(View.GONE);
			AnimationUtils.getInstance().startShake(v, 5);
		}
	}

	/**
	 * A view is stored only if no held view has an equal hashCode, so a recycled view that getView
	 * returns again is not stored twice. With an empty list, the view is added without a search.
	 */
	private void addView(View v) {
		if (views.size() != 0) {
			boolean has = false;
			for (View view : views) {
				if (view.hashCode() == v.hashCode()) {
					has = true;
					break;
				}
			}
			if (!has) {
				views.add(v);
			}
		} else {
			views.add(v);
		}
	}

	class MHomeworkHold extends SanBoxHold {
		@SanBoxViewInject(R.id.iv_photo)
		private ImageView iv_photo;
		@SanBoxViewInject(R.id.iv_zan)
		private ImageView iv_zan;
		@SanBoxViewInject(R.id.tv_intro)
		private TextView tv_intro;
		@SanBoxViewInject(R.id.tv_name)
		private TextView tv_name;
		@SanBoxViewInject(R.id.tv_photo_num)
		private TextView tv_photo_num;
		@SanBoxViewInject(R.id.tv_read_num)
		private TextView tv_read_num;
		@SanBoxViewInject(R.id.iv_del)
		private ImageView iv_del;

		@SanBoxOnClick(R.id.ll_all)
		public void ll_all(View v) {
			Intent intent = new Intent(activity, ActivityHomeWorkDetail.class);
			intent.putExtra("homeworkId", ((ModelHomeworkP) data).getId());
			activity.startActivity(intent);
		}

		@SanBoxOnClick(R.id.iv_zan)
		public void iv_zan(final View v) {
			// With no saved token, no like request is sent and the login screen opens instead.
			if (TextUtils.isEmpty(SharedPreferenceUtils.getToken(activity))) {
				Intent intent = new Intent(activity, ActivityLogin.class);
				activity.startActivity(intent);
			} else {
				SanBoxService SBService = SanBoxService.getInstance();
				// The model is captured before the request because the holder's data may be
				// rebound to another row's model before the callback runs. The check in the
				// callback relies on this capture.
				final ModelHomeworkP homework = (ModelHomeworkP) data;
				SBService.reqLikeHomeWork(activity, homework.getId(), new RequestCallback() {
					@Override
					public void complete(WsResult ret) {
						// Only on success are the model and, while the row still shows it, the
						// clicked view's icon switched to liked. A failure leaves both unchanged.
						if (ret.isSucess()) {
							homework.setIsLike(1);
							if (data == homework) {
								v.setBackgroundResource(R.drawable.view_icon_zuopinliebiao_yizan);
							}
						}
					}
				});
			}
		}

		@SanBoxOnClick(R.id.iv_del)
		public void iv_del(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("提示");
			builder.setMessage("是否要删除该作品....");
			builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SanBoxService SBService = SanBoxService.getInstance();
					// The model is read when the user confirms, and this captured object is what
					// gets removed from mList on success, even if the row has been rebound by
					// then.
					final ModelHomeworkP homework = (ModelHomeworkP) data;
					SBService.reqDeleteHomework(activity, homework.getId(), new RequestCallback() {
						@Override
						public void complete(WsResult ret) {
							if (ret.isSucess()) {
								// Removes the confirmed model and redraws the list. An auth failure
								// opens login, and any other failure shows the server's message.
								mList.remove(homework);
								notifyDataSetChanged();
							} else {
								if (ret.isAuthFail()) {
									Intent intent = new Intent(activity, ActivityLogin.class);
									activity.startActivity(intent);
								} else {
									SanBoxToast.makeText(activity, ret.getErrorMessage(), Toast.LENGTH_LONG, SanBoxToast.ToastView.type1).show();
								}
							}
						}
					});
				}
			});
			// The cancel button has no listener, so it only closes the dialog without sending
			// anything.
			builder.setPositiveButton("取消", null);
			AlertDialog dialog = builder.create();
			// Touches outside don't dismiss the dialog, so only its two buttons close it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

}
