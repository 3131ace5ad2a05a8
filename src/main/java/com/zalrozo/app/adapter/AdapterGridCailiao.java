/*
 * Shows each material's name in a grid cell inflated from item_grid_cailiao.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelMaterial;

import java.util.List;

public class AdapterGridCailiao extends AdapterBase {

	Context mContext;
	List<ModelMaterial> cailiaos;
	
	public AdapterGridCailiao(Context context, List list) {
		super(context, list);
		mContext =context;
		cailiaos = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only a missing view is inflated. The TextView is looked up again on every call because
		// no holder is cached, and the name is always rewritten so recycled cells show the current
		// material.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_grid_cailiao, null);
		}
		TextView tv_cailiao  = (TextView) convertView.findViewById(R.id.tv_cailiao);
		tv_cailiao.setText(cailiaos.get(position).getName());
		return convertView;
	}
}
