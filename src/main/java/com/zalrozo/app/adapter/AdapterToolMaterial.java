/*
 * Binds a list of material entries to two-column rows showing name and remark. Before setting the
 * text, it sizes each column's minimum line count from the text's measured length against half of
 * the width given by the caller, less 12dp.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelMaterialTool;
import com.zalrozo.app.tool.Utils;

import java.util.List;

public class AdapterToolMaterial extends AdapterBase {
	List<ModelMaterialTool> mList;
	Context mContext;
	/**
	 * Full available width in pixels from the caller; each column is allotted half of it.
	 */
	int mWidth;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public AdapterToolMaterial(Context context, List list, int width) {
		super(context, list);
		mList = list;
		mContext = context;

		mWidth = width;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		handel hondle;
		if (convertView == null) {
			hondle = new handel();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_content, null);
			hondle.tv1 = (TextView) convertView.findViewById(R.id.tv1);

			hondle.tv2 = (TextView) convertView.findViewById(R.id.tv2);

			convertView.setTag(hondle);
		} else
			hondle = (handel) convertView.getTag();
		// Rows past the end of the list are returned without new text.
		if (mList.size() > position) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hondle.tv1
					.getLayoutParams();
			// Example: mWidth 1080 and a 12dp value of 36 give num 504; a measured length of 1200
			// gives s = 2, so minLines becomes 3.
			double num = mWidth / 2 - Utils.dip2px(mContext, 12);

			int s = (int) (Utils.getTextViewLength(hondle.tv1, mList.get(
					position).getName()) / num);
			// The cast truncates the fraction, so one line is added to fit the remainder.
			hondle.tv1.setMinLines(s + 1);

			LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) hondle.tv2
					.getLayoutParams();
			double num2 = mWidth / 2 - Utils.dip2px(mContext, 12);
			int s2 = (int) (Utils.getTextViewLength(hondle.tv2, mList.get(
					position).getRemark()) / num2);
			hondle.tv2.setMinLines(s2 + 1);
			hondle.tv1.setText(mList.get(position).getName());
			hondle.tv2.setText(mList.get(position).getRemark());
		}

		return convertView;
	}

	class handel {
		public TextView tv1;
		public TextView tv2;
	}

}
