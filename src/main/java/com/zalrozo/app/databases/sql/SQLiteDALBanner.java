/*
 * Maps db_banner rows to ModelBanners objects and writes them back. Reads go through the base
 * getList, which calls findModel once per row and closes the cursor. Inserts put the id directly
 * into the SQL text and bind the five text fields. delete empties the whole table.
 */
package com.zalrozo.app.databases.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrozo.app.databases.base.SQLiteDALBase;
import com.zalrozo.app.model.ModelBanners;

import java.util.List;

public class SQLiteDALBanner extends SQLiteDALBase {
	public SQLiteDALBanner(Context context) {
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
		ModelBanners entity = new ModelBanners();
		// Columns are looked up by name, so the query must return id, title, intro, imgurl, remark
		// and type.
		entity.setId(_Cursor.getInt(_Cursor.getColumnIndex("id")));
		entity.setTitle(_Cursor.getString(_Cursor.getColumnIndex("title")));
		entity.setIntro(_Cursor.getString(_Cursor.getColumnIndex("intro")));
		entity.setImgurl(_Cursor.getString(_Cursor.getColumnIndex("imgurl")));
		entity.setRemark(_Cursor.getString(_Cursor.getColumnIndex("remark")));
		entity.setType(_Cursor.getString(_Cursor.getColumnIndex("type")));
		return entity;
	}

	/**
	 * 查询所有
	 * 
	 * @Title:getAllModelBanners
	 * @return List<ModelBanners>
	 */
	public List<ModelBanners> getAllModelBanners() {
		String strSql = "select * from db_banner";
		// The unchecked cast holds because findModel only ever builds ModelBanners.
		return (List<ModelBanners>) getList(strSql);
	}
	public boolean addbanner(ModelBanners banners) {

		// 文本字段以参数绑定，null 值按字符串 "null" 保存
		String sql = "insert into db_banner values (" + banners.getId() + ",?,?,?,?,?)";
		// The insert has no column list, so values go in table-column order: the id, then title,
		// intro, imgurl, remark and type, in this order. For example, id 4 gives "values
		// (4,?,?,?,?,?)".
		addFavorites(sql, new Object[] { String.valueOf(banners.getTitle()),
				String.valueOf(banners.getIntro()), String.valueOf(banners.getImgurl()),
				String.valueOf(banners.getRemark()), String.valueOf(banners.getType()) });

		// The result is always true. A failed insert shows up as an exception thrown from execSQL
		// instead.
		return true;

	}

	/**
	 * 删除数据
	 * 
	 * @Title:delete
	 * @return boolean
	 */
	public boolean delete() {
		String sql = "delete from db_banner";
		// This removes every row. The base delete runs the statement and reports no count of
		// deleted rows.
		delete(sql);
		return true;

	}

	@Override
	protected String[] getTableNameAndPK() {
		return null;
	}
}
