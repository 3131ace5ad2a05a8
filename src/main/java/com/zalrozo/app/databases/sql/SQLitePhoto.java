/*
 * Reads the device's external image collection through the media content resolver and turns the
 * rows into forms a gallery can use: one entry per folder with a count and a micro thumbnail,
 * lists of file paths or image ids, and pages of ids. Each query method opens its own cursor,
 * reads it fully, and closes it before returning, so the only state shared between calls is the
 * resolver fetched in the constructor. Several methods pack the ids into strings of up to three,
 * separated by ";", one string per row.
 */
package com.zalrozo.app.databases.sql;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Log;

import com.zalrozo.app.model.ModelPhotoFolder;

import java.util.ArrayList;
import java.util.List;

public class SQLitePhoto{
	
	/**
	 * Resolver used by every query and delete below.
	 */
	ContentResolver cr;
	
	public SQLitePhoto(Context context) {
		cr = context.getContentResolver();
		context.getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath();
	}

	/**
	 * Deletes every image row whose DATA column equals path[0]; the array is passed straight
	 * through as the selection arguments, so it must hold exactly one value for the single "?".
	 */
	public void deletaPic(String[] path){
		cr.delete(Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA+ "=?", path);
	}
	
	public List<ModelPhotoFolder> getPhotos() {
		// The resolver wraps the selection in parentheses; closing it early lets a GROUP BY be appended
		StringBuilder selection = new StringBuilder();
		selection.append(" 0==0)");
		
		selection.append(" group by ");
		selection.append(Images.Media.BUCKET_DISPLAY_NAME);
		// "--" starts an SQL line comment, so the closing parenthesis the resolver appends is
		// ignored and the statement stays balanced, e.g. "( 0==0) group by bucket_display_name
		// --()".
		selection.append(" --(");
		

		// With the grouping, each result row stands for one folder: the id, name and path come
		// from one image in that bucket and the last column counts its images.
		String columns[] = { Images.Media._ID, 
				Images.Media.BUCKET_ID, 
				Images.Media.BUCKET_DISPLAY_NAME, 
				Images.Media.DISPLAY_NAME,
				Images.Media.DATA,
				"count(" + Images.Media._ID + ")"};
		
		List<ModelPhotoFolder> listRostoIds = new ArrayList<ModelPhotoFolder>();
				
		Cursor c = cr.query(Images.Media.EXTERNAL_CONTENT_URI,
				columns, selection.toString(), null, "");
		
		
		String bucketId;
		String bucketDisplayName;
		long imageId;
		String displayName;
		String imageBUCKET_DATA;
		int count;
		
		while (c.moveToNext()) {
			bucketId = c.getString(c.getColumnIndex(Images.Media.BUCKET_ID));
			bucketDisplayName = c.getString(c.getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME));
			imageId = c.getLong(c.getColumnIndex(Images.Media._ID));
			displayName = c.getString(c.getColumnIndex(Images.Media.DISPLAY_NAME));
			imageBUCKET_DATA = c.getString(c.getColumnIndex(Images.Media.DATA));
			// The count column has no named constant, so it is read by position; 5 matches its
			// place in the columns array and must change if that array is reordered.
			count = c.getInt(5);
			
			//create bitmap thumbnail photo
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Micro-size thumbnail of the one image the grouped row returned, used as the folder's
			// cover picture.
			Bitmap bitmap = Thumbnails.getThumbnail(cr, imageId, 
					Images.Thumbnails.MICRO_KIND, options);
			
			ModelPhotoFolder pf = new ModelPhotoFolder(bucketId, bucketDisplayName, count, bitmap,imageBUCKET_DATA);
			
			listRostoIds.add(pf);
		}
		
		if(c != null && !c.isClosed()) {
			c.close();
		}
		
		return listRostoIds;
	}
	
	/**
	 * Returns the paths of images lying directly in mfolderPath, given without a trailing slash.
	 */
	public List<String> getPhotosByFolder(String mfolderPath) {
		String mSelectionClause = Images.Media.DATA + " like ?";
		String mGroup  = null;
		// The LIKE pattern matches files at any depth below the folder, so subfolders are removed
		// in the loop.
		String[] mSelectionArgs = { mfolderPath + "/%"};
		

		String columns[] = { Images.Media._ID,
				Images.Media.DATA};
		
		List<String> listRostoIds = new ArrayList<String>();
				
		Cursor c = cr.query(Images.Media.EXTERNAL_CONTENT_URI,
				columns, mSelectionClause, mSelectionArgs, mGroup);
		
		String imageBUCKET_DATA;
		while (c.moveToNext()) {
			imageBUCKET_DATA = c.getString(c.getColumnIndex(Images.Media.DATA));
			
			// keep only files directly inside the folder, not in subfolders
			if(!imageBUCKET_DATA.substring(mfolderPath.length()+1,imageBUCKET_DATA.length()).contains("/")){
				listRostoIds.add(imageBUCKET_DATA);
			}
		}
		c.close();
		return listRostoIds;
	}
	
	/**
	 * Counts every external image by reading each id into a list and returning its size.
	 */
	public int getPhotosnum() {
		String columns[] = { Images.Media._ID,
				Images.Media.DATA};
		
		List<Long> listRostoIds = new ArrayList<Long>();
				
		Cursor c = cr.query(Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, null);
				
		long imageId;
		while (c.moveToNext()) {
			imageId = c.getLong(c.getColumnIndex(Images.Media._ID));
			listRostoIds.add(imageId);
		}
		c.close();
		return listRostoIds.size();
	}
	
	public List<Long> getPhotosid() {
		String columns[] = { Images.Media._ID,
				Images.Media.DATA};
		
		List<Long> listRostoIds = new ArrayList<Long>();
				
		// Sorting by DATE_ADDED descending puts the newest image first.
		Cursor c = cr.query(Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, Images.Media.DATE_ADDED + " desc ");
				
		long imageId;
		while (c.moveToNext()) {
			imageId = c.getLong(c.getColumnIndex(Images.Media._ID));
			listRostoIds.add(imageId);
		}
		c.close();
		return listRostoIds;
	}

	public List<String> getPhotosPath() {
		String columns[] = { Images.Media._ID,
				Images.Media.DATA};
		
		List<String> listRostoIds = new ArrayList<String>();
				
		Cursor c = cr.query(Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, Images.Media.DATE_ADDED + " desc ");
				
		String imageId;
		while (c.moveToNext()) {
			imageId = c.getString(c.getColumnIndex(Images.Media.DATA));
			listRostoIds.add(imageId);
		}
		c.close();
		return listRostoIds;
	}

	/**
	 * Ids come in the provider's default order, since no sort order is given.
	 */
	public List<String> getPhotosId() {
		String columns[] = { Images.Media._ID,
				Images.Media.DATA};
		
		List<Long> listRostoIds = new ArrayList<Long>();
				
		Cursor c = cr.query(Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, null);
				
		long imageId;
		while (c.moveToNext()) {
			imageId = c.getLong(c.getColumnIndex(Images.Media._ID));
			listRostoIds.add(imageId);
		}
		c.close();
		// group ids three per row, separated by ";"
		List<String> path = new ArrayList<String>();
		// Rows needed is ceil(n/3): for 7 ids that gives 3 rows, "a;b;c", "d;e;f" and "g;". A full
		// row has no trailing ";", but a shorter last row ends with one, e.g. "g;h;" for 8 ids.
		for (int i = 0; i < (int)Math.ceil(listRostoIds.size()/3.0); i++) {
			StringBuffer sb = new StringBuffer("");
			sb.append(listRostoIds.get(i*3));
			sb.append(";");
			if(listRostoIds.size()>i*3+1){
				sb.append(listRostoIds.get(i*3+1));
				sb.append(";");
				if(listRostoIds.size()>i*3+2){
					sb.append(listRostoIds.get(i*3+2));
				}
			}
			path.add(sb.toString());
		}
		Log.i("iii", "paths---"+listRostoIds.size());
		Log.i("iii", "path---"+path.size());
		return path;
	}

	/**
	 * Returns one page of ids, newest first, packed three per string like getPhotosId.
	 */
	public List<String> getAllPhotos(int pageSize,int currentOffset) {
		String columns[] = { Images.Media._ID,
				Images.Media.DATA,
				Images.Media.DATE_ADDED};
		
		List<Long> listRostoIds = new ArrayList<Long>();
				
		Cursor c = cr.query(Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, Images.Media.DATE_ADDED + " desc limit "+pageSize+" offset "+currentOffset);
				
		long imageId;
		while (c.moveToNext()) {
			imageId = c.getLong(c.getColumnIndex(Images.Media._ID));
			listRostoIds.add(imageId);
		}
		c.close();
		List<String> path = new ArrayList<String>();
		for (int i = 0; i < (int)Math.ceil(listRostoIds.size()/3.0); i++) {
			StringBuffer sb = new StringBuffer("");
			sb.append(listRostoIds.get(i*3));
			sb.append(";");
			if(listRostoIds.size()>i*3+1){
				sb.append(listRostoIds.get(i*3+1));
				sb.append(";");
				if(listRostoIds.size()>i*3+2){
					sb.append(listRostoIds.get(i*3+2));
				}
			}
			path.add(sb.toString());
		}
		Log.i("iii", "paths---"+listRostoIds.size());
		Log.i("iii", "path---"+path.size());
		return path;
	}

	/**
	 * Same page as getAllPhotos(int,int), but the ids are returned as they are, without grouping.
	 */
	public List<Long> getAllPhotoPath(int pageSize,int currentOffset) {
		String columns[] = { Images.Media._ID,
				Images.Media.DATA,
				Images.Media.DATE_ADDED};
		
		List<Long> listRostoIds = new ArrayList<Long>();
				
		Cursor c = cr.query(Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, Images.Media.DATE_ADDED + " desc limit "+pageSize+" offset "+currentOffset);
				
		long imageId;
		while (c.moveToNext()) {
			imageId = c.getLong(c.getColumnIndex(Images.Media._ID));
			listRostoIds.add(imageId);
		}
		c.close();
		return listRostoIds;
	}

	public List<String> getAllPhotos(int pageSize,int currentOffset,String fPath) {
		
		String mSelectionClause = Images.Media.DATA + " like ?";
		// With "%" on both sides, the pattern matches any path that contains fPath anywhere, so
		// images in its subfolders are included too.
		String f_path="%"+fPath;
		String[] mSelectionArgs = { f_path + "%"};
		
		String columns[] = { Images.Media._ID,
				Images.Media.DATA,
				Images.Media.DATE_ADDED};
		
		List<Long> listRostoIds = new ArrayList<Long>();

		Cursor c = cr.query(Images.Media.EXTERNAL_CONTENT_URI,
				columns, mSelectionClause, mSelectionArgs, Images.Media.DATE_ADDED + " desc limit "+pageSize+" offset "+currentOffset);
				

		Options options;
		long imageId;
		String imagePath;
		while (c.moveToNext()) {
			imagePath = c.getString(c.getColumnIndex(Images.Media.DATA));
			options = new BitmapFactory.Options();
			imageId = c.getLong(c.getColumnIndex(Images.Media._ID));
			imagePath = c.getString(c.getColumnIndex(Images.Media.DATA));
			listRostoIds.add(imageId);
		}
		c.close();
		List<String> path = new ArrayList<String>();
		// Groups the page's ids three per string, with the same trailing ";" rule as in
		// getPhotosId.
		for (int i = 0; i < (int)Math.ceil(listRostoIds.size()/3.0); i++) {
			StringBuffer sb = new StringBuffer("");
			sb.append(listRostoIds.get(i*3));
			sb.append(";");
			if(listRostoIds.size()>i*3+1){
				sb.append(listRostoIds.get(i*3+1));
				sb.append(";");
				if(listRostoIds.size()>i*3+2){
					sb.append(listRostoIds.get(i*3+2));
				}
			}
			path.add(sb.toString());
		}
		Log.i("iii", "paths---"+listRostoIds.size());
		Log.i("iii", "path---"+path.size());
		return path;
	}

}
