/*
 * Pager adapter over a fixed list of views that are already built; each page's key object is its
 * own view, so instantiateItem attaches the view at that position, destroyItem detaches it, and
 * isViewFromObject is a plain identity check.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	protected Activity activity;
	protected List<View> views;

	public ViewPagerAdapter(Activity activity, List<View> views) {
		this.activity = activity;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
