/*
 * Binds ModelRelationCourse items to rows showing an image, a title, a category name and an author
 * line. Every field is set on each bind, with empty text standing in for null values, so recycled
 * rows carry nothing over from earlier positions. The bottom separator view is white on the last
 * row and grey on all others.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.ModelRelationCourse;
import com.zalrozo.app.tool.Utils;

import java.util.List;

public class AdapterRelationHomeWork extends AdapterBase {

	private List<ModelRelationCourse> relationCourses;
	private Context context;

	public AdapterRelationHomeWork(Context context, List items) {
		super(context, items);
		this.context = context;
		this.relationCourses = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_course_xiangguan, null);
			holder.iv_photo = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_feilei = (TextView)convertView.findViewById(R.id.tv_feilei);
			holder.tv_nickname = (TextView)convertView.findViewById(R.id.tv_nickname);
			holder.view = convertView.findViewById(R.id.view);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		// getResources is not declared here, so it comes from AdapterBase; both colour branches
		// are needed because recycled views can arrive at any position.
		if (position == relationCourses.size() - 1) {
			holder.view.setBackgroundColor(getResources().getColor(R.color.white));
		}else{
			holder.view.setBackgroundColor(getResources().getColor(R.color.v_grey));
		}

		// Passes the item's image URL, the target view and 360 to Utils.loadImageAll, the same
		// call used for related courses.
		Utils.loadImageAll(relationCourses.get(position).getImgurl(),
				holder.iv_photo, 360);
		if (relationCourses.get(position).getTitle() != null) {
             holder.tv_title.setText(relationCourses.get(position).getTitle());
		} else {
			holder.tv_title.setText("");
		}
		// A null category name clears the text rather than leaving a previous row's value.
		if (relationCourses.get(position).getCategoryName() != null) {
            holder.tv_feilei.setText(relationCourses.get(position).getCategoryName());
		} else {
			holder.tv_feilei.setText("");
		}
		// A null or empty nickname falls back to a fixed label followed by the uid in parentheses,
		// so uid 42 ends with "(42)". Any other nickname is shown as "by " plus the nickname.
		if (relationCourses.get(position).getNickname() == null || relationCourses.get(position).getNickname().equals("")) {
            holder.tv_nickname.setText("by 闪闪" + "(" + relationCourses.get(position).getUid() + ")");
		}else{
        	holder.tv_nickname.setText("by " + relationCourses.get(position).getNickname());
	     }
		return convertView;
	}

	public class ViewHolder {
		public ImageView iv_photo;
		public TextView tv_title,tv_feilei,tv_nickname;
		public View view;
	}
}
