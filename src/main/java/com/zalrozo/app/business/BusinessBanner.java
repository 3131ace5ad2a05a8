/*
 * Wraps a SQLiteDALBanner built from the given context, so callers can read, bulk-add and delete
 * banner records; each method hands straight off to that object.
 */
package com.zalrozo.app.business;

import android.content.Context;

import com.zalrozo.app.databases.sql.SQLiteDALBanner;
import com.zalrozo.app.model.ModelBanners;

import java.util.List;

/**
 * 业务类
 * 
 */

public class BusinessBanner extends BusinessBase {
	SQLiteDALBanner sqLiteDALBanner;

	public BusinessBanner(Context context) {
		super(context);
		this.sqLiteDALBanner = new SQLiteDALBanner(context);
	}

	public List<ModelBanners> getAllBanners() {
		return sqLiteDALBanner.getAllModelBanners();
	}

	/**
	 * Inserts the models one at a time in list order and returns true whatever each insert
	 * reports; an empty list inserts nothing.
	 */
	public boolean addBanners(List<ModelBanners> models) {
		for (int i = 0; i < models.size(); i++) {
			sqLiteDALBanner.addbanner(models.get(i));
		}
		return true;
	}

	public boolean deleteBanners() {
		return sqLiteDALBanner.delete();
	}
}
