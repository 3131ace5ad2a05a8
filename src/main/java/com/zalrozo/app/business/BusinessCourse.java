/*
 * Wraps a SQLiteDALCourse built from the given context to read, bulk-add and delete course
 * records, forwarding each call to that object.
 */
package com.zalrozo.app.business;

import android.content.Context;

import com.zalrozo.app.databases.sql.SQLiteDALCourse;
import com.zalrozo.app.model.ModelCourse;

import java.util.List;

/**
 * 业务类
 * 
 */

public class BusinessCourse extends BusinessBase {
	SQLiteDALCourse sqLiteDALCourse;

	public BusinessCourse(Context context) {
		super(context);
		this.sqLiteDALCourse = new SQLiteDALCourse(context);
	}

	public List<ModelCourse> getAllCourses() {
		return sqLiteDALCourse.getAllCourses();
	}

	/**
	 * Returns true even if individual addcourse calls fail, because their results are ignored; a
	 * null list throws before any insert.
	 */
	public boolean addCourses(List<ModelCourse> models) {
		for (int i = 0; i < models.size(); i++) {
			sqLiteDALCourse.addcourse(models.get(i));
		}
		return true;
	}

	public boolean deleteCourses() {
		return sqLiteDALCourse.delete();
	}
}
