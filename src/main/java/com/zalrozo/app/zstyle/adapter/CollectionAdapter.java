/*
 * Binds each ModelCourse in the list to a collection row and opens the course details screen, with
 * the course id, when the row is tapped. SanBoxViewUtils.inject fills the holder's annotated
 * fields and wires its click method. getView caches the holder as the row's tag and sets the
 * holder's data to the current course on every bind. Because of that, the click handler reads the
 * course from data and a recycled row opens the course it now shows, not the one it was first
 * built for.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.List;

//我的收藏-list适配器
public class CollectionAdapter extends SanBoxAdapter {

	public CollectionAdapter(Activity activity, List list) {
		super(activity,list);
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// 获取item 的值
		ModelCourse course = (ModelCourse) mList.get(position);

		CollectionHold hold = null;

		// A null view means there is no recycled row, so a new one is inflated and its holder is
		// stored as the tag; otherwise the tag already holds the holder created for this row.
		if (view == null) {

			hold = new CollectionHold();

			view = View.inflate(activity,
					R.layout.item_zstyle_collection, null);

			SanBoxViewUtils.inject(hold, view);

			view.setTag(hold);

		} else {

			hold = (CollectionHold) view.getTag();

		}

		// 将item 的值赋值给holder对象
		hold.data = course;

		Utils.loadImageAll(course.getImgurl(),
				hold.iv_photo, 640);
		hold.tv_title.setText(course.getTitle());

		// Shows category and effect joined by a slash, for example "Clay/Creative".
		hold.tv_sign.setText(course.getCategoryName() + "/"
				+ course.getEffectName());

		hold.tv_author.setText("by " + course.getNickname());

		return view;
	}

	// 存放标签的
	class CollectionHold extends SanBoxHold {

		// ============UI===================
		@SanBoxViewInject(R.id.tv_title)
		TextView tv_title;
		@SanBoxViewInject(R.id.tv_sign)
		TextView tv_sign;
		@SanBoxViewInject(R.id.tv_author)
		TextView tv_author;

		@SanBoxViewInject(R.id.iv_photo)
		ImageView iv_photo;

		// =================Event================

		@SanBoxOnClick(R.id.rl_item)
		public void rl_item(View v) {

			// The course is read from the holder's data field, which getView replaces on every
			// bind, so the id always matches the row's current content.
			Intent intent = new Intent(activity,
					ActivityCourseDetails.class);
			intent.putExtra("courseId",
					((ModelCourse) data).getId());
			activity.startActivity(intent);
		}

	}

}
