// Stand-in for the CycleViewPager library: a ViewPager of banner images that wraps round, turns by itself and reports taps.
package cn.androiddevelop.cycleviewpager.lib;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.stevenhu.android.phone.bean.ADInfo;

public class CycleViewPager implements ViewPager.OnPageChangeListener {

	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int position, View imageView);
	}

	private FrameLayout layout;
	private ViewPager viewPager;
	private LinearLayout indicator;
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos;
	private ImageCycleViewListener listener;
	private boolean cycle;
	private boolean wheel;
	private int time = 5000;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable turn = new Runnable() {
		@Override
		public void run() {
			int item = real(viewPager.getCurrentItem());
			viewPager.setCurrentItem(item, false);
			viewPager.setCurrentItem((item + 1) % views.size(), true);
			handler.postDelayed(turn, time);
		}
	};

	public CycleViewPager(Context context) {
		layout = new FrameLayout(context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		viewPager = new ViewPager(context);
		viewPager.addOnPageChangeListener(this);
		layout.addView(viewPager);
		indicator = new LinearLayout(context);
		int margin = (int) (8 * context.getResources().getDisplayMetrics().density);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
		params.setMargins(margin, margin, margin, margin);
		layout.addView(indicator, params);
	}

	public View getView() {
		return layout;
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public boolean isCycle() {
		return cycle;
	}

	public void setWheel(boolean wheel) {
		this.wheel = wheel;
		handler.removeCallbacks(turn);
		if (wheel) {
			handler.postDelayed(turn, time);
		}
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setIndicatorCenter() {
		((FrameLayout.LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		indicator.requestLayout();
	}

	// In cycle mode views holds the last image, the images, then the first image; infos holds the images only.
	public void setData(List<ImageView> views, List<ADInfo> infos, ImageCycleViewListener listener) {
		this.views = new ArrayList<ImageView>(views);
		this.infos = infos;
		this.listener = listener;
		for (ImageView view : this.views) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = real(CycleViewPager.this.views.indexOf(v));
					CycleViewPager.this.listener.onImageClick(CycleViewPager.this.infos.get(cycle ? position - 1 : position), position, v);
				}
			});
		}
		Context context = layout.getContext();
		int size = (int) (6 * context.getResources().getDisplayMetrics().density);
		indicator.removeAllViews();
		for (int i = 0; i < infos.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			indicator.addView(new View(context), params);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return CycleViewPager.this.views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = CycleViewPager.this.views.get(position);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setCurrentItem(cycle ? 1 : 0, false);
		setIndicator(0);
	}

	// The copies at the two ends stand for the image they show.
	private int real(int position) {
		if (cycle && position == 0) {
			return views.size() - 2;
		}
		if (cycle && position == views.size() - 1) {
			return 1;
		}
		return position;
	}

	private void setIndicator(int index) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			indicator.getChildAt(i).setBackgroundColor(i == index ? Color.WHITE : 0x80FFFFFF);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setIndicator(cycle ? real(position) - 1 : position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		int item = viewPager.getCurrentItem();
		if (state == ViewPager.SCROLL_STATE_IDLE && real(item) != item) {
			viewPager.setCurrentItem(real(item), false);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
}
