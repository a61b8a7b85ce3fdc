package com.bradedor.flashtiku.db;

import android.content.Context;

import com.bradedor.flashtiku.config.DbFastnote;

/**
 * 数据库操作: the database file shipped in assets as DbFastnote.db_name, copied to DB_PATH + DB_NAME.
 */
public class DbFastnoteAssets extends DbAssets
{
	public DbFastnoteAssets(Context context)
	{
		super(context, DbFastnote.db_name, DbFastnote.db_name_pre, DbFastnote.db_ver);
	}
}
