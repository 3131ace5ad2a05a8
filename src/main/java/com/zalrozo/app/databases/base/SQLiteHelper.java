/*
 * Opens the app's one SQLite database and fills it from a bundled asset on first use. getInstance
 * fetches the config singleton before building the helper, because the constructor's super call
 * reads the file name and version from that static config. The constructor then runs
 * createDataDase. That method tries to open the file read-only. If the open fails, it lets the
 * framework create an empty file, closes it, and overwrites it with the asset copy. When the
 * schema version changes, onUpgrade hands the database to SQL.updateVersion_1.
 */
package com.zalrozo.app.databases.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalrozo.app.tool.Reflection;
import com.zalrozo.app.zstyle.utils.SQL;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SQLiteHelper extends SQLiteOpenHelper {


	private static SQLiteHelper INSTANCE;
	private static SQLiteDataBaseConfig mDataBaseConfig;
	private Context mContext;

	private Reflection mReflection;

	/**
	 * 私有化 构造函数
	 * 
	 * 
	 */
	private SQLiteHelper(Context context) {
		// mDataBaseConfig is static and is set by getInstance just before this private constructor
		// runs, so it is never read unset.
		super(context, mDataBaseConfig.getDataBaseName(), null, mDataBaseConfig
				.getVersion());
		mContext = context;
		createDataDase();
	}

	/**
	 * 将数据库复制到手机安装目录中
	 * 
	 * @Title:createDataDase
	 * @return void
	 */
	public void createDataDase() {

		// 检验 数据库 是否存在
		boolean _dbExist = checkDataBase();

		// 数据库不存在时先创建空库，再从assets复制，复制失败则抛出错误
		if (!_dbExist) {

			// Opening and then closing makes the framework create the database file in its
			// databases directory, so copyDataBase has a path to write to and no open handle on
			// it.
			this.getReadableDatabase();
			this.close();
			try {
				copyDataBase();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed copy is fatal. The IOException becomes an unchecked Error that escapes
				// the constructor, so getInstance never assigns INSTANCE.
				throw new Error("Error copying database");
			}
		}

	}

	/**
	 * 复制一个数据库 从asset到databases
	 * 
	 * @throws IOException
	 */

	private void copyDataBase() throws IOException {
		// 打开assets中的数据库文件输入流
		InputStream _InputStream = mContext.getAssets().open(
				mDataBaseConfig.getDataBaseName());
		String _outFileName = mDataBaseConfig.getDataBaseFullPath();
		OutputStream _OutputStream = null;
		try {
			_OutputStream = new FileOutputStream(_outFileName);
			byte[] _buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, and the loop stops on any value not above zero.
			while ((length = _InputStream.read(_buffer)) > 0) {
				_OutputStream.write(_buffer, 0, length);
			}
			_OutputStream.flush();
		} finally {
			try {
				if (_OutputStream != null) {
					_OutputStream.close();
				}
			} finally {
				// The nested finally closes the asset stream even if closing the output stream
				// throws.
				_InputStream.close();
			}
		}

	}

	// 检查 数据库 是否被创建
	private boolean checkDataBase() {
		SQLiteDatabase _SqLiteDatabase = null;
		try {
			// Any failure here, such as a missing file or one that is not a database, is swallowed
			// and reported as false, which triggers the asset copy.
			_SqLiteDatabase = SQLiteDatabase.openDatabase(
					mDataBaseConfig.getDataBaseFullPath(), null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (Exception e) {
		}
		if (_SqLiteDatabase != null) {
			_SqLiteDatabase.close();
		}
		return _SqLiteDatabase == null ? false : true;
	}

	/**
	 * 获取 该类的单例模式
	 * 
	 * @Title:getInstance
	 * @param context
	 * @return SQLiteHelper
	 */
	public static SQLiteHelper getInstance(Context context) {
		if (INSTANCE == null) {
			mDataBaseConfig = SQLiteDataBaseConfig.getInstance(context);
			INSTANCE = new SQLiteHelper(context);

		}
		return INSTANCE;
	}



	@Override
	public void onCreate(SQLiteDatabase db) {
		
		Log.v("Terry", "create onCreate");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The migration is applied with no check of oldVersion or newVersion.
		Log.v("terry", "version is " + newVersion + "," + oldVersion);
		// 更新数据库至版本2
		SQL.updateVersion_1(db);
	}

	/**
	 * 数据表操作类实现的创建与升级回调
	 * 
	 */
	public interface SQLiteDataTable {

		/**
		 * Each table class implements these through SQLiteDALBase. This helper's own onCreate and
		 * onUpgrade do not call them.
		 */
		public void onCreate(SQLiteDatabase _SQLiteDatabase);

		public void onUpgrade(SQLiteDatabase _SQLiteDatabase);

	}

	@Override
	public synchronized void close() {
		super.close();
	}
}
