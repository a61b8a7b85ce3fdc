package com.bradedor.flashtiku.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradedor.flashtiku.bll.Common;
import com.bradedor.flashtiku.config.DbSyslocal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 数据库操作
 * 
 */
public class DbSyslocalAssets extends SQLiteOpenHelper
{
	/**
	 * Helper for a database file shipped in assets and copied to DB_PATH + DB_NAME. Its schema
	 * comes from that copied file, not from SQL run here.
	 */
	private static final int DB_VERSION = DbSyslocal.db_ver;
	private static final String DB_PATH = DbConfigDir.getDB_PATH();
	private static String DB_NAME = DbSyslocal.db_name;
	private static String ASSETS_NAME = DbSyslocal.db_name;
	private static String DB_NAME_PRE = DbSyslocal.db_name_pre;
	/**
	 * The split-file suffix range is inclusive at both ends: parts .101, .102 and .103.
	 */
	private final static int ASSETS_SUFFIX_BEGIN = 101;//assets目录下分卷文件后缀(起始值)
	private final static int ASSETS_SUFFIX_END = 103;//assets目录下分卷文件后缀(终止值)
	
	private final SQLiteDatabase mDataBase = null;
	private final Context mContext;

	/**
	 * 数据库初始化
	 * 
	 * @param context
	 * @param name
	 * @param factory
	 * @param version
	 */
	public DbSyslocalAssets(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
		mContext = context;
	}

	/**
	 * 重载
	 * 
	 * @param context
	 * @param name
	 * @param version
	 */
	public DbSyslocalAssets(Context context, String name, int version)
	{
		this(context, name, null, version);
	}

	/**
	 * 重载
	 * 
	 * @param context
	 * @param name
	 */
	public DbSyslocalAssets(Context context, String name)
	{
		this(context, name, DB_VERSION);
	}

	/**
	 * 重载
	 * 
	 * @param context
	 */
	public DbSyslocalAssets(Context context)
	{
		// The helper gets the same full path that checkDataBase and copyDataBase use, so it opens
		// the copied file.
		this(context, DB_PATH + DB_NAME);
	}

	/**
	 * Left empty on purpose: tables already exist in the copied asset file.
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
	public static boolean checkDataBase()
	{
		boolean result = false;
		String mypath = DB_PATH + DB_NAME;
		File file = new File(mypath);
		//check if database exists
		if (file.exists())
		{
			SQLiteDatabase checkDB = null;
			try 
			{
				// Existing is not enough. A file that exists but cannot be opened read-only counts
				// as missing, so createDataBase deletes it and copies it again.
				checkDB = SQLiteDatabase.openDatabase(mypath, null,
						SQLiteDatabase.OPEN_READONLY);
			}
			catch (SQLiteException e)
			{
			}
			if (checkDB != null)
			{
				checkDB.close();
			}
			result = (checkDB != null ? true : false);
			checkDB = null;
		}
		return result;
	}

	/**
	 * 复制数据库(私有方法)
	 * 
	 * @throws IOException
	 *             IO异常
	 */
	private void copyDataBase() throws IOException
	{
		// Open your local db as the input stream
		InputStream myInput = mContext.getAssets().open(ASSETS_NAME);

		// Path to the db file
		String outFileName = DB_PATH + DB_NAME;

		// Open the db file as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0)
		{
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	/**
	 * 从assets复制数据库(如果不存在)(公有方法)
	 * 
	 * @throws IOException
	 */
	public void createDataBase() throws IOException
	{
		boolean isDbExist = checkDataBase();
		if (!isDbExist)
		{
			File pathFile = new File(DB_PATH);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
			
			File file = new File(DB_PATH + DB_NAME);
			// Removes a file that is present but failed to open, so the copy replaces it.
			if (file.exists()) file.delete();
			
			this.copyDataBase();
		}
	}

	/**
	 * 从assets复制数据库(覆盖原来的db)(公有方法)
	 * 
	 * @throws IOException
	 */
	public void createDataBaseOverride() throws IOException
	{
		File pathFile = new File(DB_PATH);
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
		//删除指定前缀的文件
		Common.delDbFiles(DB_NAME_PRE);
		
		File file = new File(DB_PATH + DB_NAME);
		if (file.exists()) file.delete();
		
		this.copyDataBase();
	}
	
	/**
	 * 复制分卷数据库(私有方法)
	 * 
	 * @throws IOException
	 *             IO异常
	 */
	private void copyBigDataBase() throws IOException
	{
		// Path to the db file
		String outFileName = DB_PATH + DB_NAME;

		// Open the db file as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
		
		// Appends ASSETS_NAME.101 through ASSETS_NAME.103, in that order, into one output file.
		// The parts must be joined in suffix order.
		for (int i = ASSETS_SUFFIX_BEGIN; i < ASSETS_SUFFIX_END+1; i++) 
		{
			// Open your local db as the input stream
			InputStream myInput = mContext.getAssets().open(ASSETS_NAME+"."+i);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0)
			{
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			//Close the streams
			myInput.close();
		}
		myOutput.close();
	}

	@Override
	public synchronized void close()
	{
		if (mDataBase != null) mDataBase.close();
		super.close();
	}
}
