/*
 * Maps rows of PAGE_TOC_TABLE, each a book id, a font size, a page-toc string and a version code,
 * to PageTocTable objects and back for greenDAO. createTable declares the five columns in
 * Properties order. The bindValues pair writes them at ordinal plus one, and the readEntity pair
 * reads them at cursor offset plus ordinal. The _id key stays null until insert, when
 * updateKeyAfterInsert writes the new row id into the entity.
 */
package com.hi.commonlib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "PAGE_TOC_TABLE".
*/
public class PageTocTableDao extends AbstractDao<PageTocTable, Long> {

    public static final String TABLENAME = "PAGE_TOC_TABLE";

    /**
     * Properties of entity PageTocTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal must match the column's position in createTable and its offset in
         * readEntity; only Id is flagged as the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property FontSize = new Property(2, int.class, "fontSize", false, "FONT_SIZE");
        public final static Property PageToc = new Property(3, String.class, "pageToc", false, "PAGE_TOC");
        public final static Property VersionCode = new Property(4, int.class, "versionCode", false, "VERSION_CODE");
    };


    public PageTocTableDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public PageTocTableDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating a table that
        // already exists fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column but _id is NOT NULL, which is why bindValues binds them without null
        // checks, so bookId and pageToc must be set before an insert.
        db.execSQL("CREATE TABLE " + constraint + "\"PAGE_TOC_TABLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" TEXT NOT NULL ," + // 1: bookId
                "\"FONT_SIZE\" INTEGER NOT NULL ," + // 2: fontSize
                "\"PAGE_TOC\" TEXT NOT NULL ," + // 3: pageToc
                "\"VERSION_CODE\" INTEGER NOT NULL );"); // 4: versionCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAGE_TOC_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PageTocTable entity) {
        // Clearing first keeps a null id from inheriting a value bound for an earlier entity, so
        // the id stays NULL and AUTOINCREMENT picks the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        // Bind index is ordinal plus one; for example, versionCode, ordinal 4, lands at index 5.
        stmt.bindString(2, entity.getBookId());
        stmt.bindLong(3, entity.getFontSize());
        stmt.bindString(4, entity.getPageToc());
        stmt.bindLong(5, entity.getVersionCode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PageTocTable entity) {
        // Mirrors the DatabaseStatement version for raw SQLiteStatement use, so the two must be
        // kept in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getBookId());
        stmt.bindLong(3, entity.getFontSize());
        stmt.bindString(4, entity.getPageToc());
        stmt.bindLong(5, entity.getVersionCode());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PageTocTable readEntity(Cursor cursor, int offset) {
        // With offset 0, fontSize is read from column 2 and versionCode from column 4; only id is
        // checked for NULL.
        PageTocTable entity = new PageTocTable(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // bookId
            cursor.getInt(offset + 2), // fontSize
            cursor.getString(offset + 3), // pageToc
            cursor.getInt(offset + 4) // versionCode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PageTocTable entity, int offset) {
        // Refills an existing entity from the same columns as the constructing readEntity, so the
        // two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.getString(offset + 1));
        entity.setFontSize(cursor.getInt(offset + 2));
        entity.setPageToc(cursor.getString(offset + 3));
        entity.setVersionCode(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PageTocTable entity, long rowId) {
        // The INTEGER PRIMARY KEY _id is SQLite's row id, so the insert's rowId is the entity's
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PageTocTable entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
     }

    @Override
    public boolean hasKey(PageTocTable entity) {
        // Unlike getKey, this method needs a non-null entity.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
