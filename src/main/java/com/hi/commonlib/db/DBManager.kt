package com.hi.commonlib.db

import android.content.Context
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.entity.PageToc
import org.greenrobot.a.e.f

object DBManager {
    lateinit var mDaoSession: DaoSession
        private set

    /**
     * Must run before any other method here, because mDaoSession is lateinit and throws if read
     * earlier.
     */
    fun init(context: Context) {
        val helper = GreenDaoHelper(context)
        val db = helper.writableDatabase
        val daoMaster = DaoMaster(db)
        mDaoSession = daoMaster.newSession()
        f.a = true
        f.b = true
    }

    /**
     * Label queries are scoped to the current user. With nobody logged in, the nullable user id
     * becomes the string "null", so all such rows share that id.
     */
    fun queryLabel(bookId: String?, chapterId: String, paragraphId: String): LabelTable? {

        return mDaoSession.labelTableDao.queryBuilder()
            .a(
                LabelTableDao.Properties.BookId.a(bookId)
                , LabelTableDao.Properties.ChapterId.a(chapterId)
                , LabelTableDao.Properties.ParagraphId.a(paragraphId)
                , LabelTableDao.Properties.UserId.a(UserManager.localUser?.user_id.toString()))
            .a().d()
    }

    @JvmStatic
    fun queryBookLabels(bookId: String): List<LabelTable> {
        return mDaoSession.labelTableDao.queryBuilder().a(
            LabelTableDao.Properties.BookId.a(bookId)
            , LabelTableDao.Properties.UserId.a(UserManager.localUser?.user_id.toString())
        ).a().c()

    }

    /**
     * Deletes the row found by book, chapter, paragraph and current user, not the passed dbLabel
     * object itself. With no such row nothing is deleted.
     */
    fun deleteLabel(dbLabel: LabelTable) {
        val unique = mDaoSession.labelTableDao.queryBuilder()
            .a(
                LabelTableDao.Properties.BookId.a(dbLabel.bookId)
                , LabelTableDao.Properties.ChapterId.a(dbLabel.chapterId)
                , LabelTableDao.Properties.ParagraphId.a(dbLabel.paragraphId)
                , LabelTableDao.Properties.UserId.a(UserManager.localUser?.user_id.toString())
            ).a().d()
        if (unique != null) mDaoSession.labelTableDao.delete(unique)
    }

    fun addLabel(label: LabelTable) {
        // The user id is overwritten here, so callers need not set it.
        label.userId = UserManager.localUser?.user_id.toString()
        mDaoSession.labelTableDao.insertOrReplace(label)
    }

    @JvmStatic
    fun containOfLabel(db: LabelTable?): Boolean {
        if (db == null) {
            return false
        }
        val labels = mDaoSession.labelTableDao.queryBuilder()
            .a(
                LabelTableDao.Properties.BookId.a(db.bookId)
                , LabelTableDao.Properties.ChapterId.a(db.chapterId)
                , LabelTableDao.Properties.ParagraphId.a(db.paragraphId)
                , LabelTableDao.Properties.UserId.a(UserManager.localUser?.user_id.toString())
            ).a().c()
        // Any number of matching rows counts as contained.
        return labels != null && labels.size > 0
    }

    @JvmStatic
    fun updateLabel(label: LabelTable) {
        mDaoSession.labelTableDao.update(label)
    }

    fun queryProgressById(bookId: String): BookProgressTable? {

        return mDaoSession.bookProgressTableDao.queryBuilder().a(
            BookProgressTableDao.Properties.BookId.a(bookId)
            , BookProgressTableDao.Properties.UserId.a(UserManager.localUser?.user_id.toString())
        ).a().d()
    }

    /**
     * A null toc saves nothing. insertOrReplace overwrites a row with the same key, so repeated
     * saves keep only the latest position.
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
     * Returns a row only when both the chapter id and the update code match. A chapter stored
     * under another code yields null.
     */
    fun queryChapter(chapterId: String, updateCode: Int): ChapterTable? {
        val dao = mDaoSession.chapterTableDao
        return dao?.queryBuilder()?.a(
            ChapterTableDao.Properties.ChapterId.a(chapterId)
            , ChapterTableDao.Properties.UpdateCode.a(updateCode)
        )?.a()?.d()
    }


    //****************************** book shelf *******************************

    fun addCollectBook(bookShelfTable: BookShelfTable) {
        mDaoSession.bookShelfTableDao.insertOrReplace(bookShelfTable)
    }

    /**
     * Only the book id and the current user id are set. The other columns get empty strings.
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

    /**
     * Deletes by the book id key alone, with no user check.
     */
    fun removeCollectBook(bookId: String) {
        mDaoSession.bookShelfTableDao.deleteByKey(bookId)
    }

    /**
     * Collects the current user's book ids first, then deletes each one by key.
     */
    fun removeAllCollectBook() {
        val shelfTables =
            mDaoSession.bookShelfTableDao.queryBuilder().a(BookShelfTableDao.Properties.UserId.a(UserManager.localUser?.user_id.toString()))
                .a().c()
        for (shelfTable in shelfTables) {
            val bookId = shelfTable.bookId
            DBManager.removeCollectBook(bookId)
        }
    }

    /**
     * Matches any row with this book id, whatever its user.
     */
    fun isCollectBook(bookId: String): Boolean {
        val isc = mDaoSession.bookShelfTableDao.queryBuilder().a(BookShelfTableDao.Properties.BookId.a(bookId)).a().c()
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
