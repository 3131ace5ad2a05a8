package com.zalrozo.app.databases.base;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zalrozo.app.R;

import java.util.ArrayList;

/**
 * @Title:SQLiteDataBaseConfig
 * @Description:这是数据库操作的基本类，用于提供DataBaseHelper数据库工具类所使用到的数据库信息.
 * 
 */
@SuppressLint("SdCardPath")
public class SQLiteDataBaseConfig {

	/**
	 * Must name the same file SQLiteOpenHelper opens by DATABASE_NAME, or SQLiteHelper checks and
	 * copies one file while queries read another.
	 */
	private static final String DBTABASE_PATH = "/data/data/com.zalrozo.app/databases/";
	
	// 定义 数据库 名称
		private static final String DATABASE_NAME = "sanbox.db";
		// 数据库版本
		private static final int VERSION = 2;
	
	// 定义 当前上下文
	private static Context mContext;

	private static SQLiteDataBaseConfig INSTANCE;

	/**
	 * 空的构造函数.
	 */
	private SQLiteDataBaseConfig() {

	}

	/**
	 * 获取 该实例内规定的，创建SQLITE工具的 数据库 名称
	 * 
	 * @Title:getDataBaseName
	 * @return String
	 */
	public String getDataBaseName() {
		return DATABASE_NAME;
	}

	/**
	 * 获取 数据库 创建的 版本 号
	 * 
	 * @Title:getVersion
	 * @return int
	 */
	public int getVersion() {
		return VERSION;
	}

	/**
	 * 
	 * 获取数据库完整信息（存储路径 + 名称）
	 * 
	 * @Title:getDataBaseFullPath
	 * @return String
	 */
	public String getDataBaseFullPath() {
		return mContext.getDatabasePath(DATABASE_NAME).getPath();
	}

	public static SQLiteDataBaseConfig getInstance(Context context) {
		// Only the first caller's context is stored; contexts passed on later calls are ignored.
		if (INSTANCE == null) {
			INSTANCE = new SQLiteDataBaseConfig();
			mContext = context;
		}
		return INSTANCE;
	}

	/**
	 * 获取里面的DAL数据表操作类的完整类名，以便通过反射统一处理操作
	 */
	public ArrayList<String> getTables() {
		ArrayList<String> _ArrayList = new ArrayList<String>();
		String[] _SQLiteDALClassName = mContext.getResources().getStringArray(
				R.array.SQLiteDALClassName);
		// Each entry gets the package prefix. For package com.zalrozo.app, entry "X" becomes
		// "com.zalrozo.app.database.sqlitedal.X".
		String _PackagePath = mContext.getPackageName() + ".database.sqlitedal.";
		for (int i = 0; i < _SQLiteDALClassName.length; i++) {
			_ArrayList.add(_PackagePath + _SQLiteDALClassName[i]);
		}
		return _ArrayList;
	}

}
