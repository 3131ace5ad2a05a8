package com.zalrozo.app.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that reports touch scrolling to OnScrollListeners (the AbsListView scroll listener stays
 * free for the owner).
 */
public class MyListViewCourse extends ListView {
	private OnScrollListeners onScrollListeners;

	public MyListViewCourse(Context context) {
		super(context);
	}

	public MyListViewCourse(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListViewCourse(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListeners(OnScrollListeners onScrollListeners) {
		this.onScrollListeners = onScrollListeners;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (onScrollListeners != null) {
			onScrollListeners.myOnInterceptTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = super.onTouchEvent(ev);
		if (onScrollListeners != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				View first = getChildAt(0);
				onScrollListeners.onScroll(first == null ? 0 : -first.getTop());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				onScrollListeners.stopScroll();
				break;
			}
		}
		return ret;
	}

	public interface OnScrollListeners {
		void onScroll(int scrollY);

		void stopScroll();

		void myOnInterceptTouchEvent(MotionEvent ev);
	}
}
