/*
 * Supplies xUtils database listeners: an upgrade drops the whole database, only printing a
 * failure, each created table is logged, and opening turns on write-ahead logging.
 */
package com.torrovel.configs;

import android.util.Log;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/** 本地数据库配置：升级时清空旧表（数据均可从服务器重新获取），打开时启用 WAL */
public class DBConfig extends DbManager.DaoConfig {

    public DbManager.DbUpgradeListener getUpgrade() {
        return (db, oldVersion, newVersion) -> {
            try {
                db.dropDb();
            } catch (DbException e) {
                e.printStackTrace();
            }
        };
    }

    public DbManager.TableCreateListener getTableCreate() {
        return (db, table) -> Log.i("DBConfig", "create table " + table.getName());
    }

    public DbManager.DbOpenListener getDbOpen() {
        // WAL lets reads run while a write on the same database is in progress.
        return db -> db.getDatabase().enableWriteAheadLogging();
    }
}
