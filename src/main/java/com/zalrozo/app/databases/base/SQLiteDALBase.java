package com.zalrozo.app.databases.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe: 用于各种表继承这个抽象类，完成操作
 */
public abstract class SQLiteDALBase implements
		com.zalrozo.app.databases.base.SQLiteHelper.SQLiteDataTable {

	// 定义 数据库 应用 上下文
	private Context mContext;
	// 可写的数据库
	private SQLiteDatabase mSqLiteDatabase;

	private SQLiteHelper sqLiteHelper;

	public SQLiteDALBase(Context context) {
		mContext = context;
	}

	/**
	 * 获取上下文
	 * 
	 * @return
	 */
	protected Context getContext() {
		return mContext;
	}

	/**
	 * 获取可写的数据库，首次调用时打开
	 * 
	 * @return
	 */
	public SQLiteDatabase getDatabase() {
		// Opened lazily on first use and kept for the life of this object. Every instance goes
		// through the SQLiteHelper singleton, so all tables share one database file.
		if (mSqLiteDatabase == null) {
			mSqLiteDatabase = SQLiteHelper.getInstance(mContext)
					.getWritableDatabase();
		}
		return mSqLiteDatabase;
	}

	/**
	 * 根据查询语句返回List<Object>
	 * 
	 * @Title:getList
	 * @param sql
	 * @return List
	 */
	protected List getList(String sql) {
		// execSQL hands back an open cursor; cursorToList reads it to the end and closes it, so
		// the caller gets a plain list with nothing left to close.
		Cursor _Cursor = execSQL(sql);
		List list = cursorToList(_Cursor);
		return list;
	}

	/**
	 * 根据带参数的查询语句返回List<Object>
	 * 
	 * @Title:getList
	 * @param sql
	 * @param selectionArgs
	 * @return List
	 */
	protected List getList(String sql, String[] selectionArgs) {
		Log.v("SQLIteDALBase", sql);
		// selectionArgs bind to the '?' marks in order, so their count must match the marks in
		// sql.
		Cursor _Cursor = getDatabase().rawQuery(sql, selectionArgs);
		List list = cursorToList(_Cursor);
		return list;
	}

	/**
	 * 执行添加语句
	 * 
	 * @Title:addFavorites
	 * @param sql
	 * @return void
	 */
	protected void addFavorites(String sql) {
		addexecSQL(sql);
	}

	/**
	 * 执行带参数的添加语句
	 * 
	 * @Title:addFavorites
	 * @param sql
	 * @param bindArgs
	 * @return void
	 */
	protected void addFavorites(String sql, Object[] bindArgs) {
		Log.v("SQLIteDALBase", sql);
		getDatabase().execSQL(sql, bindArgs);
	}

	/**
	 * 更新
	 * 
	 * @Title:updata
	 * @param sql
	 * @return void
	 */
	public void updata(String sql) {
		getDatabase().execSQL(sql);
	}

	/**
	 * 带参数的更新
	 * 
	 * @Title:updata
	 * @param sql
	 * @param bindArgs
	 * @return void
	 */
	public void updata(String sql, Object[] bindArgs) {
		getDatabase().execSQL(sql, bindArgs);
	}

	/**
	 * 删除
	 * 
	 * @Title:delete
	 * @param sql
	 * @return void
	 */
	protected void delete(String sql) {
		deleteexecSQL(sql);
	}

	/**
	 * 数据游标转换为对象
	 * 
	 * @Title:cursorToList
	 * @param _Cursor
	 * @return List
	 */
	private List cursorToList(Cursor _Cursor) {
		// One object per row, built by findModel. An empty result gives an empty list, never null.
		List _List = new ArrayList();
		while (_Cursor.moveToNext()) {
			// findModel must read only the current row and not move the cursor, or rows would be
			// skipped.
			Object _Object = findModel(_Cursor);
			_List.add(_Object);
		}
		_Cursor.close();
		return _List;
	}

	/**
	 * 获得数据游标cursor.
	 * 
	 * @Title:execSQL
	 * @param sql
	 * @return Cursor
	 */
	protected Cursor execSQL(String sql) {
		Log.v("SQLIteDALBase", sql);
		// The caller owns this cursor and must close it.
		return getDatabase().rawQuery(sql, null);
	}

	/**
	 * 添加新数据进数据库
	 * 
	 * @Title:addexecSQL
	 * @param sql
	 * @return void
	 */
	public void addexecSQL(String sql) {
		Log.v("SQLIteDALBase", sql);
		getDatabase().execSQL(sql);
	}

	/**
	 * 删除请求
	 * 
	 * @Title:deleteexecSQL
	 * @param sql
	 * @return void
	 */
	public void deleteexecSQL(String sql) {
		getDatabase().execSQL(sql);
	}

	/**
	 * 子类必须实现，用于 循环调用目标方法，返回对象
	 */
	protected abstract Object findModel(Cursor _Cursor);

	/**
	 * @param tableName
	 * @param strWhere
	 * @return 删除语句是否执行成功
	 */
	protected boolean delete(String tableName, String strWhere) {

		// 返回待定删除的行
		int _IntResult = getDatabase().delete(tableName, " 1=1 " + strWhere,
				null);

		// delete returns the affected row count, which is zero or more, so this is true whenever
		// the call does not throw. Because strWhere is appended after " 1=1 ", it must start with
		// a connective such as " and ", and an empty strWhere removes every row.
		return _IntResult >= 0;
	}

	/**
	 * @param sql
	 * @return 执行任何一条String类型SQL语句
	 */
	protected boolean del(String sql) {

		// execSQL throws on failure, so reaching the return means the statement ran.
		getDatabase().execSQL(sql);

		return true;
	}

	protected abstract String[] getTableNameAndPK();

	/**
	 * 开始事物
	 * 
	 * @Title:beginTransaction
	 * @return void
	 */
	public void beginTransaction() {
		// Use as begin, then setTransactionSuccess, then endTransaction in a finally block.
		// Without setTransactionSuccess, endTransaction rolls the work back.
		getDatabase().beginTransaction();
	}

	/**
	 * 设置事物执行成功
	 * 
	 * @Title:setTransactionSuccess
	 * @return void
	 */
	public void setTransactionSuccess() {
		getDatabase().setTransactionSuccessful();
	}

	/**
	 * 结束事物
	 * 
	 */
	public void endTransaction() {
		getDatabase().endTransaction();
	}
}
