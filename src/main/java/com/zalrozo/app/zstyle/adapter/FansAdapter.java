/*
 * Lists a user's fans in up to two sections, new fans and all fans, each headed by a title row
 * only when its count is nonzero. The caller supplies the counts through
 * notifyDataSetChanged(olds, news). getCount, getItemViewType and getView all derive row positions
 * from these two fields. For the sections to line up, mList must hold the news new fans first,
 * followed by the rest. Each fan row has a follow button that calls SanBoxService to follow the
 * fan, or asks for confirmation first and then unfollows. Avatar taps open the fan's user details.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityStickUserDetails;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.FansModel;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.List;

//我的粉丝---适配器
public class FansAdapter extends SanBoxAdapter {

	/**
	 * View type ids; getViewTypeCount returns 3, so both 1 and 2 stay below it as the list view
	 * requires, and type 0 is never returned.
	 */
	private final int TITLE = 1;
	private final int CONTENT = 2;

	/**
	 * With both counts at their default 0, the list shows plain rows with no titles until
	 * notifyDataSetChanged(int, int) is called.
	 */
	private int olds = 0;
	private int news = 0;

	public FansAdapter(Activity activity, List list) {
		super(activity, list);
	}


	/**
	 * The counts are stored before the base refresh so that the list re-reads getCount and the
	 * view types under the new layout.
	 */
	public void notifyDataSetChanged(int olds, int news) {

		this.olds = olds;
		this.news = news;

		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// Each nonzero count adds one title row: with olds 5, news 2 and seven items the list has
		// 9 rows.
		if (olds == 0) {
			if (news == 0) {
				return mList.size();
			} else {
				return mList.size() + 1;
			}

		} else {
			if (news == 0) {
				return mList.size() + 1;
			} else {
				return mList.size() + 2;
			}

		}

	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {

		if (olds == 0) {
			if (news == 0) {
				return CONTENT;
			} else {
				if (position == 0) {
					return TITLE;
				} else {
					return CONTENT;
				}
			}

		} else {
			if (news == 0) {
				if (position == 0) {
					return TITLE;
				} else {
					return CONTENT;
				}
			} else {
				// When both sections exist, the first title is at 0, new fans fill 1..news and the
				// second title sits at news+1: with news 2 it lands at position 3.
				if (position == 0) {
					return TITLE;
				} else if (position == (news + 1)) {
					return TITLE;
				} else {
					return CONTENT;
				}
			}

		}

	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		TitleHold thold = null;
		FansHold fhold = null;

		int type = getItemViewType(position);

		FansModel fans = null;

		// 获取item 的值（跳过标题行）
		if (type == CONTENT) {
			// Maps a row position back to an mList index past the title rows: with news 2 and olds
			// 5, position 1 gives index 0, position 2 gives 1 and position 4 gives 2, skipping
			// both titles; with only one section the offset is 1.
			int index = position;
			if (news != 0 || olds != 0) {
				index = position - 1;
			}
			if (news != 0 && olds != 0 && position > news + 1) {
				index = position - 2;
			}
			fans = (FansModel) mList.get(index);
		}

		// A recycled view is cast by type, which relies on the list view only passing back a view
		// of the same type that getItemViewType reports.
		if (view == null) {

			switch (type) {

			case TITLE:

				thold = new TitleHold();

				view = View.inflate(activity, R.layout.item_fans_title, null);

				SanBoxViewUtils.inject(thold, view);

				view.setTag(thold);

				break;

			case CONTENT:

				fhold = new FansHold();

				view = View.inflate(activity, R.layout.item_fans_content, null);

				SanBoxViewUtils.inject(fhold, view);

				view.setTag(fhold);

				break;

			}

		} else {

			switch (type) {

			case TITLE:
				thold = (TitleHold) view.getTag();
				break;
			case CONTENT:
				fhold = (FansHold) view.getTag();
				break;
			}

		}

		switch (type) {

		case TITLE:

			// Position 0 with new fans gets the red "new fans (+n)" heading.
			if (news == 0) {

			}else{
				if(position == 0){
					thold.tv_title.setText("新的粉丝" + " (+" + news + ")");
					thold.tv_title.setTextColor(activity.getResources()
							.getColor(R.color.red));
				}

			}

			// This branch only applies to the second title, at news+1, when both sections exist;
			// it shows the all-fans count.
			if (news == 0) {

			} else {
				if (olds == 0) {

				} else {
					if(position == 0){

					}else{
						thold.tv_title.setText("所有粉丝" + " (" + olds
								+ ")");
						thold.tv_title.setTextColor(activity.getResources()
								.getColor(R.color.daren));
					}

				}
			}

			// With no new fans, the single title at position 0 shows the all-fans count instead.
			if (news == 0) {
				if (olds == 0) {

				} else {
					if(position == 0){
						thold.tv_title.setText("所有粉丝" + " (" + olds
								+ ")");
						thold.tv_title.setTextColor(activity.getResources()
								.getColor(R.color.daren));
					}

				}
			}

			break;

		case CONTENT:

			fhold.data = fans;

			Utils.loadImageHead(fans.getHeadimgurl() + "!_s128", fhold.iv_touxiang, activity, 30);
			
			// An expert value of "0" hides the badge and uses the daren colour for the name; any
			// other value shows the badge with a red name.
			if(fans.getExpert().equals("0")){
				
				fhold.iv_daren.setVisibility(View.GONE);
				fhold.tv_name.setTextColor(activity.getResources().getColor(R.color.daren));
				
			}else{
				fhold.iv_daren.setVisibility(View.VISIBLE);
				fhold.tv_name.setTextColor(activity.getResources().getColor(R.color.red));
				
			}

			fhold.tv_name.setText(fans.getNickname());
			fhold.tv_biaoqian.setText(fans.getIntro());

			// An isAttention value of 0 shows the follow icon; any other value shows the
			// already-followed icon.
			if (fans.getIsAttention() == 0) {
				fhold.iv_guanzhu
						.setBackgroundResource(R.drawable.view_jiaocheng_icon_jiaguanzhu);
			}else{
				fhold.iv_guanzhu
				.setBackgroundResource(R.drawable.view_jiaocheng_icon_yiguanzhu);
			}

			break;
		}

		return view;
	}



	// 被关注列表-标题
	class TitleHold extends SanBoxHold {
		@SanBoxViewInject(R.id.tv_title)
		TextView tv_title;
	}
	

	// 被关注列表-标签
	class FansHold extends SanBoxHold {

		// ================UI==========================
		@SanBoxViewInject(R.id.iv_touxiang)
		ImageView iv_touxiang;
		@SanBoxViewInject(R.id.iv_daren)
		ImageView iv_daren;
		@SanBoxViewInject(R.id.iv_guanzhu)
		ImageView iv_guanzhu;
		@SanBoxViewInject(R.id.tv_name)
		TextView tv_name;
		@SanBoxViewInject(R.id.tv_biaoqian)
		TextView tv_biaoqian;

		// ================Event===========================
		@SanBoxOnClick(R.id.iv_guanzhu)
		public void iv_guanzhu(View v) {

			// data is reset by getView on each bind, so this is the fan currently shown in the
			// row.
			final FansModel fans = (FansModel) data;

			if (fans.getIsAttention() == 0) {

				reqAttention(fans);
			} else {

				// Unfollowing needs confirmation: the neutral button, labelled 确定, sends the
				// request, and the positive button, labelled 取消, has no listener and only
				// dismisses the dialog; touching outside does not close it.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("提示");
				builder.setMessage("是否取消关注....");
				builder.setNeutralButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								reqCencleAttention(fans);

							}
						});

				builder.setPositiveButton("取消", null);

				AlertDialog dialog = builder.create();

				dialog.setCanceledOnTouchOutside(false);

				dialog.show();

			}

		}

		@SanBoxOnClick(R.id.iv_touxiang)
		public void iv_touxiang(View v) {

			FansModel fans = (FansModel) data;

			Intent intent = new Intent(activity,
					ActivityStickUserDetails.class);

			intent.putExtra("uid", fans.getId());

			activity.startActivity(intent);
		}

		// ===============Request=====================

		// 关注

		private void reqAttention(final FansModel fans) {

			final SanBoxService SBService = SanBoxService
					.getInstance();

			SBService.reqAttention(activity,
					fans.getId(), new RequestCallback() {

						@Override
						public void complete(WsResult ret) {

							// The model flag is always updated so later binds draw the right icon;
							// the icon itself is only changed if this holder still shows the same
							// fan, because the row may have been recycled while the request was
							// pending.
							if (ret.isSucess()) {

								fans.setIsAttention(1);

								if (data == fans) {
									iv_guanzhu
											.setBackgroundResource(R.drawable.view_jiaocheng_icon_yiguanzhu);
								}
							}

						}
					});

		}

		// 取消关注

		private void reqCencleAttention(final FansModel fans) {

			final SanBoxService SBService = SanBoxService
					.getInstance();

			SBService.reqCencleAttention(activity,
					fans.getId(), new RequestCallback() {

						@Override
						public void complete(WsResult ret) {

							if (ret.isSucess()) {

								// Same rule as for following: the model is always updated, but the
								// icon changes only if the row still shows this fan.
								fans.setIsAttention(0);

								if (data == fans) {
									iv_guanzhu
											.setBackgroundResource(R.drawable.view_jiaocheng_icon_jiaguanzhu);
								}
							}

						}
					});

		}

	}

}
