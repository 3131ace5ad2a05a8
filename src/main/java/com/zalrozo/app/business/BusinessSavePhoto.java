/*
 * Maps network photo paths to locally saved copies through a SQLiteDALSavePhoto built from the
 * context: list all, look up by network path, or add one.
 */
package com.zalrozo.app.business;

import android.content.Context;

import com.zalrozo.app.databases.sql.SQLiteDALSavePhoto;
import com.zalrozo.app.model.ModelSavePhoto;

import java.util.List;

/**
 * 业务类
 * 
 */

public class BusinessSavePhoto extends BusinessBase {
	SQLiteDALSavePhoto sqLiteDALSavePhoto;

	public BusinessSavePhoto(Context context) {
		super(context);
		this.sqLiteDALSavePhoto = new SQLiteDALSavePhoto(context);
	}

	public List<ModelSavePhoto> getAllLocalPhotos() {
		return sqLiteDALSavePhoto.getAllLocalPhotos();
	}

	/**
	 * Returns a list, so one network path can match none or several local records.
	 */
	public List<ModelSavePhoto> getLocaPhotosByNetworkPact(String network_photopath) {
		return sqLiteDALSavePhoto.getLocaPhotosByNetworkPact(network_photopath);
	}

	public boolean addLocalPhoto(ModelSavePhoto model) {
		return sqLiteDALSavePhoto.addLocalPhoto(model);
	}
}
