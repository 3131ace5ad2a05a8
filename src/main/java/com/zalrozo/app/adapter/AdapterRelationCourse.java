/*
 * Binds ModelCourse items to rows holding a cover image and a title. The screen width is read once
 * in the constructor and used to set the image height when a row is first inflated. Recycled rows
 * keep that size and only get a new image and title on each bind.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.tool.Utils;

import java.util.List;

public class AdapterRelationCourse extends AdapterBase {
	private List<ModelCourse> courses;
	private Context context;
	private WindowManager windowManager;
	private int width;
	public AdapterRelationCourse(Context context,
			List items) {
		super(context, items);
		this.courses = items;
		this.context = context;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Width in pixels from the default display, captured once; later changes to the display
		// are not picked up by this adapter.
		width = windowManager.getDefaultDisplay().getWidth();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_relation_course, null);
			holder.iv_photo = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);

			// Height is half of the width less 40dp, divided by 1.37; if dip2px returns 120 for
			// 40dp, a 1080 width gives (960/2)/1.37, about 350 pixels.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (((width - Utils.dip2px(context, 40))/2) / 1.37));
			params.setMargins(Utils.dip2px(context, 10), 0,
					Utils.dip2px(context, 10), 0);
			holder.iv_photo.setLayoutParams(params);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Passes the course image URL, the target view and 360 to Utils.loadImageAll.
		Utils.loadImageAll(courses.get(position).getImgurl(),
				holder.iv_photo, 360);
		
		// A null title is replaced with empty text, so a recycled row does not keep the previous
		// course's title.
		if (courses.get(position).getTitle() != null) {
             holder.tv_title.setText(courses.get(position).getTitle());
		} else {
			holder.tv_title.setText("");
		}
		return convertView;
	}
	
	public class ViewHolder {
		public ImageView iv_photo;
		public TextView tv_title;
	}
}
