/*
 * Binds course rows by handing each one to a CourseListCell built with the adapter's flag.
 * Recycled views must carry that cell as their tag, since getView reads it back from getTag. Only
 * the first row shows the cell's top section.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.view.CourseListCell;

import java.util.List;

public class AdapterCourse1 extends AdapterBase {
	
	private Context mContext;
	private List<ModelCourse> courses;
	private boolean flag;
	
	public AdapterCourse1(Context context, List list, int width,boolean flag) {
		super(context, list);
		mContext = context;
		courses = list;
		this.flag = flag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CourseListCell holder;
		if (convertView == null) {
			holder = new CourseListCell(mContext, flag);
			convertView = holder.getView();
		} else {
			holder = (CourseListCell) convertView.getTag();
		}

		if (position == 0) {
			holder.showTop();
		}else{
			holder.hideTop();
		}
		
		// The flag is passed again on every bind, and the width argument is not kept.
		holder.setModelCourse(courses.get(position), flag);

		return convertView;
	}
}
