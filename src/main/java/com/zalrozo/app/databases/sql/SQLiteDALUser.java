/*
 * Stores user profiles in db_user as ModelUser objects. getAllUsers maps each row through
 * findModel. adduser inserts the id as SQL text and binds the three text fields. delete removes
 * every row.
 */
package com.zalrozo.app.databases.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrozo.app.databases.base.SQLiteDALBase;
import com.zalrozo.app.model.ModelUser;

import java.util.List;

public class SQLiteDALUser extends SQLiteDALBase {
	public SQLiteDALUser(Context context) {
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
		ModelUser user = new ModelUser();
		// The id column is read into userId. adduser fills that same column from user.getId().
		user.setUserId(_Cursor.getInt(_Cursor.getColumnIndex("id")));
		user.setNickname(_Cursor.getString(_Cursor.getColumnIndex("nickname")));
		user.setHeadimgurl(_Cursor.getString(_Cursor.getColumnIndex("headimgurl")));
		user.setExpert(_Cursor.getString(_Cursor.getColumnIndex("expert")));
		return user;
	}

	/**
	 * 查询所有
	 *
	 * @Title:getAllUsers
	 * @return List<ModelUser>
	 */
	public List<ModelUser> getAllUsers() {
		String strSql = "select * from db_user";
		return (List<ModelUser>) getList(strSql);
	}

	/**
	 * 添加新数据
	 *
	 * @param user 新数据的Entity
	 * @return boolean
	 */
	public boolean adduser(ModelUser user) {

		// 文本字段以参数绑定，null 值按字符串 "null" 保存
		String sql = "insert into db_user values (" + user.getId() + ",?,?,?)";
		// Values go in column order after the id: nickname, headimgurl, then expert. For id 9, the
		// SQL is "values (9,?,?,?)".
		addFavorites(sql, new Object[] { String.valueOf(user.getNickname()),
				String.valueOf(user.getHeadimgurl()), String.valueOf(user.getExpert()) });

		return true;

	}

	/**
	 * 删除数据
	 *
	 * @Title:delete
	 * @return boolean
	 */
	public boolean delete() {
		String sql = "delete from db_user";
		// This clears the table through the base delete(String) and always returns true.
		delete(sql);
		return true;

	}

	@Override
	protected String[] getTableNameAndPK() {
		return null;
	}
}
