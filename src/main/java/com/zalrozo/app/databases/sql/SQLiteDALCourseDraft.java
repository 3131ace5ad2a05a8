/*
 * Stores course drafts in db_course_draft, one row per draft with an owner userId. Queries by
 * userId or id put the int directly into the SQL text. The query by time binds it as a parameter.
 * All of them go through getList, which calls findModel once per row. Inserts and updates bind the
 * 18 text-like fields in placeholder order, and they place complexity, spend, category, userId and
 * id directly in the text. Because of String.valueOf, a null field is saved as the text "null".
 */
package com.zalrozo.app.databases.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrozo.app.databases.base.SQLiteDALBase;
import com.zalrozo.app.model.ModelCourseDraft;

import java.util.List;

public class SQLiteDALCourseDraft extends SQLiteDALBase {
	public SQLiteDALCourseDraft(Context context) {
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
		ModelCourseDraft entity = new ModelCourseDraft();
		// Every column is read by name, so the order of these setters does not depend on the table
		// layout.
		entity.setId(_Cursor.getInt(_Cursor.getColumnIndex("id")));
		entity.setComplexity(_Cursor.getInt(_Cursor.getColumnIndex("complexity")));
		entity.setSpend(_Cursor.getInt(_Cursor.getColumnIndex("spend")));
		entity.setCategory(_Cursor.getInt(_Cursor.getColumnIndex("category")));
		entity.setEffects(_Cursor.getString(_Cursor.getColumnIndex("effects")));
		entity.setTitle(_Cursor.getString(_Cursor.getColumnIndex("title")));
		entity.setIntro(_Cursor.getString(_Cursor.getColumnIndex("intro")));
		entity.setCategoryName(_Cursor.getString(_Cursor.getColumnIndex("categoryName")));
		entity.setEffectsName(_Cursor.getString(_Cursor.getColumnIndex("effectsName")));
		entity.setAttention(_Cursor.getString(_Cursor.getColumnIndex("attention")));
		entity.setImgurl(_Cursor.getString(_Cursor.getColumnIndex("imgurl")));
		entity.setImgurls(_Cursor.getString(_Cursor.getColumnIndex("imgurls")));
		entity.setMaterials_name(_Cursor.getString(_Cursor.getColumnIndex("materials_name")));
		entity.setMaterials_remark(_Cursor.getString(_Cursor.getColumnIndex("materials_remark")));
		entity.setTools_name(_Cursor.getString(_Cursor.getColumnIndex("tools_name")));
		entity.setTools_remark(_Cursor.getString(_Cursor.getColumnIndex("tools_remark")));
		entity.setSteps_title(_Cursor.getString(_Cursor.getColumnIndex("steps_title")));
		entity.setSteps_intro(_Cursor.getString(_Cursor.getColumnIndex("steps_intro")));
		entity.setSteps_imgurl(_Cursor.getString(_Cursor.getColumnIndex("steps_imgurl")));
		entity.setSteps_imgurls(_Cursor.getString(_Cursor.getColumnIndex("steps_imgurls")));
		entity.setTime(_Cursor.getString(_Cursor.getColumnIndex("time")));
		entity.setAgeLevel(_Cursor.getInt(_Cursor.getColumnIndex("ageLevel")));
		entity.setUserId(_Cursor.getInt(_Cursor.getColumnIndex("userId")));
		return entity;
	}

	/**
	 * 查询某用户的所有草稿
	 * 
	 * @Title:getAllCourseDrafts
	 * @param userId
	 * @return List<ModelCourseDraft>
	 */
	public List<ModelCourseDraft> getAllCourseDrafts(int userId) {
		// The id is joined in as an int. For example, userId 5 gives "select * from
		// db_course_draft where userId = 5".
		String strSql = "select * from db_course_draft where userId = " +userId;
		return (List<ModelCourseDraft>) getList(strSql);
	}

	/**
	 * Returns a list, which is empty when no row has that id.
	 */
	public List<ModelCourseDraft> getCourseById(int id) {
		String strSql = "select * from db_course_draft where id = " + id;
		return (List<ModelCourseDraft>) getList(strSql);
	}

	public List<ModelCourseDraft> getCourseByTime(String time) {
		String strSql = "select * from db_course_draft where time = ?";
		// String.valueOf turns a null time into "null", so a null search matches drafts whose null
		// time was stored as that text.
		return (List<ModelCourseDraft>) getList(strSql, new String[] { String.valueOf(time) });
	}


	/**
	 * This rewrites every editable column of the row whose id is course.getId(). userId and id are
	 * left unchanged. The result is true even when no row matched.
	 */
	public boolean updataCourseDraft(ModelCourseDraft course) {

		// 文本字段以参数绑定，null 值按字符串 "null" 保存
		String sql = "update db_course_draft set " +
				" title = ?, intro = ?, attention = ?, imgurl = ?, " +
				"complexity = " + course.getComplexity() + ", spend = " + course.getSpend() + ", category = " + course.getCategory() + ", effects = ?, " +
				"materials_name = ?, materials_remark = ?, " +
				"tools_name = ?, tools_remark = ?, steps_title = ?, " +
				"steps_intro = ?, steps_imgurl = ?, " +
				"time = ?" +
				", steps_imgurls = ?, imgurls = ?" +
				", categoryName = ?, effectsName = ?" +
				", ageLevel = ?" +
				" where id = " + course.getId();
		// There are 18 values, one for each "?" in the order the SQL lists them, ending with
		// ageLevel. ageLevel is bound as the text of the int, for example "3".
		updata(sql, new Object[] { String.valueOf(course.getTitle()), String.valueOf(course.getIntro()),
				String.valueOf(course.getAttention()), String.valueOf(course.getImgurl()),
				String.valueOf(course.getEffects()), String.valueOf(course.getMaterials_name()),
				String.valueOf(course.getMaterials_remark()), String.valueOf(course.getTools_name()),
				String.valueOf(course.getTools_remark()), String.valueOf(course.getSteps_title()),
				String.valueOf(course.getSteps_intro()), String.valueOf(course.getSteps_imgurl()),
				String.valueOf(course.getTime()), String.valueOf(course.getSteps_imgurls()),
				String.valueOf(course.getImgurls()), String.valueOf(course.getCategoryName()),
				String.valueOf(course.getEffectsName()), String.valueOf(course.getAgeLevel()) });

		return true;

	}

	public boolean addcourseDraft(ModelCourseDraft course) {

		// 文本字段以参数绑定，null 值按字符串 "null" 保存
		String sql = "insert into db_course_draft values (" + null + ",?,?,?,?,"
				+ course.getComplexity() + "," + course.getSpend() + "," + course.getCategory()
				+ ",?,?,?,?,?,?,?,?,?," + course.getUserId() + ",?,?,?,?,?)";
		// The order must track the placeholders. Four come before complexity, spend and category.
		// Nine come before userId. Five come after it. For complexity 2, spend 30, category 4 and
		// userId 5, the SQL is "values (null,?,?,?,?,2,30,4,?,?,?,?,?,?,?,?,?,5,?,?,?,?,?)".
		addFavorites(sql, new Object[] { String.valueOf(course.getTitle()), String.valueOf(course.getIntro()),
				String.valueOf(course.getAttention()), String.valueOf(course.getImgurl()),
				String.valueOf(course.getEffects()), String.valueOf(course.getMaterials_name()),
				String.valueOf(course.getMaterials_remark()), String.valueOf(course.getTools_name()),
				String.valueOf(course.getTools_remark()), String.valueOf(course.getSteps_title()),
				String.valueOf(course.getSteps_intro()), String.valueOf(course.getSteps_imgurl()),
				String.valueOf(course.getTime()), String.valueOf(course.getSteps_imgurls()),
				String.valueOf(course.getImgurls()), String.valueOf(course.getCategoryName()),
				String.valueOf(course.getEffectsName()), String.valueOf(course.getAgeLevel()) });

		// The result is always true. A failed insert throws from execSQL instead.
		return true;

	}

	/**
	 * 删除数据
	 * 
	 * @Title:delete
	 * @return boolean
	 */
	public boolean delete() {
		String sql = "delete from db_course_draft";
		delete(sql);
		return true;

	}

	public boolean deleteById(int id) {
		String sql = "delete from db_course_draft where id = " + id;
		// del runs the statement and returns true without checking how many rows went away.
		return del(sql);
	}

	@Override
	protected String[] getTableNameAndPK() {
		return null;
	}
}
