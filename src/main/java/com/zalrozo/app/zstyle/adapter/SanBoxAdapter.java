/*
 * Abstract list adapter that serves a shared List to list views: the count and the items come
 * straight from mList, each id is its position, and subclasses supply only the row views.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class SanBoxAdapter extends BaseAdapter {
	protected Activity activity;
	protected List mList;

	public SanBoxAdapter(Activity activity, List list) {
		this.activity = activity;
		this.mList = list;
	}

	public List getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
