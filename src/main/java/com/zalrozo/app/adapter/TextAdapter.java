/*
 * Shows a list of labels with a parallel array of string values and tracks one selected position,
 * whose row gets selectedDrawable. A tap on a row's text updates the selection, redraws the list
 * and then reports the position to the listener.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrozo.app.R;

import java.util.Arrays;

/**
 * 下拉菜单的文字列表. Each row is a ViewGroup whose child 1 is the clickable text.
 */
public class TextAdapter extends AdapterBase {
	private Context mContext;
	private String[] items;
	private String[] values;
	private int selectedDrawable;
	private int normalDrawable;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPos = -1;
	private float textSize = 15;
	private OnItemClickListener mOnItemClickListener;

	public TextAdapter(Context context, String[] items, String[] values, int selectedDrawable, int normalDrawable) {
		super(context, Arrays.asList(items));
		mContext = context;
		this.items = items;
		this.values = values;
		this.selectedDrawable = selectedDrawable;
		this.normalDrawable = normalDrawable;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	/**
	 * Changes the selection without redrawing; rows show it on the next notify or rebind.
	 */
	public void setSelectedPositionNoNotify(int position) {
		selectedPos = position;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	/**
	 * 按值查找位置, 没有时返回null
	 */
	public Integer getItemPostionById(int id) {
		// Matches by string form: with values {"3", "7"}, id 7 gives 1, and an id not found in
		// values gives null.
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(String.valueOf(id))) {
				return i;
			}
		}
		return null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text_adapter, parent, false);
		}
		TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
		tv_text.setText(items[position]);
		tv_text.setTextSize(textSize);
		tv_text.setBackgroundResource(position == selectedPos ? selectedDrawable : normalDrawable);
		// A new listener is set on each bind, so a recycled row reports its current position.
		tv_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPos = position;
				notifyDataSetChanged();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
