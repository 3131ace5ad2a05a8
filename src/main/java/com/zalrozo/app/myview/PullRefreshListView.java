/*
 * ListView that adds a pull-down refresh header and a tap-to-load footer. Touches go through
 * onTouchEvent to doActionDown, doActionMove and doActionUp, which move a HeadState machine and
 * show more or less of the header by changing its top padding. If the finger is lifted while in
 * HEAD_RELEASE_REFRESH, the view enters HEAD_LOADING and calls the listener's onRefresh. The
 * caller must then call onRefreshComplete, which keeps the loading animation up for at least
 * MINTIME and then hides the header through two Handlers. The view listens to its own scrolling to
 * track the first visible row and passes scroll events on to the onRefreshListener.
 */
package com.zalrozo.app.myview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrozo.app.MyApplication;
import com.zalrozo.app.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义的可下拉刷新的列表控件
 * 
 */
public class PullRefreshListView extends ListView implements View.OnClickListener,
		AbsListView.OnScrollListener

{

	private View mHeadView;// 头布局

	/**
	 * Measured once in initHead. A top padding of minus this value hides the header, and pulling
	 * further than this value arms release-to-refresh.
	 */
	private int mHeadHeight = 0;// 头布局的高度

	/**
	 * Starts at -1, so no drag start is recorded until onScroll has reported that position 0, the
	 * header row, is on screen.
	 */
	private int mFirstItemIndex = -1;// 界面上第一个可见item的索引

	/**
	 * Set once a drag start Y is captured, and cleared on finger up so that each gesture records
	 * its own start.
	 */
	private boolean hasRecord = false;// 是否有按下记录

	/**
	 * When false, onTouchEvent takes events without handing them to ListView, so the list cannot
	 * scroll while the header collapses. It is reset to true on finger up.
	 */
	private boolean hasScroller = true;

	/**
	 * Marks a move back from the release range into the pull range, and switchHeadState clears it
	 * when it restores the pull image.
	 */
	private boolean mBack = false;// 手势是否已经返回

	private int mStartY = 0;// 滑动的起点

	private int mMoveY = 0;// 滑动的当前位置

	/**
	 * Integer division, so with RATIO 2 a 300px drag reveals 150px of header.
	 */
	private int RATIO = 2;// 拉力系数 ,住：公式为滑动距离除以这个数

	private LinearLayout mFootLL;

	private TextView mFootTV;

	private View mFootView;

	AbsListView.OnScrollListener onScrollListener;

	private HeadState mHeadState = HeadState.HEAD_NORMAL;// 头部当前的状态

	private FootState mFootState = FootState.FOOT_NORMAL;// 底部当前的状态

	private Context context;

	private ImageView iv_load;

	private onRefreshListener mOnRefreshListener = null;

	/**
	 * Preference key that lastFresh reads. It is empty until setTimeName is called.
	 */
	private String timeName = "";

	/**
	 * Set in onRefresh when loading starts, and onRefreshComplete measures the elapsed time
	 * against it.
	 */
	private long sTime;
	/**
	 * 动画停留最短时间
	 */
	private final long MINTIME = 1000;

	/**
	 * 头布局的几个状态
	 * 
	 * HEAD_NORMAL= 0;下拉刷新 松开刷新 加载中
	 * 
	 */
	private enum HeadState {
		/**
		 * Moves go NORMAL to PULL_REFRESH on any downward offset, PULL_REFRESH to RELEASE_REFRESH
		 * once the offset exceeds the header height, RELEASE_REFRESH to LOADING on finger up, and
		 * LOADING back to NORMAL only through onRefreshComplete.
		 */
		HEAD_NORMAL, HEAD_PULL_REFRESH, HEAD_RELEASE_REFRESH, HEAD_LOADING

	}

	/**
	 * 底部的几个状态
	 * 
	 *  加载
	 *  正常 
	 */
	private enum FootState {
		FOOT_NORMAL, FOOT_LOADING
	}

	public PullRefreshListView(Context context) {
		super(context, null);
		this.context = context;
		initDragListView();
	}

	public PullRefreshListView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		initDragListView();
	}

	/**
	 * 设置调用了释放刷新后需要执行的方法
	 * 
	 * @param listenner
	 *            实例化的onRefreshListener
	 */
	public void setOnRefreshListener(onRefreshListener listenner) {
		mOnRefreshListener = listenner;
	}

	/**
	 * 初始化 设置一些参数
	 */
	private void initDragListView() {
		// Runs during construction, so the header is added before any adapter can be set, which
		// older ListView versions require.
		initHead();
		// The view is its own scroll listener so it can keep mFirstItemIndex up to date. An
		// outside call to setOnScrollListener would replace it, so callers receive scroll events
		// through onRefreshListener instead.
		setOnScrollListener(this);
	}

	/**
	 * 初始化头布局
	 */
	private void initHead() {
		try {
			mHeadView = LayoutInflater.from(context).inflate(R.layout.head,
					null);
			iv_load = (ImageView) mHeadView.findViewById(R.id.iv_load);
			// The header has not been laid out yet, so its height must be measured first.
			// measureView uses an unspecified height so the header reports its content height.
			measureView(mHeadView);// 测量头部的高度
			mHeadHeight = mHeadView.getMeasuredHeight();
			addHeaderView(mHeadView, null, false);// 添加到ListView头部
			// A negative top padding equal to the height moves the header fully above the list.
			mHeadView.setPadding(0, -1 * mHeadHeight, 0, 0);// 隐藏到最上方
			initAnimation();// 初始化动画
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
	}

	/**
	 * 获取上次刷新的时间 如果沒有。則顯示今天的時間
	 * 
	 * @return
	 */
	private String lastFresh() {
		// Assumes context is an Activity whose Application is MyApplication, because otherwise
		// these casts throw ClassCastException.
		SharedPreferences sp = ((MyApplication) ((Activity) context)
				.getApplication()).preferences();
		// 获取记录 获取不了则返回空字符串
		String sLastFresh = sp.getString(timeName, "");
		// 如果记录为空
		if (TextUtils.isEmpty(sLastFresh)) {
			// 获取当前时间
			DateFormat df = new SimpleDateFormat("MM-dd HH:mm",
					Locale.getDefault());
			// With no stored value, the current time is used in month-day hour:minute form, so the
			// label is never blank.
			sLastFresh = df.format(new Date());
		}
		return sLastFresh;
	}

	/**
	 * 初始化底部布局
	 */
	private void initFoot() {
		try {
			mFootView = LayoutInflater.from(context).inflate(R.layout.foot,
					null);
			mFootLL = (LinearLayout) mFootView.findViewById(R.id.ll);
			mFootTV = (TextView) mFootView.findViewById(R.id.normal);
			addFooterView(mFootView);
			mFootView.setOnClickListener(this);
		} catch (NullPointerException npe) {
		}
	}

	/**
	 * 当按下事件时 记录此时位置
	 * 
	 * @param event
	 */
	private void doActionDown(MotionEvent event) {
		// A start point is recorded only while the header row is the first visible item, so
		// pressing in the middle of the list cannot reveal the header.
		if (!hasRecord && mFirstItemIndex == 0) {
			mStartY = (int) event.getY();
			hasRecord = true;
		}

	}

	/**
	 * 處理移動時的事件
	 * 
	 * @param event
	 */
	private void doActionMove(MotionEvent event) {
		mMoveY = (int) event.getY();

		// 按下时第一项剛好顯示
		if (!hasRecord && mFirstItemIndex == 0) {
			// Handles drags that began lower down: once scrolling brings the first row into view,
			// the current Y becomes the start point.
			mStartY = (int) event.getY();
			hasRecord = true;
		}

		// Moves are ignored while loading, so the header stays fully shown at zero padding.
		if (hasRecord && mHeadState != HeadState.HEAD_LOADING) {
			// Example: start 100 and current 500 with RATIO 2 give an offset of 200. With a 120px
			// header the padding is 80, and 200 > 120 arms release.
			int offset = (mMoveY - mStartY) / RATIO;
			switch (mHeadState) {

			// 正常状态 探索头部
			case HEAD_NORMAL:
				if (offset > 0) {
					mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
					switchHeadState(HeadState.HEAD_PULL_REFRESH);
				}
				break;

			// 下拉刷新状态
			case HEAD_PULL_REFRESH:
				// Keeps the list pinned at its top while the padding changes, so ListView
				// scrolling does not work against the header drag.
				setSelection(0);
				mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
				if (offset < 0) {
					// Stops handing touches to ListView until finger up, so the list does not
					// scroll once the drag moves back above its start point.
					hasScroller = false;
					switchHeadState(HeadState.HEAD_NORMAL);
				} else if (offset > mHeadHeight) {
					switchHeadState(HeadState.HEAD_RELEASE_REFRESH);
				}
				break;

			// 释放状态
			case HEAD_RELEASE_REFRESH:
				setSelection(0);
				mHeadView.setPadding(0, offset - mHeadHeight, 0, 0); // 设置头部的padding
				if (offset >= 0 && offset <= mHeadHeight) {
					// Set before switching so switchHeadState puts back the pull image. A first
					// entry into PULL_REFRESH leaves the image unchanged.
					mBack = true;
					switchHeadState(HeadState.HEAD_PULL_REFRESH);
				} else if (offset < 0) {
					switchHeadState(HeadState.HEAD_NORMAL);
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 手势放开后的处理
	 * 
	 * @param event
	 */
	private void doActionUp(MotionEvent event) {
		// Resetting these first makes the next gesture capture a new start point and lets ListView
		// receive touches again.
		hasRecord = false;
		hasScroller = true;
		mBack = false;

		if (mHeadState != HeadState.HEAD_LOADING) {
			switch (mHeadState) {

			// 正常状态
			case HEAD_NORMAL:
				break;

			// 下拉刷新状态
			case HEAD_PULL_REFRESH:
				// The finger was lifted before the threshold, so the header snaps back out of view
				// and no refresh happens.
				mHeadView.setPadding(0, -1 * mHeadHeight, 0, 0); // 设置到最上方
				switchHeadState(HeadState.HEAD_NORMAL);
				break;

			// 释放状态
			case HEAD_RELEASE_REFRESH:
				// Zero padding shows the whole header while loading, and it stays visible until
				// handler2 hides it after onRefreshComplete.
				mHeadView.setPadding(0, 0, 0, 0); // 完整显示头部
				switchHeadState(HeadState.HEAD_LOADING);
				onRefresh();
				break;

			default:
				break;

			}

		}

	}

	/**
	 * 转变底部为状态
	 * 
	 * @param state
	 */
	private void switchFootState(FootState state) {
		switch (state) {
		case FOOT_NORMAL:
			mFootLL.setVisibility(View.GONE);
			mFootTV.setVisibility(View.VISIBLE);
			break;
		case FOOT_LOADING:
			mFootLL.setVisibility(View.VISIBLE);
			mFootTV.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		mFootState = state;
	}

	/**
	 * 转变头部为状态
	 * 
	 * @param state
	 */
	private void switchHeadState(HeadState state) {
		// Each case clears the drawable before setting the new resource. PULL_REFRESH changes the
		// image only when mBack is set, but every listed state is still recorded.
		switch (state) {
		case HEAD_NORMAL:
			Log.v("state", "HEAD_NORMAL");
			iv_load.setImageDrawable(null);
			iv_load.setImageResource(R.drawable.load4);
			break;
		case HEAD_PULL_REFRESH:
			if (mBack) {
				mBack = false;
				Log.v("Mstate", "HEAD_PULL_REFRESH");
				iv_load.setImageDrawable(null);
				iv_load.setImageResource(R.drawable.load4);
			}
			break;
		case HEAD_RELEASE_REFRESH:
			Log.v("Mstate", "HEAD_RELEASE_REFRESH");
			iv_load.setImageDrawable(null);
			iv_load.setImageResource(R.drawable.load3);
			break;
		case HEAD_LOADING:
			Log.v("Mstate", "HEAD_LOADING");
			iv_load.setImageDrawable(null);
			iv_load.setImageResource(R.drawable.load);
			// The cast assumes R.drawable.load is an AnimationDrawable. Its frames are started
			// only after it has become the view's drawable.
			AnimationDrawable animationDrawable = (AnimationDrawable) iv_load
					.getDrawable();
			animationDrawable.start();
			break;
		default:
			return;
		}
		// 记录当前状态
		mHeadState = state;
	}

	/**
	 * 当触摸事件时
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: // 按下
			doActionDown(ev);
			break;
		case MotionEvent.ACTION_UP: // 松开

			doActionUp(ev);
			break;
		case MotionEvent.ACTION_MOVE: // 移动
			doActionMove(ev);
			break;
		default:
			break;
		}
		// 解决自动回弹
		if (hasScroller) {
			return super.onTouchEvent(ev);
		}
		// Reached when hasScroller is false: the event is taken here, so ListView neither scrolls
		// nor flings while the header collapses.
		return true;
	}

	/**
	 * 初始化箭头的动画效果
	 */
	private void initAnimation() {

	}

	/**
	 * 测量子控件的宽高
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive layout height is measured exactly. MATCH_PARENT and WRAP_CONTENT are negative
		// constants, so they fall through to UNSPECIFIED and the header measures to its content.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 滑动时的监听。 1.记录当前显示的第一个条目索引。 2.转发给刷新监听器
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Position 0 is the header view itself, because header views count in ListView positions,
		// and the drag code depends on this.
		mFirstItemIndex = firstVisibleItem;// 记录当前显示的第一个item条目的索引
		// 转发滑动事件
		if (mOnRefreshListener != null) {
			mOnRefreshListener.Scroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 监听点击事件 点击底部后切换为加载状态并通知加载更多
	 */
	@Override
	public void onClick(View v) {
		// Acts only in FOOT_NORMAL, so taps during loading do not call onLoadMore again.
		// onLoadMoreComplete allows the next tap.
		if (mOnRefreshListener != null && mFootState == FootState.FOOT_NORMAL) {
			switchFootState(FootState.FOOT_LOADING);
			mOnRefreshListener.onLoadMore();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.ScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * 刷新结束的时候必须调用此方法，（自行处理方法了解）
	 */
	public void onRefreshComplete() {
		// 动画结束时间
		long currentApartTime = System.currentTimeMillis() - sTime;
		// Example: if loading took 400 ms, the reset waits another 600 ms so the animation lasts
		// at least MINTIME. After 1500 ms it happens at once.
		if (currentApartTime > MINTIME) {
			// 释放
			handler1.sendMessage(Message.obtain());
		} else {
			// 延时动画
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					// 释放
					handler1.sendMessage(Message.obtain());
					// Cancelling inside the single run ends the Timer's background thread.
					timer.cancel();
				}
			}, MINTIME - currentApartTime);

		}
	}

	/**
	 * 分页新增结束后，必须通知footview变成 正常状态。foot状态恢复正常
	 */
	public void onLoadMoreComplete() {
		switchFootState(FootState.FOOT_NORMAL);
	}

	/**
	 * Bound to the Looper of the thread that built the view, so messages from Timer threads change
	 * views on that thread. It first restores the idle image, then after 300 ms hands off to
	 * handler2 to hide the header.
	 */
	private Handler handler1 = new Handler() {// 释放
		@Override
		public void handleMessage(Message msg) {
			switchHeadState(HeadState.HEAD_NORMAL);
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					handler2.sendMessage(Message.obtain());
					timer.cancel();
				}
			}, 300); // 将头拨正
		}
	};
	private Handler handler2 = new Handler() {// 清掉下拉刷新头部
		@Override
		public void handleMessage(Message msg) {
			mHeadView.setPadding(0, -1 * mHeadHeight, 0, 0);// 设置到最上方

		}
	};

	/**
	 * 申请刷新时被调用的方法
	 * 
	 */
	private void onRefresh() {
		// Recorded before the listener runs, so a listener that calls onRefreshComplete at once
		// still gets the full MINTIME delay.
		sTime = System.currentTimeMillis();
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	/**
	 * 
	 * 刷新流程操作接口
	 * 
	 */
	public interface onRefreshListener {
		/**
		 * 刷新时被调用的方法
		 */
		void onRefresh();

		/**
		 * 加载更多被调用的方法
		 */
		void onLoadMore();

		/**
		 * 当list滑动时，需要执行的方法
		 * 
		 * @param view
		 * @param firstVisibleItem
		 * @param visibleItemCount
		 * @param totalItemCount
		 */
		void Scroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);

		/**
		 * list滑动状态发生改变时，需要执行的方法
		 * 
		 * @param view
		 * @param scrollState
		 */
		void ScrollStateChanged(AbsListView view, int scrollState);
	}

	/**
	 * 设置记录上次刷新时间所用的标签
	 * 
	 * @param s
	 */
	public void setTimeName(String s) {
		// Changes only the preference key that lastFresh reads.
		timeName = s;
	}
}
