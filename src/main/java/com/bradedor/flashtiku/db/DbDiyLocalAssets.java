package com.bradedor.flashtiku.db;

import android.content.Context;

import com.bradedor.flashtiku.config.DbDiyLocal;

/**
 * 数据库操作: the database file shipped in assets as DbDiyLocal.db_name, copied to DB_PATH + DB_NAME.
 */
public class DbDiyLocalAssets extends DbAssets
{
	public DbDiyLocalAssets(Context context)
	{
		super(context, DbDiyLocal.db_name, DbDiyLocal.db_name_pre, DbDiyLocal.db_ver);
	}
}
