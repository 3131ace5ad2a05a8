/*
 * Answers queries about local images through a SQLitePhoto created from the context: folder
 * listings, paged image lists, counts, ids and paths, plus deletion. Each method forwards to one
 * SQLitePhoto call and returns its result.
 */
package com.zalrozo.app.business;

import android.content.Context;

import com.zalrozo.app.databases.sql.SQLitePhoto;
import com.zalrozo.app.model.ModelPhotoFolder;

import java.util.List;

/**
 * 查询本地图片
 * 
 */

public class BusinessPhoto extends BusinessBase {

	SQLitePhoto litePicture;

	public BusinessPhoto(Context context) {
		super(context);
		litePicture = new SQLitePhoto(context);
	}

	public void deletaPic(String[] str) {
		litePicture.deletaPic(str);
	}

	public List<ModelPhotoFolder> getAllFolders() {
		return litePicture.getPhotos();
	}

	// 获取文件夹下所有图片
	public List<String> getphotosByFolder(String str) {
		return litePicture.getPhotosByFolder(str);
	}

	/**
	 * Paged query: offset is the number of entries skipped and size the page length, so offset 20
	 * with size 10 asks for the third page of ten.
	 */
	public List<String> getAllPhotos(int offset, int size) {
		return litePicture.getAllPhotos(offset, size);
	}

	// 根据文件夹查询图片
	public List<String> getPhotoByPath(int offset, int size, String path) {
		// Uses the three-argument getAllPhotos overload, applying the same offset and size paging
		// within one folder path.
		return litePicture.getAllPhotos(offset, size, path);
	}

	/**
	 * Despite the name, this paged variant returns Long values from getAllPhotoPath, while the
	 * no-argument getAllPhotoPaths returns Strings.
	 */
	public List<Long> getAllPhotoPaths(int offset, int size) {
		return litePicture.getAllPhotoPath(offset, size);
	}

	public int getphotonum() {
		return litePicture.getPhotosnum();
	}

	/**
	 * Returns ids as Strings; getAllPhotoIds returns the Long form from getPhotosid.
	 */
	public List<String> getAllPhotosId() {
		return litePicture.getPhotosId();
	}

	public List<Long> getAllPhotoIds() {
		return litePicture.getPhotosid();
	}

	public List<String> getAllPhotoPaths() {
		return litePicture.getPhotosPath();
	}
}
