/*
 * Scroll listener that asks for more rows once scrolling stops with the last row visible.
 */
package com.zalrozo.app.myview;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * 滑到底部时回调加载更多
 */
public class AutoLoadListener implements OnScrollListener {
	private AutoLoadCallBack mCallback;

	public AutoLoadListener(AutoLoadCallBack callback) {
		mCallback = callback;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling becomes idle, not while moving. With 20 rows and position 19
		// visible, it passes "20". An empty list also matches, because its last visible position
		// is -1, and it passes "0".
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			mCallback.execute(String.valueOf(view.getCount()));
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface AutoLoadCallBack {
		void execute(String number);
	}
}
