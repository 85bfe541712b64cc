/*
 * Maps rows of the LABEL_TABLE database table to LabelTable objects and back for greenDAO.
 * Properties lists the sixteen columns with 0-based ordinals, and createTable declares the columns
 * in that order. The bindValues pair writes an entity's fields into a statement at ordinal plus
 * one, and the readEntity pair reads them back from a cursor at offset plus ordinal. The _id key
 * is null until insert, when updateKeyAfterInsert stores the new row id in the entity. These
 * methods agree only while ordinals, column order, bind indexes and cursor offsets stay aligned.
 */
package com.hi.commonlib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "LABEL_TABLE".
*/
public class LabelTableDao extends AbstractDao<LabelTable, Long> {

    public static final String TABLENAME = "LABEL_TABLE";

    /**
     * Properties of entity LabelTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. Only Id is flagged as the key, and each ordinal must match the column's position
         * in createTable and its cursor offset in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property BookId = new Property(2, String.class, "bookId", false, "BOOK_ID");
        public final static Property ChapterId = new Property(3, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterIndex = new Property(4, int.class, "chapterIndex", false, "CHAPTER_INDEX");
        public final static Property PageIndex = new Property(5, int.class, "pageIndex", false, "PAGE_INDEX");
        public final static Property ParagraphId = new Property(6, String.class, "paragraphId", false, "PARAGRAPH_ID");
        public final static Property ParagraphIndex = new Property(7, int.class, "paragraphIndex", false, "PARAGRAPH_INDEX");
        public final static Property StartIndex = new Property(8, int.class, "startIndex", false, "START_INDEX");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
        public final static Property ChapterTitle = new Property(10, String.class, "chapterTitle", false, "CHAPTER_TITLE");
        public final static Property StartPos = new Property(11, int.class, "startPos", false, "START_POS");
        public final static Property EndPos = new Property(12, int.class, "endPos", false, "END_POS");
        /**
         * The date is kept in an INTEGER column as epoch milliseconds, not as text.
         */
        public final static Property Date = new Property(13, Date.class, "date", false, "DATE");
        public final static Property Type = new Property(14, String.class, "type", false, "TYPE");
        public final static Property Attribute = new Property(15, String.class, "attribute", false, "ATTRIBUTE");
    };


    public LabelTableDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this constructor, passing the config clone whose identity scope it set up.
     */
    public LabelTableDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement gains IF NOT EXISTS, so running it on a database
        // that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column other than _id, TYPE and ATTRIBUTE is NOT NULL. This matches bindValues,
        // which binds those three only when set and all the others unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"LABEL_TABLE\" (" +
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
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LABEL_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LabelTable entity) {
        // Clearing first matters because a statement may be reused: a skipped id, type or
        // attribute must stay NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        // A null id is left unbound, so SQLite's AUTOINCREMENT assigns one on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        // Bind index is ordinal plus one, as statement parameters count from 1; for example,
        // endPos, ordinal 12, goes to index 13. The NOT NULL text fields must be non-null here,
        // since they are bound without a check.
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
        // The date must be set; getTime() turns it into milliseconds for the INTEGER DATE column.
        stmt.bindLong(14, entity.getDate().getTime());
 
        // type and attribute are the only optional fields; when left unbound they are stored as
        // NULL.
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
    protected final void bindValues(SQLiteStatement stmt, LabelTable entity) {
        // Same bindings as the DatabaseStatement version, for callers using a raw SQLiteStatement;
        // a change to one must be made to the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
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
        // offset is where this entity's columns start in the cursor row, so the key sits at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LabelTable readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal: with offset 0, endPos comes from column 12 and
        // date from column 13, rebuilt as a Date from its milliseconds. Only id, type and
        // attribute are checked for NULL, matching the nullable columns.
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
        // Fills an existing entity in place from the same columns as the constructing readEntity,
        // so both must change together.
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
        // _id is declared INTEGER PRIMARY KEY, which in SQLite aliases the row id, so the insert's
        // rowId is the new key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LabelTable entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
     }

    @Override
    public boolean hasKey(LabelTable entity) {
        // Unlike getKey, this method needs a non-null entity.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
