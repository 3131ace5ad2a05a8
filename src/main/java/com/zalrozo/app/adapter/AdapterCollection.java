/*
 * Renders each collected course as a row with a cover image, title, label and author, reusing
 * recycled rows and looking views up by id on each bind.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.tool.Utils;

import java.util.List;

/**
 * 我的收藏 (profile tab). Same row as zstyle CollectionAdapter, but clicks and long clicks are left
 * to the ListView.
 */
public class AdapterCollection extends AdapterBase {
	private Context mContext;
	private List<ModelCourse> courses;

	public AdapterCollection(Context context, List<ModelCourse> list) {
		super(context, list);
		mContext = context;
		courses = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_zstyle_collection, null);
		}
		ModelCourse course = courses.get(position);
		// The image and all three texts are set on every bind, so a recycled row shows nothing
		// from its previous course. The label joins two names with a slash, for example "A/B", and
		// a null name prints as "null".
		Utils.loadImageAll(course.getImgurl(), (ImageView) convertView.findViewById(R.id.iv_photo), 640);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(course.getTitle());
		((TextView) convertView.findViewById(R.id.tv_sign)).setText(course.getCategoryName() + "/" + course.getEffectName());
		((TextView) convertView.findViewById(R.id.tv_author)).setText("by " + course.getNickname());
		return convertView;
	}
}
