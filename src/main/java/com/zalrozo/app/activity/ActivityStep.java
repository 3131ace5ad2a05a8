/*
 * Lets the user reorder ActivityCourseNew.steps in a grid. A long press marks and hides an item,
 * each move swaps it with whatever item is under the finger, and lifting ends the drag.
 * dragPosition is the state shared by the two listeners.
 */
package com.zalrozo.app.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.adapter.GridViewAdapter;
import com.zalrozo.app.base.activity.ActivityFrame;

/**
 * 步骤排序: 长按拿起步骤, 拖到另一步骤上交换位置
 */
public class ActivityStep extends ActivityFrame {
	private TextView tv_top_right;
	private GridView gv_step;
	private GridViewAdapter adapter;
	/**
	 * INVALID_POSITION means no drag is in progress; any other value is the grid position the held
	 * item now occupies.
	 */
	private int dragPosition = AdapterView.INVALID_POSITION;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_step);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		gv_step = (GridView) findViewById(R.id.gv_step);
		adapter = new GridViewAdapter(this, ActivityCourseNew.steps);
		gv_step.setAdapter(adapter);
		tv_top_right.setOnClickListener(this);
		gv_step.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragPosition = position;
				adapter.hideView(position);
				return true;
			}
		});
		gv_step.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false when no drag is in progress leaves normal scrolling and clicks
				// to the GridView.
				if (dragPosition == AdapterView.INVALID_POSITION) {
					return false;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int pos = gv_step.pointToPosition((int) event.getX(), (int) event.getY());
					if (pos != AdapterView.INVALID_POSITION && pos != dragPosition) {
						// The held item moves one swap at a time: starting at 0, moving over 2
						// swaps 0 and 2 and sets dragPosition to 2; then moving over 1 swaps 2 and
						// 1.
						adapter.swapView(dragPosition, pos);
						dragPosition = pos;
					}
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					dragPosition = AdapterView.INVALID_POSITION;
					adapter.showHideView();
					break;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_right:
			finish();
			break;
		}
		super.onClick(v);
	}
}
