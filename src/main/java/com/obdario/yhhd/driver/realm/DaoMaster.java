/*
 * Opens the greenDAO schema made of the CONSIGNOR and ORDER_MESSAGE tables. It registers both DAO
 * classes against the database, creates or drops both tables together, and builds DaoSession
 * objects from its per-DAO configuration. DevOpenHelper creates the tables when the database is
 * first opened.
 */
package com.obdario.yhhd.driver.realm;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * greenDAO的入口：建表并创建DaoSession
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and the open helper; raising it makes DevOpenHelper.onUpgrade drop
     * and recreate every table, and all stored data is lost.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        ConsignorDao.createTable(db, ifNotExists);
        OrderMessageDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        ConsignorDao.dropTable(db, ifExists);
        OrderMessageDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ConsignorDao.class);
        registerDaoClass(OrderMessageDao.class);
    }

    public DaoSession newSession() {
        // The default session uses the Session identity scope, so loading the same row twice
        // within one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * 升级时删除并重建所有表
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drops with IF EXISTS so an upgrade still works when a table is absent, then
            // recreates the tables through onCreate. The old and new version numbers are not
            // looked at.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
