/*
 * Binds gold reward records to rows with a title built from the record type and intro, the date,
 * the amount prefixed with a plus sign, and a coloured status. The divider under each row is
 * indented 15dp, except under the last row, where it runs from the left edge.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.zstyle.model.GoldDetailModel;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.List;

public class GoldDetailAdapter extends SanBoxAdapter {

	public GoldDetailAdapter(Activity activity, List list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {

		GoldDetailModel goldDetail = (GoldDetailModel) mList.get(position);

		GoldDetailHold hold = null;

		if (view == null) {

			hold = new GoldDetailHold();

			view = View.inflate(activity, R.layout.item_gold_detail, null);

			SanBoxViewUtils.inject(hold, view);

			view.setTag(hold);

		} else {

			hold = (GoldDetailHold) view.getTag();

		}

		setTitleText(hold.tv_title, goldDetail);

		hold.tv_date.setText(goldDetail.getCreateTime());

		hold.tv_amount.setText("+" + goldDetail.getAmount());

		// A status of "2" means issued (green), "1" means pending (grey), and any other value,
		// including an unknown one, shows as failed (red).
		if(goldDetail.getStatus().equals("2")){
			hold.tv_status.setText("已发放");
			hold.tv_status.setTextColor(0xff72cba4);
		}else if(goldDetail.getStatus().equals("1")){
			hold.tv_status.setText("待发放");
			hold.tv_status.setTextColor(0xff999999);
		}else{
			hold.tv_status.setText("发放失败");
			hold.tv_status.setTextColor(0xfff94a4a);
		}
		
		// The divider's layout params are changed in place, so both branches must set the left
		// margin; otherwise a recycled row would keep the last row's zero indent.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hold.v_line.getLayoutParams();
		
		if(position == mList.size()-1){
			lp.setMargins(0,lp.topMargin,lp.rightMargin,lp.bottomMargin);
		}else{
			lp.setMargins(dp2px(15),lp.topMargin,lp.rightMargin,lp.bottomMargin);
		}
		
		return view;
	}

	/**
	 * Converts dp to pixels using the display density and truncates the result, for example 15dp
	 * at density 2.0 gives 30px.
	 */
	public int dp2px(int dip) {

		int dps = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, activity.getResources().getDisplayMetrics());

		return dps;
	}

	private void setTitleText(TextView tv, GoldDetailModel goldDetail) {

		String type = goldDetail.getType();
		String intro = goldDetail.getIntro();

		// Each known type code picks a phrase around the intro in 《》 and falls back to a
		// placeholder name when intro is empty; any other code shows the intro as it is.
		if (type.equals("201")) {// 发布教程

			if (TextUtils.isEmpty(intro)) {
				tv.setText("发布教程");
			} else {
				tv.setText("发布教程《" + intro + "》");
			}

		} else if (type.equals("301")) {// 发布作品

			if (TextUtils.isEmpty(intro)) {
				tv.setText("发布作品");
			} else {
				tv.setText("发布作品《" + intro + "》");
			}

		} else if (type.equals("401")) {// 评论教程

			if (TextUtils.isEmpty(intro)) {
				tv.setText("《未知教程》被评论");
			} else {
				tv.setText("《" + intro + "》被评论");
			}

		} else if (type.equals("402")) {// 评论作品

			if (TextUtils.isEmpty(intro)) {
				tv.setText("《未知作品》被评论");
			} else {
				tv.setText("《" + intro + "》被评论");
			}

		} else if (type.equals("502")) {// 点赞作品

			if (TextUtils.isEmpty(intro)) {
				tv.setText("《未知作品》被赞");
			} else {
				tv.setText("《" + intro + "》被赞");
			}

		} else if (type.equals("501")) {// 点赞教程
			
			if (TextUtils.isEmpty(intro)) {
				tv.setText("《未知教程》被赞");
			} else {
				tv.setText("《" + intro + "》被赞");
			}
			
		} else {
			
			tv.setText(intro);
		}

	}

	class GoldDetailHold extends SanBoxHold {

		@SanBoxViewInject(R.id.tv_title)
		TextView tv_title;
		@SanBoxViewInject(R.id.tv_date)
		TextView tv_date;
		@SanBoxViewInject(R.id.tv_amount)
		TextView tv_amount;
		@SanBoxViewInject(R.id.tv_status)
		TextView tv_status;

		@SanBoxViewInject(R.id.v_line)
		View v_line;

	}

}
