/*
 * Maps BookProgressTable objects to rows of the BOOK_PROGRESS_TABLE SQLite table for greenDAO,
 * keyed by a book id string. Properties fixes the column order that createTable, both bindValues
 * methods and both readEntity methods share. Property ordinal n is SQL column n, bind parameter
 * n+1 and cursor column offset+n. AbstractDao calls bindValues for writes, readEntity or readKey
 * for reads, and getKey, hasKey and updateKeyAfterInsert to track identity. Because BOOK_ID alone
 * is the primary key, the table holds at most one progress row per book id, whatever the user id.
 */
package com.hi.commonlib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "BOOK_PROGRESS_TABLE".
*/
public class BookProgressTableDao extends AbstractDao<BookProgressTable, String> {

    public static final String TABLENAME = "BOOK_PROGRESS_TABLE";

    /**
     * Properties of entity BookProgressTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal that the bind and read code depends on, the fourth
         * marks the primary key (true only for BookId), and the last is the SQL column name.
         */
        public final static Property BookId = new Property(0, String.class, "bookId", true, "BOOK_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ChapterId = new Property(2, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterIndex = new Property(3, int.class, "chapterIndex", false, "CHAPTER_INDEX");
        public final static Property ParagraphId = new Property(4, String.class, "paragraphId", false, "PARAGRAPH_ID");
        public final static Property ParagraphIndex = new Property(5, int.class, "paragraphIndex", false, "PARAGRAPH_INDEX");
        public final static Property PageIndex = new Property(6, int.class, "pageIndex", false, "PAGE_INDEX");
        public final static Property StartIndex = new Property(7, int.class, "startIndex", false, "START_INDEX");
        public final static Property FontSize = new Property(8, int.class, "fontSize", false, "FONT_SIZE");
        public final static Property Attribute = new Property(9, String.class, "attribute", false, "ATTRIBUTE");
    }


    public BookProgressTableDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public BookProgressTableDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement gains "IF NOT EXISTS " and does nothing if the table
        // already exists; with false, an existing table makes execSQL raise an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ATTRIBUTE is nullable. bookId is null-checked below because it is the key, but its
        // column is NOT NULL, so an insert with a null book id is rejected by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_PROGRESS_TABLE\" (" +
                "\"BOOK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: bookId
                "\"USER_ID\" TEXT NOT NULL ," + // 1: userId
                "\"CHAPTER_ID\" TEXT NOT NULL ," + // 2: chapterId
                "\"CHAPTER_INDEX\" INTEGER NOT NULL ," + // 3: chapterIndex
                "\"PARAGRAPH_ID\" TEXT NOT NULL ," + // 4: paragraphId
                "\"PARAGRAPH_INDEX\" INTEGER NOT NULL ," + // 5: paragraphIndex
                "\"PAGE_INDEX\" INTEGER NOT NULL ," + // 6: pageIndex
                "\"START_INDEX\" INTEGER NOT NULL ," + // 7: startIndex
                "\"FONT_SIZE\" INTEGER NOT NULL ," + // 8: fontSize
                "\"ATTRIBUTE\" TEXT);"); // 9: attribute
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_PROGRESS_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookProgressTable entity) {
        // Clearing first sets every parameter to NULL, so a column skipped below (null bookId or
        // attribute) is written as NULL instead of keeping a value bound on an earlier use of the
        // same statement.
        stmt.clearBindings();
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }
        // userId, chapterId and paragraphId are bound without checks because their columns are NOT
        // NULL, so callers must set them before saving.
        stmt.bindString(2, entity.getUserId());
        stmt.bindString(3, entity.getChapterId());
        // The int getters widen to long for bindLong; for example, chapterIndex 12 is bound as 12L
        // at parameter 4, which is its property ordinal 3 plus one.
        stmt.bindLong(4, entity.getChapterIndex());
        stmt.bindString(5, entity.getParagraphId());
        stmt.bindLong(6, entity.getParagraphIndex());
        stmt.bindLong(7, entity.getPageIndex());
        stmt.bindLong(8, entity.getStartIndex());
        stmt.bindLong(9, entity.getFontSize());
 
        String attribute = entity.getAttribute();
        if (attribute != null) {
            stmt.bindString(10, attribute);
        }
    }

    /**
     * Repeats the DatabaseStatement overload for the plain Android statement type; both must
     * change together when a column is added or moved.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookProgressTable entity) {
        stmt.clearBindings();
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }
        stmt.bindString(2, entity.getUserId());
        stmt.bindString(3, entity.getChapterId());
        stmt.bindLong(4, entity.getChapterIndex());
        stmt.bindString(5, entity.getParagraphId());
        stmt.bindLong(6, entity.getParagraphIndex());
        stmt.bindLong(7, entity.getPageIndex());
        stmt.bindLong(8, entity.getStartIndex());
        stmt.bindLong(9, entity.getFontSize());
 
        String attribute = entity.getAttribute();
        if (attribute != null) {
            stmt.bindString(10, attribute);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BookProgressTable readEntity(Cursor cursor, int offset) {
        // Arguments follow the BookProgressTable constructor order, which must match the column
        // order. For example, with offset 0, fontSize comes from cursor column 8 and attribute
        // from column 9, which becomes null when the cell is NULL.
        BookProgressTable entity = new BookProgressTable(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bookId
            cursor.getString(offset + 1), // userId
            cursor.getString(offset + 2), // chapterId
            cursor.getInt(offset + 3), // chapterIndex
            cursor.getString(offset + 4), // paragraphId
            cursor.getInt(offset + 5), // paragraphIndex
            cursor.getInt(offset + 6), // pageIndex
            cursor.getInt(offset + 7), // startIndex
            cursor.getInt(offset + 8), // fontSize
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // attribute
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BookProgressTable entity, int offset) {
        entity.setBookId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.getString(offset + 1));
        entity.setChapterId(cursor.getString(offset + 2));
        entity.setChapterIndex(cursor.getInt(offset + 3));
        entity.setParagraphId(cursor.getString(offset + 4));
        entity.setParagraphIndex(cursor.getInt(offset + 5));
        entity.setPageIndex(cursor.getInt(offset + 6));
        entity.setStartIndex(cursor.getInt(offset + 7));
        entity.setFontSize(cursor.getInt(offset + 8));
        entity.setAttribute(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(BookProgressTable entity, long rowId) {
        // The key comes from the caller rather than from SQLite, so rowId is ignored and the
        // entity's own book id is returned.
        return entity.getBookId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BookProgressTable entity) {
        if(entity != null) {
            return entity.getBookId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(BookProgressTable entity) {
        // Unlike getKey, this method reads from entity without a null check, so it needs a
        // non-null argument. It returns false when the book id was never set.
        return entity.getBookId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
