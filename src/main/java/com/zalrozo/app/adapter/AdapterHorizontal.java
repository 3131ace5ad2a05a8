/*
 * Shows a horizontal strip of classification names, one per model item. The item's flag decides
 * whether the name and its indicator view use the pressed colour or the normal text colour with a
 * white indicator.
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

public class AdapterHorizontal extends AdapterBase{
	private Context context;
	private List<ModelClassification> classifications;
	
	public AdapterHorizontal(Context context, List data) {
		super(context, data);
		this.classifications=data;
		this.context=context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder=null;
		if (convertView==null) {
			viewholder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_homework_banner, null);
			viewholder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			viewholder.v=convertView.findViewById(R.id.v);
			convertView.setTag(viewholder);
		} else {
			viewholder=(ViewHolder) convertView.getTag();
		}
		// Both branches set both colours because a recycled view still carries the colours of the
		// item it showed before.
		viewholder.tv_name.setText(classifications.get(position).getName());
		if (classifications.get(position).isFlag()) {
			viewholder.tv_name.setTextColor(getResources().getColor(R.color.radiobg_press));
			viewholder.v.setBackgroundColor(getResources().getColor(R.color.radiobg_press));
		} else {
			viewholder.tv_name.setTextColor(getResources().getColor(R.color.content));
			viewholder.v.setBackgroundColor(getResources().getColor(R.color.white));
		}
		return convertView;
	}
	/**
	 * Holds the name text and indicator view of one item and is stored as the view's tag.
	 */
	public class ViewHolder{
		public TextView tv_name;
		public View v;
	}
}
