/*
 * Wraps a SQLiteDALHomework built from the given context to list, bulk-insert and delete homework
 * records, each forwarding to that object.
 */
package com.zalrozo.app.business;

import android.content.Context;

import com.zalrozo.app.databases.sql.SQLiteDALHomework;
import com.zalrozo.app.model.ModelHomeworkP;

import java.util.List;

/**
 * 业务类
 * 
 */

public class BusinessHomework extends BusinessBase {
	SQLiteDALHomework sqLiteDALHomework;

	public BusinessHomework(Context context) {
		super(context);
		this.sqLiteDALHomework = new SQLiteDALHomework(context);
	}

	public List<ModelHomeworkP> getAllHomeworks() {
		return sqLiteDALHomework.getAllHomeworkPs();
	}

	/**
	 * Adds the models one by one in order; true is returned unconditionally, so a failed insert is
	 * not reported to the caller.
	 */
	public boolean addHomeworks(List<ModelHomeworkP> models) {
		for (int i = 0; i < models.size(); i++) {
			sqLiteDALHomework.addHomework(models.get(i));
		}
		return true;
	}

	public boolean deleteHomeworks() {
		return sqLiteDALHomework.delete();
	}
}
