/*
 * Binds each ModelStickUser in the supplied list to an item_first_user row showing avatar, sex
 * icon, course and fan counts, intro, name, expert badge and a checkbox. The checkbox state comes
 * from a map keyed by row position, which the caller owns and can change between redraws. Rows are
 * recycled through a ViewHolder kept in the view tag, so each per-row field is written on every
 * getView call.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelStickUser;
import com.zalrozo.app.tool.Utils;

import java.util.List;
import java.util.Map;

public class AdapterFirstkUsers extends AdapterBase {

	private List<ModelStickUser> stickUsers;
	private Context mContext;
	/**
	 * Checked state per row position; a new value shows up the next time that row is bound.
	 */
	private Map<Integer, Boolean> flags;

	/**
	 * The same list goes to the base class and is also kept here as stickUsers.
	 */
	public AdapterFirstkUsers(Context context, List list, Map<Integer, Boolean> flags) {
		super(context, list);
		this.mContext = context;
		this.stickUsers = list;
		this.flags = flags;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Child views are looked up only when a row is first inflated. A recycled row reuses its
		// holder, so anything set below must be set in every branch, or the previous row's data
		// stays visible.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_first_user, null);
			holder.iv_touxiang = (ImageView) convertView
					.findViewById(R.id.iv_touxiang);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_biaoqian = (TextView) convertView
					.findViewById(R.id.tv_biaoqian);
			holder.iv_daren = (ImageView) convertView
					.findViewById(R.id.iv_daren);
			holder.iv_touxiang_bg = (ImageView) convertView
					.findViewById(R.id.iv_touxiang_bg);
			holder.tv_course_num = (TextView) convertView
					.findViewById(R.id.tv_course_num);
			// This frame is the same for every row, so it is set once at inflation rather than on
			// each bind.
			holder.iv_touxiang_bg.setBackgroundResource(R.drawable.view_touxiang);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ModelStickUser mu = stickUsers.get(position);
		// Sex "1" shows the boy icon and any other non-null value shows the girl icon. When sex is
		// null the icon is cleared.
		if (mu.getSex()!=null) {
			if (mu.getSex().equals("1")) {
				holder.iv_sex.setBackgroundResource(R.drawable.sex_boy);
			} else {
				holder.iv_sex.setBackgroundResource(R.drawable.sex_girl);
			}
		} else {
			holder.iv_sex.setBackgroundResource(0);
		}
		// For example, a user with 3 courses and 12 fans shows "教程3/粉丝12".
		holder.tv_course_num.setText("教程" + mu.getCourseNum() + "/粉丝"
				+ mu.getFansNum());
		
		Utils.loadheadAll(mu.getHeadimgurl(), holder.iv_touxiang);
		
		if (mu.getIntro()!=null&&!"".equals(mu.getIntro())) {
			holder.tv_biaoqian.setText(mu.getIntro());
		} else {
			holder.tv_biaoqian.setText("这个人很懒,什么都没写.");
		}
		if (mu.getNickname()!=null&&!mu.getNickname().equals("")) {
			holder.tv_name.setText(mu.getNickname());
		} else {
			// With no nickname the id is shown instead: id 42 gives "闪闪(42)".
			holder.tv_name.setText("闪闪(" + mu.getId() + ")");
		}

		// Both branches set the badge visibility and the name colour, so a recycled expert row is
		// fully reset for a non-expert user.
		if (mu.getExpert()!=null&&mu.getExpert().equals("1")) {
			holder.iv_daren.setVisibility(View.VISIBLE);
			holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.red));
		} else {
			holder.iv_daren.setVisibility(View.GONE);
			holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.daren));
		}
		
		// The Boolean is unboxed into setChecked, so the map needs an entry for every displayed
		// position; a missing entry returns null and throws NullPointerException.
		holder.cb.setChecked(flags.get(position));
		return convertView;
	}

	public class ViewHolder {
		public View view;
		public Context context;
		public CheckBox cb;
		public ImageView iv_touxiang;
		public ImageView iv_sex;
		public TextView tv_name;
		public TextView tv_biaoqian;
		public TextView tv_course_num;
		public ImageView iv_daren;
		public ImageView iv_touxiang_bg;
		public ModelStickUser modelStickUser;
	}

}
