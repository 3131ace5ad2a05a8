/*
 * Common BaseAdapter over a list: the count and items come straight from it, and each item's id is
 * its position, so ids change when items move or are removed.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AdapterBase extends BaseAdapter {
	private Context context;
	private List list;

	public AdapterBase(Context context, List list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected Resources getResources() {
		return context.getResources();
	}
}
