package com.bradedor.flashtiku.db;

import android.content.Context;

import com.bradedor.flashtiku.config.DbSysconfig;

/**
 * 数据库操作: the database file shipped in assets as DbSysconfig.db_name, copied to DB_PATH + DB_NAME.
 */
public class DbSysconfigAssets extends DbAssets
{
	public DbSysconfigAssets(Context context)
	{
		super(context, DbSysconfig.db_name, DbSysconfig.db_name_pre, DbSysconfig.db_ver);
	}
}
