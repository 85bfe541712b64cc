/*
 * Wraps a single greenDAO session for reading and writing labels, reading progress, cached
 * chapters and the book shelf. init must run before any other call, because mDaoSession is
 * lateinit and throws until it is set. Most label and progress queries also filter by the current
 * user id from UserManager. When no user is stored, that id becomes the string "null", so rows
 * written while logged out share it. Chapter calls and several shelf calls filter by key alone,
 * not by user.
 */
package com.hi.commonlib.db

import android.content.Context
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.entity.PageToc
import org.greenrobot.greendao.query.QueryBuilder

object DBManager {
    lateinit var mDaoSession: DaoSession
        private set

    fun init(context: Context) {
        val helper = GreenDaoHelper(context)
        val db = helper.writableDatabase
        val daoMaster = DaoMaster(db)
        mDaoSession = daoMaster.newSession()
        // Every query built afterwards logs its SQL and bound values.
        QueryBuilder.LOG_SQL = true
        QueryBuilder.LOG_VALUES = true
    }

    fun queryLabel(bookId: String?, chapterId: String, paragraphId: String): LabelTable? {

        // greenDAO's unique() returns null for no match and throws DaoException if more than one
        // row matches.
        return mDaoSession.labelTableDao.queryBuilder()
            .where(
                LabelTableDao.Properties.BookId.eq(bookId)
                , LabelTableDao.Properties.ChapterId.eq(chapterId)
                , LabelTableDao.Properties.ParagraphId.eq(paragraphId)
                , LabelTableDao.Properties.UserId.eq(UserManager.localUser?.user_id.toString()))
            .build().unique()
    }

    @JvmStatic
    fun queryBookLabels(bookId: String): List<LabelTable> {
        return mDaoSession.labelTableDao.queryBuilder().where(
            LabelTableDao.Properties.BookId.eq(bookId)
            , LabelTableDao.Properties.UserId.eq(UserManager.localUser?.user_id.toString())
        ).build().list()

    }

    /**
     * Deletes the row found by book, chapter, paragraph and current user, not the passed dbLabel
     * object itself. With no such row nothing is deleted.
     */
    fun deleteLabel(dbLabel: LabelTable) {
        val unique = mDaoSession.labelTableDao.queryBuilder()
            .where(
                LabelTableDao.Properties.BookId.eq(dbLabel.bookId)
                , LabelTableDao.Properties.ChapterId.eq(dbLabel.chapterId)
                , LabelTableDao.Properties.ParagraphId.eq(dbLabel.paragraphId)
                , LabelTableDao.Properties.UserId.eq(UserManager.localUser?.user_id.toString())
            ).build().unique()
        if (unique != null) mDaoSession.labelTableDao.delete(unique)
    }

    fun addLabel(label: LabelTable) {
        // This overwrites any userId already set on the label. insertOrReplace replaces a row
        // whose primary key matches and inserts otherwise.
        label.userId = UserManager.localUser?.user_id.toString()
        mDaoSession.labelTableDao.insertOrReplace(label)
    }

    @JvmStatic
    fun containOfLabel(db: LabelTable?): Boolean {
        if (db == null) {
            return false
        }
        val labels = mDaoSession.labelTableDao.queryBuilder()
            .where(
                LabelTableDao.Properties.BookId.eq(db.bookId)
                , LabelTableDao.Properties.ChapterId.eq(db.chapterId)
                , LabelTableDao.Properties.ParagraphId.eq(db.paragraphId)
                , LabelTableDao.Properties.UserId.eq(UserManager.localUser?.user_id.toString())
            ).build().list()
        // The code checks for existence only. Duplicates still give true.
        return labels != null && labels.size > 0
    }

    @JvmStatic
    fun updateLabel(label: LabelTable) {
        // The update matches by the label's primary key and does not touch userId.
        mDaoSession.labelTableDao.update(label)
    }

    fun queryProgressById(bookId: String): BookProgressTable? {

        return mDaoSession.bookProgressTableDao.queryBuilder().where(
            BookProgressTableDao.Properties.BookId.eq(bookId)
            , BookProgressTableDao.Properties.UserId.eq(UserManager.localUser?.user_id.toString())
        ).build().unique()
    }

    /**
     * A null toc saves nothing. Otherwise a fresh row is built each time, so every field not set
     * here takes the entity's default.
     */
    fun addOrUpdateBookProgress(toc: PageToc.PagesBean?, bookId: String, fontSize: Int) {
        if (toc != null) {
            val bookProgressTable = BookProgressTable()
            bookProgressTable.bookId = bookId
            bookProgressTable.userId = UserManager.localUser?.user_id.toString()
            bookProgressTable.chapterId = toc.chapterId
            bookProgressTable.chapterIndex = toc.chapterIndex
            bookProgressTable.paragraphId = toc.paragraphId
            bookProgressTable.paragraphIndex = toc.paragraphIndex
            bookProgressTable.pageIndex = toc.pageIndex
            bookProgressTable.startIndex = toc.startIndex
            bookProgressTable.fontSize = fontSize
            mDaoSession.bookProgressTableDao.insertOrReplace(bookProgressTable)
        }
    }

    fun addChapter(chapterTable: ChapterTable) {
        val dao = mDaoSession.chapterTableDao
        dao?.insertOrReplace(chapterTable)
    }

    fun deleteChapter(chapterTable: ChapterTable) {
        val dao = mDaoSession.chapterTableDao
        dao?.delete(chapterTable)
    }


    fun deleteChapter(chapterId: String) {
        val dao = mDaoSession.chapterTableDao
        dao?.deleteByKey(chapterId)
    }

    /**
     * Both the id and the update code must match. With a different update code, the stored chapter
     * is not returned and the result is null.
     */
    fun queryChapter(chapterId: String, updateCode: Int): ChapterTable? {
        val dao = mDaoSession.chapterTableDao
        return dao?.queryBuilder()?.where(
            ChapterTableDao.Properties.ChapterId.eq(chapterId)
            , ChapterTableDao.Properties.UpdateCode.eq(updateCode)
        )?.build()?.unique()
    }


    //****************************** book shelf *******************************

    fun addCollectBook(bookShelfTable: BookShelfTable) {
        mDaoSession.bookShelfTableDao.insertOrReplace(bookShelfTable)
    }

    /**
     * The row is built with the current user id and empty strings for the other text fields. It
     * replaces any row with the same key.
     */
    fun addCollectBook(bookId: String) {
        mDaoSession.bookShelfTableDao.insertOrReplace(
            BookShelfTable(
                bookId
                , ""
                , ""
                , UserManager.localUser?.user_id.toString()
                , ""
            )
        )
    }

    fun removeCollectBook(bookId: String) {
        // The row is deleted by key alone, so the current user is not checked.
        mDaoSession.bookShelfTableDao.deleteByKey(bookId)
    }

    /**
     * Only the current user's shelf rows are listed. Each is then deleted by its bookId key
     * through removeCollectBook.
     */
    fun removeAllCollectBook() {
        val shelfTables =
            mDaoSession.bookShelfTableDao.queryBuilder().where(BookShelfTableDao.Properties.UserId.eq(UserManager.localUser?.user_id.toString()))
                .build().list()
        for (shelfTable in shelfTables) {
            val bookId = shelfTable.bookId
            DBManager.removeCollectBook(bookId)
        }
    }

    fun isCollectBook(bookId: String): Boolean {
        // The query filters by book id only, so a row saved under another user id still counts.
        val isc = mDaoSession.bookShelfTableDao.queryBuilder().where(BookShelfTableDao.Properties.BookId.eq(bookId)).build().list()
        return isc.size > 0
    }


    //****************************** page toc *******************************
    @JvmStatic
    fun isExitPageToc(bookId: String, chapterId: Int): Boolean {
        return false
    }

    @JvmStatic
    fun isExitPageTocWidthCode(bookId: String, chapterId: Int, updateCode: Int): Boolean {
        return false
    }

    @JvmStatic
    fun addPageToc(table: PageTocTable) {
    }

    @JvmStatic
    fun updatePageToc(table: PageTocTable) {
    }

    @JvmStatic
    fun queryPageToc(bookId: String, chapterId: Int): PageTocTable? {
        return null
    }

}
