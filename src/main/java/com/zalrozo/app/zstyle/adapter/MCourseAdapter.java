/*
 * Binds a user's own courses to list rows showing an image, title, category, ability, creation
 * time and a review-status label. getView inflates a row or reuses one, keeps its views in an
 * MCourseHold stored as the view's tag, and points the holder's data at the current course each
 * time. The holder's click handlers read that data. The change button fetches the course preview
 * from SanBoxService and opens ActivityCourseNew with it. A tap on the row opens
 * ActivityCourseDetails when the status is "9" and ActivityCourseBrowse otherwise.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseBrowse;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityCourseNew;
import com.zalrozo.app.model.ModelCourseDetail;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.CourseDetailPreviewModel;
import com.zalrozo.app.zstyle.model.CourseListBySelfModel;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.List;

/**
 * Each element of mList must be a CourseListBySelfModel, since getView and both click handlers
 * cast to it.
 */
public class MCourseAdapter extends SanBoxAdapter {

	public MCourseAdapter(Activity activity, @SuppressWarnings("rawtypes") List list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MCourseHold hold;
		CourseListBySelfModel course = (CourseListBySelfModel) mList.get(position);
		// A recycled row already carries its holder as its tag, so inflation and injection happen
		// once per row view and only the values below change on reuse.
		if (convertView == null) {
			hold = new MCourseHold();
			convertView = View.inflate(activity, R.layout.item_m_course, null);
			SanBoxViewUtils.inject(hold, convertView);
			convertView.setTag(hold);
		} else {
			hold = (MCourseHold) convertView.getTag();
		}
		// Rebinding on every call keeps the click handlers working on the course this row shows
		// now, not the one the recycled view first showed.
		hold.data = course;
		Utils.loadImageAll(course.getImgurl(), hold.iv_course_img, 640);
		hold.tv_course_title.setText(course.getTitle());
		hold.tv_course_classification.setText("教程分类:" + course.getCategoryName());
		hold.tv_course_ability.setText("能力培养:" + course.getEffectName());
		setStatusUI(hold.tv_status, hold.tv_change, course.getStatus());
		hold.tv_create_time.setText(course.getCreateTime());
		return convertView;
	}

	/**
	 * Status "0" and "2" share one label and colour, "1" gets another, and all three show the
	 * change button. Status "9" gets a third label and hides the button. Any other value changes
	 * neither view. The status must not be null, because equals is called on it.
	 */
	private void setStatusUI(TextView tv_status, TextView tv_change, String status) {
		if (status.equals("0") || status.equals("2")) {
			tv_status.setTextColor(0xffff3300);
			tv_status.setText("审核失败");
			tv_change.setVisibility(View.VISIBLE);
		} else if (status.equals("1")) {
			tv_status.setTextColor(0xff999999);
			tv_status.setText("待审核");
			tv_change.setVisibility(View.VISIBLE);
		} else if (status.equals("9")) {
			tv_status.setTextColor(0xff72cba4);
			tv_status.setText("审核成功");
			tv_change.setVisibility(View.GONE);
		}
	}

	class MCourseHold extends SanBoxHold {
		@SanBoxViewInject(R.id.iv_course_img)
		ImageView iv_course_img;
		@SanBoxViewInject(R.id.tv_course_title)
		TextView tv_course_title;
		@SanBoxViewInject(R.id.tv_course_classification)
		TextView tv_course_classification;
		@SanBoxViewInject(R.id.tv_course_ability)
		TextView tv_course_ability;
		@SanBoxViewInject(R.id.tv_status)
		TextView tv_status;
		@SanBoxViewInject(R.id.tv_change)
		TextView tv_change;
		@SanBoxViewInject(R.id.tv_create_time)
		TextView tv_create_time;

		@SanBoxOnClick(R.id.tv_change)
		public void tv_change(View v) {
			SanBoxService SBService = SanBoxService.getInstance();
			SBService.reqCourseDetailPreview(activity, "" + ((CourseListBySelfModel) data).getId(), new RequestCallback() {
				@Override
				public void complete(WsResult ret) {
					Gson gson = new Gson();
					// The WsResult is written to JSON and read back as CourseDetailPreviewModel,
					// which gives typed access to the course detail in its data.
					CourseDetailPreviewModel courseDetailPreview = gson.fromJson(gson.toJson(ret), CourseDetailPreviewModel.class);
					ModelCourseDetail courseDetail = courseDetailPreview.getData();
					Intent intent = new Intent(activity, ActivityCourseNew.class);
					intent.putExtra("course", courseDetail);
					activity.startActivity(intent);
				}
			});
		}

		/**
		 * Only status "9" leads to ActivityCourseDetails; every other status, including pending
		 * and failed, opens ActivityCourseBrowse. Both get the id under "courseId".
		 */
		@SanBoxOnClick(R.id.rl_bg)
		public void rl_bg(View v) {
			if (((CourseListBySelfModel) data).getStatus().equals("9")) {
				Intent intent = new Intent(activity, ActivityCourseDetails.class);
				intent.putExtra("courseId", ((CourseListBySelfModel) data).getId());
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(activity, ActivityCourseBrowse.class);
				intent.putExtra("courseId", ((CourseListBySelfModel) data).getId());
				activity.startActivity(intent);
			}
		}
	}
}
