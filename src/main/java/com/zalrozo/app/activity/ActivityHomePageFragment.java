/*
 * Hosts four tab fragments in one container and switches between them by hiding and showing, not
 * replacing, so each fragment keeps its state. onCreate adds or reuses the fragments, hides them
 * all, then shows tab 0. showTab is the single path that swaps the visible fragment and the
 * selected tab label, and current records which index is up. EventBus events from other screens
 * can also switch to tab 1.
 */
package com.zalrozo.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.fragment.FragmentCourse;
import com.zalrozo.app.fragment.FragmentGridHomeWorks;
import com.zalrozo.app.fragment.FragmentHome;
import com.zalrozo.app.zstyle.event.AbilityEvent;
import com.zalrozo.app.zstyle.event.ClassificationsEvent;
import com.zalrozo.app.zstyle.event.FragmentHomeWorkEvent;
import com.zalrozo.app.zstyle.event.FragmentMineEvent;
import com.zalrozo.app.zstyle.fragment.MineFragment;

import de.greenrobot.event.EventBus;

/**
 * 主页：推荐、教程、作品、我 四个标签页。
 */
public class ActivityHomePageFragment extends ActivityFrame {

	private Fragment[] fragments;
	private TextView[] tabs;
	/**
	 * -1 means nothing is shown yet, so the first showTab call has nothing to hide.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page_fragment);
		tabs = new TextView[] { (TextView) findViewById(R.id.tv_tab_home),
				(TextView) findViewById(R.id.tv_tab_course),
				(TextView) findViewById(R.id.tv_tab_homework),
				(TextView) findViewById(R.id.tv_tab_mine) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		// 我的页面随其它页面一起创建，此时未登录不跳转登录页
		EventBus.getDefault().postSticky(new FragmentMineEvent());
		fragments = new Fragment[] { new FragmentHome(), new FragmentCourse(),
				new FragmentGridHomeWorks(), new MineFragment() };
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// After the activity is recreated, the fragment manager already holds fragments under
			// these tags; reusing them avoids adding a second copy of each tab.
			Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
			if (restored != null) {
				fragments[i] = restored;
			} else {
				transaction.add(R.id.fl_content, fragments[i], "tab" + i);
			}
			transaction.hide(fragments[i]);
		}
		transaction.commit();
		showTab(0);
		// Registered only after fragments and tabs are set, since the event handlers call showTab,
		// which needs both.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				// Tab 2 posts FragmentHomeWorkEvent on every click, even when it is already the
				// current tab and showTab returns early.
				if (i == 2) {
					EventBus.getDefault().post(new FragmentHomeWorkEvent());
				}
				showTab(i);
			}
		}
		super.onClick(v);
	}

	private void showTab(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			transaction.hide(fragments[current]);
			tabs[current].setSelected(false);
		}
		transaction.show(fragments[index]).commit();
		tabs[index].setSelected(true);
		current = index;
	}

	// 首页的分类、能力图标打开教程页
	public void onEvent(ClassificationsEvent event) {
		showTab(1);
	}

	public void onEvent(AbilityEvent event) {
		showTab(1);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
