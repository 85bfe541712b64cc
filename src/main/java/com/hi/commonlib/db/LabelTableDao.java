package com.hi.commonlib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.a.a_2;
import org.greenrobot.a.b.c_2;
import org.greenrobot.a.g;

/** 
 * DAO for table "LABEL_TABLE".
*/
public class LabelTableDao extends a_2<LabelTable, Long> {

    public static final String TABLENAME = "LABEL_TABLE";

    /**
     * Properties of entity LabelTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position. It must match the column order in createTable
         * and the readEntity offsets, and it is one less than the bind index.
         */
        public final static g Id = new g(0, Long.class, "id", true, "_id");
        public final static g UserId = new g(1, String.class, "userId", false, "USER_ID");
        public final static g BookId = new g(2, String.class, "bookId", false, "BOOK_ID");
        public final static g ChapterId = new g(3, String.class, "chapterId", false, "CHAPTER_ID");
        public final static g ChapterIndex = new g(4, int.class, "chapterIndex", false, "CHAPTER_INDEX");
        public final static g PageIndex = new g(5, int.class, "pageIndex", false, "PAGE_INDEX");
        public final static g ParagraphId = new g(6, String.class, "paragraphId", false, "PARAGRAPH_ID");
        public final static g ParagraphIndex = new g(7, int.class, "paragraphIndex", false, "PARAGRAPH_INDEX");
        public final static g StartIndex = new g(8, int.class, "startIndex", false, "START_INDEX");
        public final static g Content = new g(9, String.class, "content", false, "CONTENT");
        public final static g ChapterTitle = new g(10, String.class, "chapterTitle", false, "CHAPTER_TITLE");
        public final static g StartPos = new g(11, int.class, "startPos", false, "START_POS");
        public final static g EndPos = new g(12, int.class, "endPos", false, "END_POS");
        public final static g Date = new g(13, Date.class, "date", false, "DATE");
        public final static g Type = new g(14, String.class, "type", false, "TYPE");
        public final static g Attribute = new g(15, String.class, "attribute", false, "ATTRIBUTE");
    };


    public LabelTableDao(org.greenrobot.a.d.a_2 config) {
        super(config);
    }
    
    public LabelTableDao(org.greenrobot.a.d.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.a.b.a_2 db, boolean ifNotExists) {
        // With ifNotExists true, the statement leaves an existing table as it is instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id, TYPE and ATTRIBUTE may be NULL. bindValues binds every other column without a
        // null check.
        db.a("CREATE TABLE " + constraint + "\"LABEL_TABLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT NOT NULL ," + // 1: userId
                "\"BOOK_ID\" TEXT NOT NULL ," + // 2: bookId
                "\"CHAPTER_ID\" TEXT NOT NULL ," + // 3: chapterId
                "\"CHAPTER_INDEX\" INTEGER NOT NULL ," + // 4: chapterIndex
                "\"PAGE_INDEX\" INTEGER NOT NULL ," + // 5: pageIndex
                "\"PARAGRAPH_ID\" TEXT NOT NULL ," + // 6: paragraphId
                "\"PARAGRAPH_INDEX\" INTEGER NOT NULL ," + // 7: paragraphIndex
                "\"START_INDEX\" INTEGER NOT NULL ," + // 8: startIndex
                "\"CONTENT\" TEXT NOT NULL ," + // 9: content
                "\"CHAPTER_TITLE\" TEXT NOT NULL ," + // 10: chapterTitle
                "\"START_POS\" INTEGER NOT NULL ," + // 11: startPos
                "\"END_POS\" INTEGER NOT NULL ," + // 12: endPos
                "\"DATE\" INTEGER NOT NULL ," + // 13: date
                "\"TYPE\" TEXT," + // 14: type
                "\"ATTRIBUTE\" TEXT);"); // 15: attribute
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.a.b.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LABEL_TABLE\"";
        db.a(sql);
    }

    @Override
    protected final void bindValues(c_2 stmt, LabelTable entity) {
        // Uses the same indexes and null rules as the SQLiteStatement overload below.
        stmt.d();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id.longValue());
        }
        stmt.a(2, entity.getUserId());
        stmt.a(3, entity.getBookId());
        stmt.a(4, entity.getChapterId());
        stmt.a(5, entity.getChapterIndex());
        stmt.a(6, entity.getPageIndex());
        stmt.a(7, entity.getParagraphId());
        stmt.a(8, entity.getParagraphIndex());
        stmt.a(9, entity.getStartIndex());
        stmt.a(10, entity.getContent());
        stmt.a(11, entity.getChapterTitle());
        stmt.a(12, entity.getStartPos());
        stmt.a(13, entity.getEndPos());
        stmt.a(14, entity.getDate().getTime());
 
        String type = entity.getType();
        if (type != null) {
            stmt.a(15, type);
        }
 
        String attribute = entity.getAttribute();
        if (attribute != null) {
            stmt.a(16, attribute);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LabelTable entity) {
        // Clearing resets every parameter to NULL. A parameter skipped below then stays NULL
        // instead of keeping a value from an earlier bind.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite assigns the next AUTOINCREMENT rowid.
        // updateKeyAfterInsert then stores that rowid on the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes are 1-based, one above the property position; for example, userId is
        // position 1 and parameter 2. bindString rejects null, so the NOT NULL text fields must be
        // set.
        stmt.bindString(2, entity.getUserId());
        stmt.bindString(3, entity.getBookId());
        stmt.bindString(4, entity.getChapterId());
        stmt.bindLong(5, entity.getChapterIndex());
        stmt.bindLong(6, entity.getPageIndex());
        stmt.bindString(7, entity.getParagraphId());
        stmt.bindLong(8, entity.getParagraphIndex());
        stmt.bindLong(9, entity.getStartIndex());
        stmt.bindString(10, entity.getContent());
        stmt.bindString(11, entity.getChapterTitle());
        stmt.bindLong(12, entity.getStartPos());
        stmt.bindLong(13, entity.getEndPos());
        // Dates are stored as epoch milliseconds; for example, a Date of 1000 ms binds 1000.
        // getDate() must not return null.
        stmt.bindLong(14, entity.getDate().getTime());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(15, type);
        }
 
        String attribute = entity.getAttribute();
        if (attribute != null) {
            stmt.bindString(16, attribute);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, and id is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LabelTable readEntity(Cursor cursor, int offset) {
        // Offsets run from offset + 0 to offset + 15 in property order. Only id, type and
        // attribute are null-checked, and date is rebuilt from the stored milliseconds.
        LabelTable entity = new LabelTable(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // userId
            cursor.getString(offset + 2), // bookId
            cursor.getString(offset + 3), // chapterId
            cursor.getInt(offset + 4), // chapterIndex
            cursor.getInt(offset + 5), // pageIndex
            cursor.getString(offset + 6), // paragraphId
            cursor.getInt(offset + 7), // paragraphIndex
            cursor.getInt(offset + 8), // startIndex
            cursor.getString(offset + 9), // content
            cursor.getString(offset + 10), // chapterTitle
            cursor.getInt(offset + 11), // startPos
            cursor.getInt(offset + 12), // endPos
            new Date(cursor.getLong(offset + 13)), // date
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // type
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // attribute
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LabelTable entity, int offset) {
        // Fills an existing entity in place, using the same offsets as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getString(offset + 1));
        entity.setBookId(cursor.getString(offset + 2));
        entity.setChapterId(cursor.getString(offset + 3));
        entity.setChapterIndex(cursor.getInt(offset + 4));
        entity.setPageIndex(cursor.getInt(offset + 5));
        entity.setParagraphId(cursor.getString(offset + 6));
        entity.setParagraphIndex(cursor.getInt(offset + 7));
        entity.setStartIndex(cursor.getInt(offset + 8));
        entity.setContent(cursor.getString(offset + 9));
        entity.setChapterTitle(cursor.getString(offset + 10));
        entity.setStartPos(cursor.getInt(offset + 11));
        entity.setEndPos(cursor.getInt(offset + 12));
        entity.setDate(new Date(cursor.getLong(offset + 13)));
        entity.setType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAttribute(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LabelTable entity, long rowId) {
        // rowId is the row SQLite assigned on insert. Storing it makes hasKey return true
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LabelTable entity) {
        // Accepts a null entity, unlike hasKey, which calls getId() directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
     }

    @Override
    public boolean hasKey(LabelTable entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
