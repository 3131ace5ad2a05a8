package com.zalrozo.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Plays the device's gallery (the "media" provider) for the photo screens: real small PNG files on
 * the external storage, listed in an SQLite table that takes the screens' selections as the
 * device's provider does (the selection in parentheses, the sort order after it).
 */
public class Gallery extends ContentProvider {

	/** The gallery of the test's application: a new test starts with an empty one. */
	private static SQLiteDatabase db;
	private static Object application;

	/** Writes the given number of PNG files in the folder and lists them in the gallery; returns their paths. */
	public static String[] install(String folder, int count) throws Exception {
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		Robolectric.buildContentProvider(Gallery.class).create(info);
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		String[] paths = new String[count];
		for (int i = 0; i < count; i++) {
			BufferedImage image = new BufferedImage(40 + 10 * i, 40, BufferedImage.TYPE_INT_RGB);
			image.setRGB(0, 0, Color.ORANGE.getRGB());
			File file = new File(dir, "photo" + i + ".png");
			ImageIO.write(image, "png", file);
			paths[i] = file.getAbsolutePath();
			ContentValues values = new ContentValues();
			values.put("bucket_id", folder.hashCode());
			values.put("bucket_display_name", folder);
			values.put("_display_name", file.getName());
			values.put("_data", paths[i]);
			values.put("date_added", i);
			db.insert("images", null, values);
		}
		return paths;
	}

	@Override
	public boolean onCreate() {
		if (application == RuntimeEnvironment.getApplication()) {
			return true;
		}
		application = RuntimeEnvironment.getApplication();
		db = SQLiteDatabase.create(null);
		db.execSQL("create table images (_id integer primary key, bucket_id text, bucket_display_name text,"
				+ " _display_name text, _data text, date_added integer)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (!uri.getPath().endsWith("/images/media")) {
			return null;
		}
		String sql = "select " + TextUtils.join(",", projection) + " from images";
		if (!TextUtils.isEmpty(selection)) {
			sql += " where (" + selection + ")";
		}
		if (!TextUtils.isEmpty(sortOrder)) {
			sql += " order by " + sortOrder;
		}
		return db.rawQuery(sql, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("images", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
