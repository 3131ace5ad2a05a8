/*
 * Picks a course difficulty (one to five icons) and a duration (four labels) for
 * ActivityCourseNew, which holds the shared values in static fields. bindData copies
 * ActivityCourseNew.min and nandu into local fields and paints the current choice. Taps change
 * only the local copies and the visuals. "确定" writes both back and sets isSave, but only once both
 * are non-zero. Back closes the screen and discards the edits.
 */
package com.zalrozo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;

import java.util.ArrayList;
import java.util.List;

public class ActivityCouseTime extends ActivityFrame {
	private TextView tv_back;
	private TextView tv_title;
	private TextView tv_top_right;
	private TextView tv_30min;
	private TextView tv_1hour;
	private TextView tv_2hour;
	private TextView tv_3hour;
	private ImageView iv_difficulty1;
	private ImageView iv_difficulty2;
	private ImageView iv_difficulty3;
	private ImageView iv_difficulty4;
	private ImageView iv_difficulty5;

	private List<TextView> tv_mins;
	private List<ImageView> iv_difficultys;
	/**
	 * A choice code from 1 to 4 that selects one of tv_30min, tv_1hour, tv_2hour and tv_3hour, not
	 * a count of minutes; 0 means nothing is chosen yet.
	 */
	private int min = 0;
	/**
	 * The number of filled difficulty icons, from 1 to 5; 0 means no difficulty is chosen yet.
	 */
	private int nandu = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_time);
		// Views must be found before bindData paints them and before listeners are attached.
		initView();
		bindData();
		bindListener();
	}

	private void bindListener() {
		tv_back.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);

		tv_30min.setOnClickListener(this);
		tv_1hour.setOnClickListener(this);
		tv_2hour.setOnClickListener(this);
		tv_3hour.setOnClickListener(this);

		iv_difficulty1.setOnClickListener(this);
		iv_difficulty2.setOnClickListener(this);
		iv_difficulty3.setOnClickListener(this);
		iv_difficulty4.setOnClickListener(this);
		iv_difficulty5.setOnClickListener(this);
	}

	private void bindData() {

		// Working on copies is what lets the back button discard changes: the static fields change
		// only on confirm.
		min = ActivityCourseNew.min;
		nandu = ActivityCourseNew.nandu;

		iv_difficultys = new ArrayList<ImageView>();

		iv_difficultys.add(iv_difficulty1);
		iv_difficultys.add(iv_difficulty2);
		iv_difficultys.add(iv_difficulty3);
		iv_difficultys.add(iv_difficulty4);
		iv_difficultys.add(iv_difficulty5);

		tv_mins = new ArrayList<TextView>();

		tv_mins.add(tv_30min);
		tv_mins.add(tv_1hour);
		tv_mins.add(tv_2hour);
		tv_mins.add(tv_3hour);

		tv_title.setText("难度时长");
		tv_back.setText("上一步");
		tv_top_right.setText("确定");

		// Assumes ActivityCourseNew.nandu is between 0 and 5. A larger value would index past the
		// five-element list. Example: nandu 3 fills icons 0 to 2.
		for (int i = 0; i < ActivityCourseNew.nandu; i++) {
			iv_difficultys.get(i).setBackgroundResource(R.drawable.difficulty);
		}

		// The remaining icons are drawn empty, so nandu 3 leaves icons 3 and 4 unfilled and nandu
		// 0 leaves all five empty.
		for (int i = ActivityCourseNew.nandu; i < 5; i++) {
			iv_difficultys.get(i).setBackgroundResource(R.drawable.difficulty_n);
		}

		for (int i = 0; i < tv_mins.size(); i++) {
			// The label at index min − 1 turns green and the rest grey. For example, min 3
			// highlights tv_2hour, and min 0 leaves all four grey.
			if (ActivityCourseNew.min == i + 1) {
				tv_mins.get(i).setTextColor(getResources().getColor(R.color.green));
			} else {
				tv_mins.get(i).setTextColor(getResources().getColor(R.color.greyx));
			}
		}
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_30min = (TextView) findViewById(R.id.tv_30min);
		tv_1hour = (TextView) findViewById(R.id.tv_1hour);
		tv_2hour = (TextView) findViewById(R.id.tv_2hour);
		tv_3hour = (TextView) findViewById(R.id.tv_3hour);
		iv_difficulty1 = (ImageView) findViewById(R.id.iv_difficulty1);
		iv_difficulty2 = (ImageView) findViewById(R.id.iv_difficulty2);
		iv_difficulty3 = (ImageView) findViewById(R.id.iv_difficulty3);
		iv_difficulty4 = (ImageView) findViewById(R.id.iv_difficulty4);
		iv_difficulty5 = (ImageView) findViewById(R.id.iv_difficulty5);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_top_right:
			// Zero marks an unmade choice, so both a difficulty and a duration must have been
			// tapped, or must have been set on entry.
			if (min != 0 && nandu != 0) {
				ActivityCourseNew.min = min;
				ActivityCourseNew.nandu = nandu;
				// Only this path sets isSave; leaving through tv_back never touches any of the
				// three static fields.
				ActivityCourseNew.isSave = true;
				finish();
			} else {
				showMsg("请选择难度和时长!");
			}
			break;
		// Each difficulty case fills every icon up to and including the tapped one, then stores
		// that icon's position as nandu.
		case R.id.iv_difficulty1:
			iv_difficulty1.setBackgroundResource(R.drawable.difficulty);
			iv_difficulty2.setBackgroundResource(R.drawable.difficulty_n);
			iv_difficulty3.setBackgroundResource(R.drawable.difficulty_n);
			iv_difficulty4.setBackgroundResource(R.drawable.difficulty_n);
			iv_difficulty5.setBackgroundResource(R.drawable.difficulty_n);
			nandu = 1;
			break;
		case R.id.iv_difficulty2:
			iv_difficulty1.setBackgroundResource(R.drawable.difficulty);
			iv_difficulty2.setBackgroundResource(R.drawable.difficulty);
			iv_difficulty3.setBackgroundResource(R.drawable.difficulty_n);
			iv_difficulty4.setBackgroundResource(R.drawable.difficulty_n);
			iv_difficulty5.setBackgroundResource(R.drawable.difficulty_n);
			nandu = 2;
			break;
		case R.id.iv_difficulty3:
			iv_difficulty1.setBackgroundResource(R.drawable.difficulty);
			iv_difficulty2.setBackgroundResource(R.drawable.difficulty);
			iv_difficulty3.setBackgroundResource(R.drawable.difficulty);
			iv_difficulty4.setBackgroundResource(R.drawable.difficulty_n);
			iv_difficulty5.setBackgroundResource(R.drawable.difficulty_n);
			nandu = 3;
			break;
		case R.id.iv_difficulty4:
			iv_difficulty1.setBackgroundResource(R.drawable.difficulty);
			iv_difficulty2.setBackgroundResource(R.drawable.difficulty);
			iv_difficulty3.setBackgroundResource(R.drawable.difficulty);
			iv_difficulty4.setBackgroundResource(R.drawable.difficulty);
			iv_difficulty5.setBackgroundResource(R.drawable.difficulty_n);
			nandu = 4;
			break;
		case R.id.iv_difficulty5:
			iv_difficulty1.setBackgroundResource(R.drawable.difficulty);
			iv_difficulty2.setBackgroundResource(R.drawable.difficulty);
			iv_difficulty3.setBackgroundResource(R.drawable.difficulty);
			iv_difficulty4.setBackgroundResource(R.drawable.difficulty);
			iv_difficulty5.setBackgroundResource(R.drawable.difficulty);
			nandu = 5;
			break;
		// Each duration case greens only the tapped label and stores its 1-based position, here 1.
		case R.id.tv_30min:
			tv_30min.setTextColor(getResources().getColor(R.color.green));
			tv_1hour.setTextColor(getResources().getColor(R.color.greyx));
			tv_2hour.setTextColor(getResources().getColor(R.color.greyx));
			tv_3hour.setTextColor(getResources().getColor(R.color.greyx));
			min = 1;
			break;
		case R.id.tv_1hour:
			tv_30min.setTextColor(getResources().getColor(R.color.greyx));
			tv_1hour.setTextColor(getResources().getColor(R.color.green));
			tv_2hour.setTextColor(getResources().getColor(R.color.greyx));
			tv_3hour.setTextColor(getResources().getColor(R.color.greyx));
			min = 2;
			break;
		case R.id.tv_2hour:
			tv_30min.setTextColor(getResources().getColor(R.color.greyx));
			tv_1hour.setTextColor(getResources().getColor(R.color.greyx));
			tv_2hour.setTextColor(getResources().getColor(R.color.green));
			tv_3hour.setTextColor(getResources().getColor(R.color.greyx));
			min = 3;
			break;
		case R.id.tv_3hour:
			tv_30min.setTextColor(getResources().getColor(R.color.greyx));
			tv_1hour.setTextColor(getResources().getColor(R.color.greyx));
			tv_2hour.setTextColor(getResources().getColor(R.color.greyx));
			tv_3hour.setTextColor(getResources().getColor(R.color.green));
			min = 4;
			break;
		default:
			break;
		}
		// Called after every case so the base class still receives the click.
		super.onClick(v);
	}
}
