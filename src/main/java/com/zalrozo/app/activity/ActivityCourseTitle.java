/*
 * Edits the title and intro of the course being built, which live in static fields of
 * ActivityCourseNew: those fields prefill the two inputs, and saving writes both back before
 * closing, so the creating screen reads them after this one finishes.
 */
package com.zalrozo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;

/**
 * 教程标题和简介
 */
public class ActivityCourseTitle extends ActivityFrame {
	private TextView tv_back;
	private TextView tv_top_right;
	private EditText et_title;
	private EditText et_intro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_title);
		// initView must run first, since bindData and bindListener both use the view fields it
		// fills.
		initView();
		bindData();
		bindListener();
	}

	private void bindListener() {
		tv_back.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);
	}

	private void bindData() {
		et_title.setText(ActivityCourseNew.title);
		et_intro.setText(ActivityCourseNew.intro);
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		et_title = (EditText) findViewById(R.id.et_title);
		et_intro = (EditText) findViewById(R.id.et_intro);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_top_right:
			// Only the title is required; an empty intro is saved as is. The back case leaves the
			// static fields untouched, so edits are discarded.
			if (et_title.getText().toString().equals("")) {
				showMsg("请输入标题!");
			} else {
				ActivityCourseNew.title = et_title.getText().toString();
				ActivityCourseNew.intro = et_intro.getText().toString();
				finish();
			}
			break;
		}
		super.onClick(v);
	}
}
