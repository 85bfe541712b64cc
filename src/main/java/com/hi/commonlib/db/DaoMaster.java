/*
 * Ties the DAOs into one greenDAO schema at version 2. It creates or drops the six tables, opens
 * the database through a helper, and registers each DAO class so that sessions can build them. The
 * usual path is a DevOpenHelper opening a writable database, a DaoMaster built on it, and then
 * newSession handing out a DaoSession that shares the registered DAO configurations. The version
 * constant is passed to the helpers, so raising it sends an existing database through onUpgrade.
 */
package com.hi.commonlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        BookTableDao.createTable(db, ifNotExists);
        BookShelfTableDao.createTable(db, ifNotExists);
        BookProgressTableDao.createTable(db, ifNotExists);
        LabelTableDao.createTable(db, ifNotExists);
        PageTocTableDao.createTable(db, ifNotExists);
        ChapterTableDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true, a drop is skipped for any table that is missing, so the sequence
        // still completes on a database that lacks some of them.
        BookTableDao.dropTable(db, ifExists);
        BookShelfTableDao.dropTable(db, ifExists);
        BookProgressTableDao.dropTable(db, ifExists);
        LabelTableDao.dropTable(db, ifExists);
        PageTocTableDao.dropTable(db, ifExists);
        ChapterTableDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a new database file, so no table exists yet and plain CREATE
            // TABLE is enough.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and recreates them. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every table is dropped together with its rows before being recreated, so all stored
            // data is lost on an upgrade through this helper.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig for the DAO class and stores it in daoConfigMap,
        // which newSession passes to the DaoSession; a DAO not registered here gets no
        // configuration.
        registerDaoClass(BookTableDao.class);
        registerDaoClass(BookShelfTableDao.class);
        registerDaoClass(BookProgressTableDao.class);
        registerDaoClass(LabelTableDao.class);
        registerDaoClass(PageTocTableDao.class);
        registerDaoClass(ChapterTableDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope keeps one entity instance per key within a session, so loading the same
        // key twice returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    public static DaoSession newDevSession(Context context, String name) {
        // Each call builds a new helper and DaoMaster on the named database file and returns a
        // fresh session.
        org.greenrobot.greendao.database.Database db = new DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(db).newSession();
    }
}
