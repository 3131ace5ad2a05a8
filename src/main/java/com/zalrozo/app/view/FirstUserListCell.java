/*
 * Builds one user row with a checkbox. The constructor inflates item_first_user, looks up its
 * views and tags the view with the cell so a list adapter can reuse it. setModelCourse fills the
 * row from a ModelStickUser: the sex icon, course and fan counts, checkbox state, head image,
 * intro or fallback text, and a nickname or uid-based name colored by the expert flag.
 */
package com.zalrozo.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelStickUser;
import com.zalrozo.app.tool.Utils;

/**
 * 用户列表单元格
 * 
 */
public class FirstUserListCell {

	private Context context;

	private View view;
	private ImageView iv_touxiang;
	private CheckBox cb;
	private ImageView iv_sex;
	private TextView tv_name;
	private TextView tv_biaoqian;
	private ImageView iv_daren;// 达人标识
	private ImageView iv_touxiang_bg;
	private TextView tv_course_num;

	private ModelStickUser modelStickUser;

	/**
	 * 构造函数
	 * 
	 * @param c
	 *            上下文
	 */
	public FirstUserListCell(Context c) {

		// Used to inflate the row and to read the name colors.
		this.context = c;

		view = LayoutInflater.from(context).inflate(R.layout.item_first_user,
				null);

		iv_touxiang = (ImageView) view.findViewById(R.id.iv_touxiang);
		cb = (CheckBox) view.findViewById(R.id.cb);
		iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_biaoqian = (TextView) view.findViewById(R.id.tv_biaoqian);
		iv_daren = (ImageView) view.findViewById(R.id.iv_daren);
		iv_touxiang_bg = (ImageView) view.findViewById(R.id.iv_touxiang_bg);
		tv_course_num = (TextView) view.findViewById(R.id.tv_course_num);

		// The frame drawable does not depend on the bound user, so it is set once here rather than
		// on every bind.
		iv_touxiang_bg.setBackgroundResource(R.drawable.view_touxiang);

		view.setTag(this);

	}

	/**
	 * 获取View
	 * 
	 * @return 列表界面
	 */
	public View getView() {
		return view;
	}

	/**
	 * 绑定数据
	 * 
	 * @param modelStickUser
	 *            数据
	 * @param chooseed
	 *            是否选中
	 */
	public void setModelCourse(ModelStickUser modelStickUser, boolean chooseed, final int pos) {
		this.modelStickUser = modelStickUser;

		// Sex "1" gets sex_boy and any other non-null value gets sex_girl. A null sex clears the
		// icon.
		if (modelStickUser.getSex() != null) {
			if (modelStickUser.getSex().equals("1")) {
				iv_sex.setBackgroundResource(R.drawable.sex_boy);
			} else {
				iv_sex.setBackgroundResource(R.drawable.sex_girl);
			}
		} else {
			iv_sex.setBackgroundResource(0);
		}

		// For example, courseNum 3 and fansNum 10 give "教程3/粉丝10".
		tv_course_num.setText("教程" + modelStickUser.getCourseNum() + "/粉丝"
				+ modelStickUser.getFansNum());
		
		
		// The checked state comes from chooseed on every bind, so a reused row shows the caller's
		// choice and not the previous user's.
		cb.setChecked(chooseed);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				cb.isChecked();
				
			}
		});

		Utils.loadheadAll(modelStickUser.getHeadimgurl(), iv_touxiang);

		// A null or empty intro shows the fixed fallback sentence.
		if (modelStickUser.getIntro() != null
				&& !"".equals(modelStickUser.getIntro())) {
			tv_biaoqian.setText(modelStickUser.getIntro());
		} else {
			tv_biaoqian.setText("这个人很懒,什么都没写.");
		}

		if (modelStickUser.getNickname() != null
				&& !modelStickUser.getNickname().equals("")) {
			tv_name.setText(modelStickUser.getNickname());
		} else {
			// Without a nickname the id is shown instead; for example, id 7 becomes "闪闪(7)".
			tv_name.setText("闪闪(" + modelStickUser.getId() + ")");
		}

		// Expert "1" shows the badge and a red name; null or any other value hides the badge and
		// uses the daren color.
		if (modelStickUser.getExpert() != null
				&& modelStickUser.getExpert().equals("1")) {
			iv_daren.setVisibility(View.VISIBLE);
			tv_name.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			iv_daren.setVisibility(View.GONE);
			tv_name.setTextColor(context.getResources().getColor(
					R.color.daren));
		}

	}

}
