/*
 * Caches homework entries in db_homework as ModelHomeworkP objects. getAllHomeworkPs reads all
 * rows through getList and findModel. addHomework inserts one entry. delete clears the table.
 */
package com.zalrozo.app.databases.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrozo.app.databases.base.SQLiteDALBase;
import com.zalrozo.app.model.ModelHomeworkP;

import java.util.List;

public class SQLiteDALHomework extends SQLiteDALBase {
	public SQLiteDALHomework(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase _SQLiteDatabase) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase _SQLiteDatabase) {

	}

	@Override
	protected Object findModel(Cursor _Cursor) {
		ModelHomeworkP homeworkP = new ModelHomeworkP();
		homeworkP.setId(_Cursor.getInt(_Cursor.getColumnIndex("id")));
		// uid and id are read as ints, and the four text fields are read by name.
		homeworkP.setUid(_Cursor.getInt(_Cursor.getColumnIndex("uid")));
		homeworkP.setImgurl(_Cursor.getString(_Cursor.getColumnIndex("imgurl")));
		homeworkP.setNickname(_Cursor.getString(_Cursor.getColumnIndex("nickname")));
		homeworkP.setHeadimgurl(_Cursor.getString(_Cursor.getColumnIndex("headimgurl")));
		homeworkP.setExpert(_Cursor.getString(_Cursor.getColumnIndex("expert")));
		return homeworkP;
	}

	/**
	 * 查询所有
	 *
	 * @Title:getAllHomeworkPs
	 * @return List<ModelHomeworkP>
	 */
	public List<ModelHomeworkP> getAllHomeworkPs() {
		String strSql = "select * from db_homework";
		return (List<ModelHomeworkP>) getList(strSql);
	}

	/**
	 * 添加新数据
	 *
	 * @param homeworkP 新数据的Entity
	 * @return boolean
	 */
	public boolean addHomework(ModelHomeworkP homeworkP) {

		// 文本字段以参数绑定，null 值按字符串 "null" 保存
		String sql = "insert into db_homework values (" + homeworkP.getUid() + ",?,?,?,?,"
				+ homeworkP.getId() + ")";
		// In the positional insert, uid fills the first column and id the last, with the four
		// bound texts between them. For uid 12 and id 3, the SQL is "values (12,?,?,?,?,3)".
		addFavorites(sql, new Object[] { String.valueOf(homeworkP.getImgurl()),
				String.valueOf(homeworkP.getNickname()), String.valueOf(homeworkP.getHeadimgurl()),
				String.valueOf(homeworkP.getExpert()) });

		// The result is always true. Errors appear only as exceptions from execSQL.
		return true;

	}

	/**
	 * 删除数据
	 *
	 * @Title:delete
	 * @return boolean
	 */
	public boolean delete() {
		String sql = "delete from db_homework";
		delete(sql);
		return true;

	}

	@Override
	protected String[] getTableNameAndPK() {
		return null;
	}
}
