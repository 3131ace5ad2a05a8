/*
 * Upgrade step adding an integer ageLevel column to db_course_draft; existing rows read NULL.
 */
package com.zalrozo.app.zstyle.utils;

import android.database.sqlite.SQLiteDatabase;

public class SQL {
	/***
	 * 升级数据库到1 
	 * 
	 * @param db
	 */
	public static void updateVersion_1(SQLiteDatabase db) {
		String add = "ALTER TABLE db_course_draft ADD COLUMN ageLevel INTEGER";
		db.execSQL(add);
	}
}
