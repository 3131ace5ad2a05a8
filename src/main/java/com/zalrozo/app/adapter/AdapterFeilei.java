/*
 * Lists classifications by name and shows a check mark for those whose flag is set. Selection
 * state lives in the models, so calling setFlag and then notifying the adapter redraws the marks.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelClassification;

import java.util.List;

/**
 * 分类选择列表: name, with a check mark when isFlag().
 */
public class AdapterFeilei extends AdapterBase {
	private Context mContext;
	private List<ModelClassification> classifys;

	public AdapterFeilei(Context context, List<ModelClassification> list) {
		super(context, list);
		mContext = context;
		classifys = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feilei, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		ImageView iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
		tv_name.setText(classifys.get(position).getName());
		// Uses GONE rather than INVISIBLE and sets it on each bind, so a recycled row never keeps
		// an old check mark.
		iv_check.setVisibility(classifys.get(position).isFlag() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
