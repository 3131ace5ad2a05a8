/*
 * Reads and writes db_course rows as ModelCourse objects. getAllCourses sends each row through
 * findModel by way of the base getList. addcourse builds a positional insert that mixes values
 * placed in the SQL text with bound ones. delete empties the table and always returns true.
 */
package com.zalrozo.app.databases.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrozo.app.databases.base.SQLiteDALBase;
import com.zalrozo.app.model.ModelCourse;

import java.util.List;

public class SQLiteDALCourse extends SQLiteDALBase {
	public SQLiteDALCourse(Context context) {
		super(context);
	}

	/**
	 * 父类 方法
	 */
	@Override
	public void onCreate(SQLiteDatabase _SQLiteDatabase) {

	}

	/**
	 * 父类 方法 ，数据库版本更新时执行
	 */
	@Override
	public void onUpgrade(SQLiteDatabase _SQLiteDatabase) {

	}

	@Override
	protected Object findModel(Cursor _Cursor) {
		ModelCourse entity = new ModelCourse();
		entity.setId(_Cursor.getInt(_Cursor.getColumnIndex("id")));
		// courseNum and fansNum are read as ints. The other fields apart from id are read as
		// strings.
		entity.setCourseNum(_Cursor.getInt(_Cursor.getColumnIndex("courseNum")));
		entity.setFansNum(_Cursor.getInt(_Cursor.getColumnIndex("fansNum")));
		entity.setExpert(_Cursor.getString(_Cursor.getColumnIndex("expert")));
		entity.setIntro(_Cursor.getString(_Cursor.getColumnIndex("intro")));
		entity.setImgurl(_Cursor.getString(_Cursor.getColumnIndex("imgurl")));
		entity.setHeadimgurl(_Cursor.getString(_Cursor.getColumnIndex("headimgurl")));
		entity.setNickname(_Cursor.getString(_Cursor.getColumnIndex("nickname")));
		return entity;
	}

	/**
	 * 查询所有
	 * 
	 * @Title:getAllCourses
	 * @return List<ModelCourse>
	 */
	public List<ModelCourse> getAllCourses() {
		String strSql = "select * from db_course";
		return (List<ModelCourse>) getList(strSql);
	}



	public boolean addcourse(ModelCourse course) {

		// 文本字段以参数绑定，null 值按字符串 "null" 保存
		String sql = "insert into db_course values (" + course.getId() + ",?,"
				+ course.getCourseNum() + "," + course.getFansNum()
				+ ",?,?,?,?)";
		// The array follows the placeholder order, not the order findModel reads: expert fills the
		// second column, and imgurl, headimgurl, nickname and intro fill the last four. For id 7,
		// courseNum 3 and fansNum 10, the SQL is "values (7,?,3,10,?,?,?,?)".
		addFavorites(sql, new Object[] { String.valueOf(course.getExpert()),
				String.valueOf(course.getImgurl()), String.valueOf(course.getHeadimgurl()),
				String.valueOf(course.getNickname()), String.valueOf(course.getIntro()) });

		// The result is always true. Errors arrive only as exceptions from execSQL.
		return true;

	}

	/**
	 * 删除数据
	 * 
	 * @Title:delete
	 * @return boolean
	 */
	public boolean delete() {
		String sql = "delete from db_course";
		// This clears all courses through the base delete(String), which returns nothing.
		delete(sql);
		return true;

	}

	@Override
	protected String[] getTableNameAndPK() {
		return null;
	}
}
