/*
 * Base helper for databases shipped prebuilt in the APK assets. The SQLiteOpenHelper opens DB_PATH
 * + db_name, and its onCreate and onUpgrade do nothing, so tables and data come only from the
 * asset copy. checkDataBase reports whether the file exists and opens read-only.
 * createDataBaseOverride creates the directory, deletes the files with the name prefix and the old
 * file, then copies the asset in its place.
 */
package com.bradedor.flashtiku.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradedor.flashtiku.bll.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 数据库操作: a database file shipped in assets under its name, copied to DB_PATH + DB_NAME. Each
 * subclass names its own config class (DbSysconfigAssets, DbSysdeviceAssets, ...).
 */
public abstract class DbAssets extends SQLiteOpenHelper
{
	/**
	 * This is static, so it is resolved once when the class loads and shared by every subclass.
	 */
	private static final String DB_PATH = DbConfigDir.getDB_PATH();
	private final String DB_NAME;
	private final String ASSETS_NAME;
	private final String DB_NAME_PRE;

	private final Context mContext;

	protected DbAssets(Context context, String db_name, String db_name_pre, int db_ver)
	{
		super(context, DB_PATH + db_name, null, db_ver);
		mContext = context;
		DB_NAME = db_name;
		// The asset is looked up under the same name as the target file.
		ASSETS_NAME = db_name;
		DB_NAME_PRE = db_name_pre;
	}

	/**
	 * Both callbacks are empty, so the helper never builds or migrates tables itself.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/**
	 * 检查数据库是否存在且可以打开
	 * 
	 * @return true存在,false不存在
	 */
	public boolean checkDataBase()
	{
		File file = new File(DB_PATH + DB_NAME);
		if (!file.exists())
		{
			return false;
		}
		try
		{
			// The database is opened and closed straight away as a test. A file that exists but is
			// not a readable database throws SQLiteException, which gives false.
			SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY).close();
			return true;
		}
		catch (SQLiteException e)
		{
			return false;
		}
	}

	private void copyDataBase() throws IOException
	{
		InputStream myInput = mContext.getAssets().open(ASSETS_NAME);
		OutputStream myOutput = new FileOutputStream(DB_PATH + DB_NAME);
		byte[] buffer = new byte[1024];
		int length;
		// The data is copied in 1 KB chunks. read returns -1 at the end of the asset, which ends
		// the loop.
		while ((length = myInput.read(buffer)) > 0)
		{
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * 从assets复制数据库(覆盖原来的db)(公有方法)
	 * 
	 * @throws IOException
	 */
	public void createDataBaseOverride() throws IOException
	{
		File pathFile = new File(DB_PATH);
		// The directory is created first, because FileOutputStream fails when the parent directory
		// does not exist.
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
		//删除指定前缀的文件
		Common.delDbFiles(DB_NAME_PRE);

		File file = new File(DB_PATH + DB_NAME);
		// The old file is removed before the copy, so the asset replaces it completely instead of
		// being written over part of it.
		if (file.exists()) file.delete();

		this.copyDataBase();
	}
}
