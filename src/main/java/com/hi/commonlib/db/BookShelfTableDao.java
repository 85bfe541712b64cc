/*
 * Maps BookShelfTable objects to BOOK_SHELF_TABLE rows for greenDAO, keyed by a book id string
 * that the caller supplies. Properties ordinals give the positions shared by createTable,
 * bindValues and readEntity: ordinal n is SQL column n, bind parameter n+1 and cursor column
 * offset+n. Only BOOK_ID and USER_ID are NOT NULL, so the other three text fields may be null in
 * the entity and are stored and loaded as NULL. Because BOOK_ID alone is the key, the table holds
 * one shelf row per book id regardless of user id.
 */
package com.hi.commonlib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "BOOK_SHELF_TABLE".
*/
public class BookShelfTableDao extends AbstractDao<BookShelfTable, String> {

    public static final String TABLENAME = "BOOK_SHELF_TABLE";

    /**
     * Properties of entity BookShelfTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property BookId = new Property(0, String.class, "bookId", true, "BOOK_ID");
        public final static Property BookName = new Property(1, String.class, "bookName", false, "BOOK_NAME");
        public final static Property BookCover = new Property(2, String.class, "bookCover", false, "BOOK_COVER");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property Attribute = new Property(4, String.class, "attribute", false, "ATTRIBUTE");
    }


    public BookShelfTableDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public BookShelfTableDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BOOK_NAME, BOOK_COVER and ATTRIBUTE are the nullable columns, and the bind and read code
        // below guards exactly these plus the key.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_SHELF_TABLE\" (" +
                "\"BOOK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: bookId
                "\"BOOK_NAME\" TEXT," + // 1: bookName
                "\"BOOK_COVER\" TEXT," + // 2: bookCover
                "\"USER_ID\" TEXT NOT NULL ," + // 3: userId
                "\"ATTRIBUTE\" TEXT);"); // 4: attribute
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_SHELF_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookShelfTable entity) {
        // Resets all five parameters to NULL, so each field skipped below stays NULL instead of
        // carrying a value from an earlier binding.
        stmt.clearBindings();
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(2, bookName);
        }
 
        String bookCover = entity.getBookCover();
        if (bookCover != null) {
            stmt.bindString(3, bookCover);
        }
        // userId is the one bind without a guard because its column is NOT NULL. For bookId "b1",
        // userId "u1" and every other field null, only parameters 1 and 4 get values, while 2, 3
        // and 5 stay NULL from clearBindings.
        stmt.bindString(4, entity.getUserId());
 
        String attribute = entity.getAttribute();
        if (attribute != null) {
            stmt.bindString(5, attribute);
        }
    }

    /**
     * Same logic as the DatabaseStatement overload for the Android statement type; keep the two in
     * step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookShelfTable entity) {
        stmt.clearBindings();
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(2, bookName);
        }
 
        String bookCover = entity.getBookCover();
        if (bookCover != null) {
            stmt.bindString(3, bookCover);
        }
        stmt.bindString(4, entity.getUserId());
 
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
    public BookShelfTable readEntity(Cursor cursor, int offset) {
        // Arguments follow the BookShelfTable constructor order. Four of the five columns are read
        // with an isNull check; userId is read directly because its column cannot hold NULL.
        BookShelfTable entity = new BookShelfTable(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bookId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookCover
            cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // attribute
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BookShelfTable entity, int offset) {
        entity.setBookId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookCover(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.getString(offset + 3));
        entity.setAttribute(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(BookShelfTable entity, long rowId) {
        // The key is the book id the caller supplied, so the SQLite row id is not used.
        return entity.getBookId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BookShelfTable entity) {
        if(entity != null) {
            return entity.getBookId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(BookShelfTable entity) {
        // This method needs a non-null entity, unlike getKey, and reports false until a book id is
        // set.
        return entity.getBookId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
