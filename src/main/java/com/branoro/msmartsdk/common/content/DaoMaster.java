/*
 * Schema root for the SDK's local SQLite store, built on greenDAO. Static helpers create or drop
 * all eight entity tables, and the open helpers call them when Android creates or upgrades the
 * database. A DaoMaster built on an open database registers every DAO class, producing the config
 * map that each DaoSession copies from.
 */
package com.branoro.msmartsdk.common.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper. Raising it makes Android call onUpgrade on existing databases.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, CREATE TABLE fails if a table already exists.
        GroupDao.createTable(db, ifNotExists);
        HomeDao.createTable(db, ifNotExists);
        HomeGroupDeviceDao.createTable(db, ifNotExists);
        HomeUserDao.createTable(db, ifNotExists);
        PushDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        UserDeviceDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails.
        GroupDao.dropTable(db, ifExists);
        HomeDao.dropTable(db, ifExists);
        HomeGroupDeviceDao.dropTable(db, ifExists);
        HomeUserDao.dropTable(db, ifExists);
        PushDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        UserDeviceDao.dropTable(db, ifExists);
    }

    /**
     * Left abstract because SQLiteOpenHelper's onUpgrade still has to be supplied by a subclass.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Android calls onCreate only for a new database file, so plain CREATE TABLE
            // statements are enough here.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade discards every stored row: all tables are dropped with IF EXISTS and
            // recreated empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registered class gets a DaoConfig in daoConfigMap, and DaoSession looks configs up
     * there. A DAO left out here would have no config in a session.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(GroupDao.class);
        registerDaoClass(HomeDao.class);
        registerDaoClass(HomeGroupDeviceDao.class);
        registerDaoClass(HomeUserDao.class);
        registerDaoClass(PushDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserDeviceDao.class);
    }

    public DaoSession newSession() {
        // The default session uses Session identity scope, so loading the same key twice in one
        // session returns the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
