/*
 * Each method brings one bundled database up to date on the device, and the methods can be called
 * in any order. The method asks an assets helper whether the database file exists. If it does, a
 * version action reads the version stored in it, which is compared with the db_ver constant from
 * the matching config class. When a fresh copy is needed, createDataBaseOverride writes the
 * bundled copy. Except in initDbSysconfig, an upgrade first deletes the old files through
 * Common.delDbFiles. For personal notes, the table and field checks run afterwards on every path.
 */
package com.bradedor.flashtiku.bll;

import android.content.Context;
import android.util.Log;

import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.config.DbDefault;
import com.bradedor.flashtiku.config.DbDiyLocal;
import com.bradedor.flashtiku.config.DbFastnote;
import com.bradedor.flashtiku.config.DbPersonalNotes;
import com.bradedor.flashtiku.config.DbSysconfig;
import com.bradedor.flashtiku.config.DbSysdevice;
import com.bradedor.flashtiku.config.DbSyslocal;
import com.bradedor.flashtiku.db.DbDefaultAssets;
import com.bradedor.flashtiku.db.DbDiyLocalAssets;
import com.bradedor.flashtiku.db.DbFastnoteAssets;
import com.bradedor.flashtiku.db.DbPersonalNotesAssets;
import com.bradedor.flashtiku.db.DbSysconfigAssets;
import com.bradedor.flashtiku.db.DbSysdeviceAssets;
import com.bradedor.flashtiku.db.DbSyslocalAssets;
import com.bradedor.flashtiku.dbaction.DbFastnoteVersionAction;
import com.bradedor.flashtiku.dbaction.DbPersonalNotesVersionAction;
import com.bradedor.flashtiku.dbaction.DbSysconfigVersionAction;
import com.bradedor.flashtiku.dbaction.DbSysdeviceVersionAction;
import com.bradedor.flashtiku.dbaction.DbSyslocalVersionAction;
import com.bradedor.flashtiku.dbaction.MdatabaseVersionAction;

/**
 * Each initializer keeps one rule: a missing database file or a stored version of -1 gets the
 * bundled asset copy written over it. A bundled db_ver greater than the stored version also
 * triggers a fresh copy. Any exception is caught, leaving the files as they were; only
 * initDbSysconfig and initDbPersonalNotesDb print its stack trace.
 */
public class DbHelper {
    /**
     * 初始化系统配置数据库
     * @param context
     */
    public static void initDbSysconfig(Context context) {
        // Control falls through the nested branches so that at most one createDataBaseOverride
        // call happens per invocation. A database that is present and current is left untouched.
        try {
            // 创建操作对象
            DbSysconfigAssets dba = new DbSysconfigAssets(context);
            // 查看数据库是否存在，不存在就拷贝一份
            Boolean db_exists = dba.checkDataBase();
            if (!db_exists) {
                // 创建数据库,并强制覆盖
                dba.createDataBaseOverride();
            } else {
                DbSysconfigVersionAction dbhandle = new DbSysconfigVersionAction();
                // This version is only read once the file is known to exist, because the existence
                // check has already sent missing files to the copy branch.
                int current = dbhandle.getDbVerNum(context);
                // A stored version of -1 is not compared with the bundled one. The copy is redone
                // at once.
                if (current == -1) {
                    // 创建数据库,并强制覆盖
                    dba.createDataBaseOverride();
                } else {
                    int assets = DbSysconfig.db_ver;
                    // Only a strictly newer bundled version replaces the file. For example,
                    // bundled 3 and stored 2 gives a copy, while stored 3 or 4 keeps the file, so
                    // a higher stored version is never rolled back.
                    if (assets > current) {
                        // In this method the upgrade writes the bundled copy straight over the
                        // existing file, with no Common.delDbFiles call first.
                        dba.createDataBaseOverride();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 初始化系统本地数据库
     * @param context
     */
    public static void initDbSyslocal(Context context) {
        // Any exception leaves the files in whatever state the last completed step produced, and
        // nothing is logged.
        try {
            // 创建操作对象
            DbSyslocalAssets dba = new DbSyslocalAssets(context);
            // 查看数据库是否存在，不存在就拷贝一份
            Boolean db_exists = dba.checkDataBase();
            if (!db_exists) {
                // 创建数据库,并强制覆盖
                dba.createDataBaseOverride();
            } else {
                DbSyslocalVersionAction dbhandle = new DbSyslocalVersionAction();
                int current = dbhandle.getDbVerNum(context);
                if (current == -1) {
                    // 创建数据库,并强制覆盖
                    dba.createDataBaseOverride();
                } else {
                    int assets = DbSyslocal.db_ver;
                    // For example, bundled 5 against stored 4 removes the files matched by
                    // DbSyslocal.db_name_pre and then copies. An equal version of 4 skips both
                    // steps.
                    if (assets > current) {
                        //删除
                        Common.delDbFiles(DbSyslocal.db_name_pre);
                        //创建
                        dba.createDataBaseOverride();
                    }
                }
            }
        }catch (Exception e){}
    }

    /**
     * 初始化系统设备信息数据库
     * @param context
     */
    public static void initDbSysdevice(Context context) {
        try {
            // 创建操作对象
            DbSysdeviceAssets dba = new DbSysdeviceAssets(context);
            // 查看数据库是否存在，不存在就拷贝一份
            Boolean db_exists = dba.checkDataBase();
            if (!db_exists) {
                // 创建数据库,并强制覆盖
                dba.createDataBaseOverride();
            } else {
                // The device database follows the same sequence as the local one: check existence,
                // read the stored version, then delete by db_name_pre and copy only when the
                // bundled version is higher.
                DbSysdeviceVersionAction dbhandle = new DbSysdeviceVersionAction();
                int current = dbhandle.getDbVerNum(context);
                if (current == -1) {
                    // 创建数据库,并强制覆盖
                    dba.createDataBaseOverride();
                } else {
                    int assets = DbSysdevice.db_ver;
                    if (assets > current) {
                        //删除
                        Common.delDbFiles(DbSysdevice.db_name_pre);
                        //创建
                        dba.createDataBaseOverride();
                    }
                }
            }
        }catch (Exception e){}
    }






    /**
     * 初始化自定义分类数据库
     * @param context
     */
    public static void initDbDiyDb(Context context) {
        try {
            // 创建操作对象
            DbDiyLocalAssets dba = new DbDiyLocalAssets(context);
            // 查看数据库是否存在，不存在就拷贝一份
            Boolean db_exists = dba.checkDataBase();
            if (!db_exists) {// 创建数据库,并强制覆盖
                dba.createDataBaseOverride();
            }
            else {
                // The custom and default category databases share MdatabaseVersionAction. The
                // AppConfig model name selects which database is read, and the same name is passed
                // to Common.delDbFiles on upgrade.
                MdatabaseVersionAction dbhandle = new MdatabaseVersionAction();
                // 当前数据库版本号
                int current = dbhandle.getDbVerNum(context, AppConfig.model_database_diy);
                if (current == -1) {
                    // 创建数据库,并强制覆盖
                    dba.createDataBaseOverride();
                }
                else {
                    int assets = DbDiyLocal.db_ver;
                    // Deleting before copying means files left over under this name do not survive
                    // an upgrade next to the new copy.
                    if (assets > current) {
                        //删除文件
                        Common.delDbFiles(AppConfig.model_database_diy);
                        //创建
                        dba.createDataBaseOverride();
                    }
                }
            }

        }catch (Exception e){

        }
    }

    /**
     * 初始化默认分类数据库
     * @param context
     */
    public static void initDbDefaultDb(Context context) {
        try {
            // 创建操作对象
            DbDefaultAssets dba = new DbDefaultAssets(context);
            // 查看数据库是否存在，不存在就拷贝一份
            Boolean db_exists = dba.checkDataBase();
            if (!db_exists) {// 创建数据库,并强制覆盖
                dba.createDataBaseOverride();
            }
            else {
                // This uses the same version-reading path as initDbDiyDb, keyed by
                // AppConfig.model_database_default instead.
                MdatabaseVersionAction dbhandle = new MdatabaseVersionAction();
                // 当前数据库版本号
                int current = dbhandle.getDbVerNum(context, AppConfig.model_database_default);
                if (current == -1) {
                    // 创建数据库,并强制覆盖
                    dba.createDataBaseOverride();
                }
                else {
                    int assets = DbDefault.db_ver;
                    if (assets > current) {
                        //删除文件
                        Common.delDbFiles(AppConfig.model_database_default);
                        //创建
                        dba.createDataBaseOverride();
                    }
                }
            }

        }catch (Exception e){

        }
    }


    /**
     * 初始化快速笔记数据库
     * @param context
     */
    public static void initDbFastnoteDb(Context context) {
        try {
            DbFastnoteAssets dbFastnoteAssets = new DbFastnoteAssets(context);
            Boolean dbExists=dbFastnoteAssets.checkDataBase();
            // The test is written the other way round from the earlier methods, with the
            // existing-file case first, but the outcome is the same: a missing file still falls
            // through to the copy in the final else.
            if(dbExists){
                int current=new DbFastnoteVersionAction().getDbVerNum(context);
                // The stored version is written to the log at error level on every call that finds
                // the file, including when no copy follows.
                Log.e("dbfastnote",String.valueOf(current));

                if(current==-1){
                    dbFastnoteAssets.createDataBaseOverride();
                }else{
                    int assets=DbFastnote.db_ver;
                    if(assets>current) {
                        Common.delDbFiles(DbFastnote.db_name_pre);
                        dbFastnoteAssets.createDataBaseOverride();
                    }
                }
            }else dbFastnoteAssets.createDataBaseOverride();
        }catch(Exception e){

        }
    }

    /**
     * 初始化个人笔记数据库
     * @param context
     */
    public static void initDbPersonalNotesDb(Context context) {
        try {
            // Here, whichever branch runs, both ensure calls that follow are still made. A
            // database that is already current can therefore still gain the collection tables and
            // the top field.
            DbPersonalNotesAssets dbPersonalNotesAssets = new DbPersonalNotesAssets(context);
            Boolean dbExists = dbPersonalNotesAssets.checkDataBase();
            if (dbExists) {
                int current = new DbPersonalNotesVersionAction().getDbVerNum(context);
                Log.e("DbPersonalNotes",String.valueOf(current));

                if (current == -1) {
                    dbPersonalNotesAssets.createDataBaseOverride();
                } else {
                    int assets = DbPersonalNotes.db_ver;
                    if (assets > current) {
                        // On upgrade, the old files go first, and the ensure steps below then run
                        // against the new copy.
                        Common.delDbFiles(DbPersonalNotes.db_name_pre);
                        dbPersonalNotesAssets.createDataBaseOverride();
                    }
                }
            } else {
                // If the copy throws, control jumps to the catch block and the table and field
                // checks below are skipped for this call.
                dbPersonalNotesAssets.createDataBaseOverride();
            }
            // 确保新创建的表存在（无论数据库是复制的还是升级的，都需要确保表存在）
            dbPersonalNotesAssets.ensureCollectionTablesExist();
            // 确保top字段存在
            dbPersonalNotesAssets.ensureTopField();
        } catch (Exception e) {
            // Unlike most of the other initializers, a failure here is printed rather than
            // silently dropped. It still does not propagate to the caller.
            e.printStackTrace();
        }
    }
}
