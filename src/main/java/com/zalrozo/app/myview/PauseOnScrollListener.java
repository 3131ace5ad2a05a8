package com.zalrozo.app.myview;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 讀取網路圖片時滾軸自動停止的監聽器
 */
public class PauseOnScrollListener implements OnScrollListener {

	/**
	 * Both stay 0 until the first onScroll, so a state change before any scroll already counts as
	 * near the end, since 0 > -2.
	 */
	private int totalItemCount = 0,lastVisibleItem = 0;
	private ImageLoader imageLoader;
	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;
	private final OnScrollListener externalListener;
	private LoadMore loadMore;

	/**
	 * Constructor
	 * @param imageLoader {@linkplain ImageLoader}
	 * @param pauseOnScroll Whether {@linkplain ImageLoader#pause() pause} ImageLoader
	 *            during touch scrolling
	 * @param pauseOnFling Whether {@linkplain ImageLoader#pause() pause} ImageLoader
	 *            during fling
	 */
	public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
		this(imageLoader, pauseOnScroll, pauseOnFling, null);
	}

	/**
	 * Constructor
	 * @param imageLoader {@linkplain ImageLoader}
	 * @param pauseOnScroll Whether {@linkplain ImageLoader#pause() pause} ImageLoader
	 *            during touch scrolling
	 * @param pauseOnFling Whether {@linkplain ImageLoader#pause() pause} ImageLoader
	 *            during fling
	 * @param customListener Your custom {@link OnScrollListener} for ListView/GridView
	 */
	public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
			OnScrollListener customListener) {
		this.imageLoader = imageLoader;
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
		externalListener = customListener;
	}
	
	/**设置上拉功能
	 * @param loadMore
	 */
	public void setLoadMore(LoadMore loadMore){
		this.loadMore = loadMore;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only IDLE resumes the loader. A state that was not paused, because its flag was false,
		// leaves the loader as it was.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			imageLoader.resume();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (pauseOnScroll) {
				imageLoader.pause();
			}
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			if (pauseOnFling) {
				imageLoader.pause();
			}
			break;
		}
		if (externalListener != null) {
			externalListener.onScrollStateChanged(view, scrollState);
		}
		// tab() runs on every state change, before and regardless of the near-end check.
		if(loadMore!=null){
			loadMore.tab();
		}
		// lastVisibleItem is one past the last visible index. With total 20, first 14 and 5
		// visible it is 19 > 18, so this fires once the second-to-last item shows. With first 13
		// it is 18 and does not fire.
		if(lastVisibleItem > totalItemCount - 2){
			if(loadMore!=null){
				//在这里去进行加载更多的处理
				loadMore.onScrollStateChanged();
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (externalListener != null) {
			externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Exclusive end index; stored for the check in onScrollStateChanged.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
		if(loadMore!=null){
			loadMore.tab();
		}
	}
	
	/**
	 * 加载更多的回调
	 *
	 */
	public interface LoadMore{
		/**滾到列表底部附近且滾動狀態改變時觸發的事件
		 */
		void onScrollStateChanged();
		/**滾軸移動或狀態改變時觸發的事件
		 */
		void tab();
	}
}
