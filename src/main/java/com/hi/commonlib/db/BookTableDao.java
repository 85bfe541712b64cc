/*
 * Maps BookTable objects to BOOK_TABLE rows for greenDAO, using a numeric "_id" key that SQLite
 * assigns on insert when the entity has none. Properties gives the positions: ordinal 0 is the id,
 * bound at parameter 1 and read at offset+0, and ordinal 1 is the book name. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity so that getKey and hasKey then see
 * it.
 */
package com.hi.commonlib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.hi.commonlib.entity.BookTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "BOOK_TABLE".
*/
public class BookTableDao extends AbstractDao<BookTable, Long> {

    public static final String TABLENAME = "BOOK_TABLE";

    /**
     * Properties of entity BookTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookName = new Property(1, String.class, "bookName", false, "BOOK_NAME");
    }


    public BookTableDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public BookTableDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite gives each new row an id above any it has used before, so ids
        // of deleted rows are not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_TABLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_NAME\" TEXT NOT NULL );"); // 1: bookName
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookTable entity) {
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL after clearBindings, and for an INTEGER PRIMARY KEY
        // column SQLite then picks the next row id itself.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        // bookName is bound without a null check because BOOK_NAME is NOT NULL.
        stmt.bindString(2, entity.getBookName());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookTable entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getBookName());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BookTable readEntity(Cursor cursor, int offset) {
        BookTable entity = new BookTable(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1) // bookName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BookTable entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookName(cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BookTable entity, long rowId) {
        // Writes the SQLite row id back into the entity. For example, if the highest id used so
        // far is 4, inserting a book with a null id gives rowId 5, so getId then returns 5 and
        // hasKey returns true.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BookTable entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(BookTable entity) {
        // This method needs a non-null entity and is false for a book not yet inserted with a null
        // id.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
