/*
 * Shows the current user's course drafts in a grid, lets the user toggle an edit mode, and opens a
 * tapped draft in the course editor. The user id kept in shared preferences selects the drafts.
 * onCreate and onResume both reload them and build a new adapter, so coming back from the editor
 * shows fresh data. The edit state is passed into the adapter's constructor, so switching modes
 * means building a new adapter rather than changing the old one. When the screen is destroyed a
 * sticky event is posted so the home page can refresh its course list.
 */
package com.zalrozo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.AdapterDraft;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.business.BusinessCourseDraft;
import com.zalrozo.app.model.ModelCourseDraft;
import com.zalrozo.app.zstyle.event.UpdateMineEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 草稿箱界面
 *
 */
public class ActivityDraft extends ActivityFrame {
	/** 课程草稿列表 */
	private List<ModelCourseDraft> courseDrafts;
	/** 草稿箱列表 */
	private GridView gv_draft;
	/** 标题栏文字，右侧为编辑、取消按钮 */
	private TextView tv_left, tv_title, tv_right;
	/** 返回按钮 */
	private RelativeLayout rl_back;
	/** 没有草稿时显示的布局 */
	private LinearLayout ll_no_course;
	/** 屏幕宽度 */
	private int width;
	/** 草稿箱列表适配器 */
	private AdapterDraft adapterDraft;
	/** 用来判断是否是编辑状态 */
	private boolean isEditing = false;
	/** 用来判断是否是编辑状态，不在编辑状态时GridView的每个条目不显示勾叉图片，否则显示 */
	private boolean flag = false;
	/**
	 * Created in bindData and reused by onResume, which relies on onCreate having run first in the
	 * activity lifecycle.
	 */
	private BusinessCourseDraft businessCourseDraft;
	private SharedPreferences SharedPreferences;
	private WindowManager windowManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drafts);
		initView();
		bindData();
		bindListener();
	}

	private void bindListener() {
		rl_back.setOnClickListener(this);// 返回按钮
		gv_draft.setOnItemClickListener(new MyOnItemClickListener());
	}

	private void bindData() {
		tv_left.setText("返回");
		tv_title.setText("草稿箱");
		tv_right.setText("编辑");
		SharedPreferences = getSharedPreferences("SanBox",Context.MODE_APPEND);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, handed to every adapter built on this screen.
		width = windowManager.getDefaultDisplay().getWidth();
		businessCourseDraft = new BusinessCourseDraft(this);
		// Falls back to -1 when no user id is stored, and the draft query still runs with that
		// value.
		int userId = SharedPreferences.getInt("userId", -1);
		courseDrafts = businessCourseDraft.getAllCourseDraft(userId);
		// With no drafts the right-hand button gets no listener and is greyed out, so the tv_right
		// branch of onClick only runs once an adapter and a draft list exist.
		if (courseDrafts.size() > 0) {
			adapterDraft = new AdapterDraft(this, courseDrafts, width, flag,ll_no_course);
			gv_draft.setAdapter(adapterDraft);
			tv_right.setOnClickListener(this);
			ll_no_course.setVisibility(View.GONE);
		} else {
			ll_no_course.setVisibility(View.VISIBLE);
			tv_right.setOnClickListener(null);
			tv_right.setTextColor(getResources().getColor(R.color.radiobg_normal));
		}
	}

	private void initView() {
		gv_draft = (GridView) findViewById(R.id.gv_draft);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		ll_no_course=(LinearLayout) findViewById(R.id.ll_no_course);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_right:
	
			// Both branches rebuild the adapter with the new flag: the first tap sets flag to true
			// and the text to 取消, and the next tap restores false and 编辑.
			if (!isEditing) {// 不在编辑状态-->进入编辑状态，改编辑为取消
				tv_right.setText("取消");
				flag = true;
				adapterDraft = new AdapterDraft(ActivityDraft.this, courseDrafts,width, flag, ll_no_course);
				gv_draft.setAdapter(adapterDraft);
				isEditing = true;
			} else {// 在编辑状态--> 退出编辑状态，改取消为编辑
				flag = false;
				tv_right.setText("编辑");
				adapterDraft = new AdapterDraft(ActivityDraft.this, courseDrafts,width, flag, ll_no_course);
				gv_draft.setAdapter(adapterDraft);
				isEditing = false;
			}
			break;
		default:
			break;
		}
		// Runs after the local handling for every click, including the back button that has
		// already called finish.
		super.onClick(v);
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		     Intent intent = new Intent(ActivityDraft.this, ActivityCourseNew.class);
		     // The grid has no header views, so the position indexes courseDrafts directly.
		     intent.putExtra("courseId", courseDrafts.get(position).getId());
		     startActivity(intent);
		}
	}
	@Override
	protected void onResume() {
		// Reloads on each resume so drafts saved or deleted in the course editor show up here.
		int  userId= SharedPreferences.getInt("userId", -1);
		    courseDrafts=businessCourseDraft.getAllCourseDraft(userId);
		    if(courseDrafts.size()>0) {
		    adapterDraft = new AdapterDraft(ActivityDraft.this, courseDrafts,width, flag, ll_no_course);
			gv_draft.setAdapter(adapterDraft);
			ll_no_course.setVisibility(View.GONE);
		    }else{ 
		    	ll_no_course.setVisibility(View.VISIBLE); 
		    	// When the list is empty, the grid is hidden as well as the edit button being
		    	// disabled.
		    	gv_draft.setVisibility(View.GONE); 
		    	tv_right.setOnClickListener(null);
				tv_right.setTextColor(getResources().getColor(R.color.radiobg_normal));
		    }
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 //通知首页，我的课程更新数据
	       EventBus.getDefault().postSticky(new UpdateMineEvent());
	}
}
