/*
 * Maps ChapterTable objects to CHAPTER_TABLE rows for greenDAO. Each row is keyed by a chapter id
 * string that the caller supplies and holds the owning book id, the chapter text and an integer
 * update code. Properties ordinals fix the positions shared by createTable, bindValues and
 * readEntity: ordinal n is SQL column n, bind parameter n+1 and cursor column offset+n. Only
 * ATTRIBUTE is nullable, and many chapter rows may share one book id because BOOK_ID is a plain
 * column.
 */
package com.hi.commonlib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "CHAPTER_TABLE".
*/
public class ChapterTableDao extends AbstractDao<ChapterTable, String> {

    public static final String TABLENAME = "CHAPTER_TABLE";

    /**
     * Properties of entity ChapterTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property ChapterId = new Property(0, String.class, "chapterId", true, "CHAPTER_ID");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property UpdateCode = new Property(3, int.class, "updateCode", false, "UPDATE_CODE");
        public final static Property Attribute = new Property(4, String.class, "attribute", false, "ATTRIBUTE");
    }


    public ChapterTableDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public ChapterTableDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BOOK_ID has no REFERENCES clause, so SQLite does not check that the book id exists in
        // any other table.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER_TABLE\" (" +
                "\"CHAPTER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: chapterId
                "\"BOOK_ID\" TEXT NOT NULL ," + // 1: bookId
                "\"CONTENT\" TEXT NOT NULL ," + // 2: content
                "\"UPDATE_CODE\" INTEGER NOT NULL ," + // 3: updateCode
                "\"ATTRIBUTE\" TEXT);"); // 4: attribute
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAPTER_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChapterTable entity) {
        // Sets every parameter to NULL first, so a null chapterId or attribute that is skipped
        // below is stored as NULL rather than as an older bound value.
        stmt.clearBindings();
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(1, chapterId);
        }
        // bookId and content are bound without checks, so both must be non-null before saving;
        // updateCode, an int, is widened to long at parameter 4.
        stmt.bindString(2, entity.getBookId());
        stmt.bindString(3, entity.getContent());
        stmt.bindLong(4, entity.getUpdateCode());
 
        String attribute = entity.getAttribute();
        if (attribute != null) {
            stmt.bindString(5, attribute);
        }
    }

    /**
     * Same steps as the DatabaseStatement overload for the Android statement type; both must
     * change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChapterTable entity) {
        stmt.clearBindings();
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(1, chapterId);
        }
        stmt.bindString(2, entity.getBookId());
        stmt.bindString(3, entity.getContent());
        stmt.bindLong(4, entity.getUpdateCode());
 
        String attribute = entity.getAttribute();
        if (attribute != null) {
            stmt.bindString(5, attribute);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChapterTable readEntity(Cursor cursor, int offset) {
        // Arguments follow the ChapterTable constructor order. For example, with offset 0, content
        // is read from cursor column 2 and updateCode from column 3 with getInt.
        ChapterTable entity = new ChapterTable(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // chapterId
            cursor.getString(offset + 1), // bookId
            cursor.getString(offset + 2), // content
            cursor.getInt(offset + 3), // updateCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // attribute
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChapterTable entity, int offset) {
        // Fills an existing instance from the same cursor positions as the constructor-based
        // readEntity above, so the two must stay in step.
        entity.setChapterId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookId(cursor.getString(offset + 1));
        entity.setContent(cursor.getString(offset + 2));
        entity.setUpdateCode(cursor.getInt(offset + 3));
        entity.setAttribute(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(ChapterTable entity, long rowId) {
        // The chapter id is supplied by the caller, so the row id from the insert is ignored.
        return entity.getChapterId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ChapterTable entity) {
        if(entity != null) {
            return entity.getChapterId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ChapterTable entity) {
        // This method needs a non-null entity, unlike getKey, and is false until a chapter id is
        // set.
        return entity.getChapterId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
