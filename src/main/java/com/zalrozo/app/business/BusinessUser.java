/*
 * Wraps a SQLiteDALUser built from the context to list, bulk-add and delete user records,
 * forwarding every call to that object.
 */
package com.zalrozo.app.business;

import android.content.Context;

import com.zalrozo.app.databases.sql.SQLiteDALUser;
import com.zalrozo.app.model.ModelUser;

import java.util.List;

/**
 * 业务类
 * 
 */

public class BusinessUser extends BusinessBase {
	SQLiteDALUser sqLiteDALUser;

	public BusinessUser(Context context) {
		super(context);
		this.sqLiteDALUser = new SQLiteDALUser(context);
	}

	public List<ModelUser> getAllUsers() {
		return sqLiteDALUser.getAllUsers();
	}

	/**
	 * Inserts users one at a time and always returns true, ignoring each adduser result.
	 */
	public boolean addUsers(List<ModelUser> models) {
		for (int i = 0; i < models.size(); i++) {
			sqLiteDALUser.adduser(models.get(i));
		}
		return true;
	}

	public boolean deleteUsers() {
		return sqLiteDALUser.delete();
	}
}
