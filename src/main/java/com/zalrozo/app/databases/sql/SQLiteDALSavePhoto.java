/*
 * Keeps pairs of network path and local path in db_photo, so a remote image can be matched to its
 * local copy. Lookups go through getList and findModel. Inserts bind both paths as text.
 */
package com.zalrozo.app.databases.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrozo.app.databases.base.SQLiteDALBase;
import com.zalrozo.app.model.ModelSavePhoto;

import java.util.List;

public class SQLiteDALSavePhoto extends SQLiteDALBase {
	public SQLiteDALSavePhoto(Context context) {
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
		ModelSavePhoto entity = new ModelSavePhoto();
		// Only the two path columns are read, and by name.
		entity.setNetwork_path(_Cursor.getString(_Cursor.getColumnIndex("network_path")));
		entity.setLocal_path(_Cursor.getString(_Cursor.getColumnIndex("local_path")));

		return entity;
	}

	/**
	 * 查询所有
	 * 
	 * @Title:getAllLocalPhotos
	 * @return List<ModelSavePhoto>
	 */
	public List<ModelSavePhoto> getAllLocalPhotos() {
		String strSql = "select * from db_photo";
		return (List<ModelSavePhoto>) getList(strSql);
	}

	public List<ModelSavePhoto> getLocaPhotosByNetworkPact(String network_path) {
		String strSql = "select * from db_photo where network_path = ?";
		// A null network_path becomes the text "null". That matches rows where a null path was
		// stored by addLocalPhoto.
		return (List<ModelSavePhoto>) getList(strSql, new String[] { String.valueOf(network_path) });
	}

	public boolean addLocalPhoto(ModelSavePhoto photo) {

		// 文本字段以参数绑定，null 值按字符串 "null" 保存
		String sql = "insert into db_photo values (?,?)";
		// Both values are bound in table-column order, network path first. Nulls are saved as
		// "null".
		addFavorites(sql, new Object[] { String.valueOf(photo.getNetwork_path()),
				String.valueOf(photo.getLocal_path()) });

		// The result is always true. A failed insert throws from execSQL instead.
		return true;

	}

	@Override
	protected String[] getTableNameAndPK() {
		return null;
	}
}
