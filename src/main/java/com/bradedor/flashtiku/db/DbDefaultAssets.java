package com.bradedor.flashtiku.db;

import android.content.Context;

import com.bradedor.flashtiku.config.DbDefault;

/**
 * 数据库操作: the database file shipped in assets as DbDefault.db_name, copied to DB_PATH + DB_NAME.
 */
public class DbDefaultAssets extends DbAssets
{
	public DbDefaultAssets(Context context)
	{
		super(context, DbDefault.db_name, DbDefault.db_name_pre, DbDefault.db_ver);
	}
}
