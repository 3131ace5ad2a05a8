/*
 * Gives callers access to course drafts held by a SQLiteDALCourseDraft built from the context:
 * lookup by user, id or creation time, single add and update, and delete by id or all at once.
 * Every method returns the DAL result unchanged.
 */
package com.zalrozo.app.business;

import android.content.Context;

import com.zalrozo.app.databases.sql.SQLiteDALCourseDraft;
import com.zalrozo.app.model.ModelCourseDraft;

import java.util.List;

/**
 * 业务类
 * 
 */

public class BusinessCourseDraft extends BusinessBase {
	SQLiteDALCourseDraft sqLiteDALCourseDraft;

	public BusinessCourseDraft(Context context) {
		super(context);
		this.sqLiteDALCourseDraft = new SQLiteDALCourseDraft(context);
	}

	/**
	 * Filters drafts by userId, not by draft id. Use getCourseDraftById to look up a single
	 * draft.
	 */
	public List<ModelCourseDraft> getAllCourseDraft(int userId) {
		return sqLiteDALCourseDraft.getAllCourseDrafts(userId);
	}

	/**
	 * Returns a list rather than one model, so callers must handle an empty or multi-element
	 * result.
	 */
	public List<ModelCourseDraft> getCourseDraftById(int id) {
		return sqLiteDALCourseDraft.getCourseById(id);
	}

	/**
	 * The time is passed as a string and handed to the DAL unchanged, so it must match the stored
	 * text format.
	 */
	public List<ModelCourseDraft> getCourseDraftByTime(String createTime) {
		return sqLiteDALCourseDraft.getCourseByTime(createTime);
	}

	/**
	 * The whole model goes to the DAL, which chooses the row to update.
	 */
	public boolean updatCourseDraftById(ModelCourseDraft models) {
		return sqLiteDALCourseDraft.updataCourseDraft(models);
	}

	public boolean addCourseDraft(ModelCourseDraft models) {
		return sqLiteDALCourseDraft.addcourseDraft(models);
	}

	/**
	 * Unlike deleteById, takes no id, so it is not scoped to a single draft.
	 */
	public boolean deleteCourseDrafts() {
		return sqLiteDALCourseDraft.delete();
	}

	public boolean deleteById(int id) {
		return sqLiteDALCourseDraft.deleteById(id);
	}
}
