/*
 * Shows classification names in a grid and colours each cell by the selected flag that maps holds
 * for its position, not by the model's own flag.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelClassification;

import java.util.List;
import java.util.Map;

/**
 * 分类/能力格子. maps holds the selected state by position.
 */
public class AdapterClassify extends AdapterBase {
	private Context mContext;
	private List<ModelClassification> classifys;
	private Map<Integer, Boolean> maps;

	public AdapterClassify(Context context, List<ModelClassification> list, Map<Integer, Boolean> maps) {
		super(context, list);
		mContext = context;
		classifys = list;
		this.maps = maps;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_classify, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(classifys.get(position).getName());
		// Every shown position needs a value in maps. Both branches set text and background
		// colours because a recycled cell may carry the other state: selected is white on red,
		// unselected is dark grey on light grey.
		if (maps.get(position)) {
			tv_name.setTextColor(0xFFFFFFFF);
			tv_name.setBackgroundColor(0xFFE64340);
		} else {
			tv_name.setTextColor(0xFF333333);
			tv_name.setBackgroundColor(0xFFF2F2F2);
		}
		return convertView;
	}
}
