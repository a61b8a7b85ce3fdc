package com.bradedor.flashtiku.db;

import android.content.Context;

import com.bradedor.flashtiku.config.DbSysdevice;

/**
 * 数据库操作: the database file shipped in assets as DbSysdevice.db_name, copied to DB_PATH + DB_NAME.
 */
public class DbSysdeviceAssets extends DbAssets
{
	public DbSysdeviceAssets(Context context)
	{
		super(context, DbSysdevice.db_name, DbSysdevice.db_name_pre, DbSysdevice.db_ver);
	}
}
