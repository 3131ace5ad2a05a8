/*
 * Wraps a single ModelCourseDetail under data and gives read access to it through getData.
 */
package com.zalrozo.app.zstyle.model;

import com.zalrozo.app.model.ModelCourseDetail;

public class CourseDetailPreviewModel {

	private ModelCourseDetail data;

	public ModelCourseDetail getData() {
		return data;
	}
}
