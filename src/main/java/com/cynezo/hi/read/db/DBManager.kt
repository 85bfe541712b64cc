/*
 * Stores and looks up reading labels, reading progress, cached chapters and bookshelf rows in
 * Realm. Most methods take a Realm from the caller and pass a map of field name to value to the
 * shared helpers show, query, delete, create and createOrUpdate. Labels, progress and shelf rows
 * are scoped by the current user's id, which is read from UserManager again on each call. The two
 * deleteChapter overloads instead get their Realm from RealmObservable and run on the realm
 * schedulers. With no local user, the id becomes the string "null", because Kotlin's toString on a
 * null receiver returns that.
 */
package com.cynezo.hi.read.db

import android.annotation.SuppressLint
import com.hi.commonlib.utils.TransformUtils
import com.orhanobut.logger.Logger
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.entity.PageToc
import com.cynezo.hi.read.network.consumer
import io.reactivex.functions.Function
import io.realm.Realm
import io.realm.RealmResults

/**
 * Description: <DB管理类>
 *
 */
object DBManager {

    /**
     * All four fields must match, so the same paragraph labelled under another user id is not
     * found.
     */
    fun queryLabel(realm: Realm, bookId: String, chapterId: String, paragraphId: String): HRLabelTable? {
        val user = UserManager.getLocalUser()
        val userId = user?.user_id.toString()
        return show(realm, HRLabelTable::class.java, mapOf(Pair("bookId", bookId), Pair("chapterId", chapterId), Pair("paragraphId", paragraphId), Pair("userId", userId)))
    }

    @JvmStatic
    fun queryBookLabels(realm: Realm, bookId: String): RealmResults<HRLabelTable>? {
        val user = UserManager.getLocalUser()
        val userId = user?.user_id.toString()
        return query(realm, HRLabelTable::class.java, mapOf(Pair("bookId", bookId), Pair("userId", userId)))
    }

    fun deleteLabel(realm: Realm, dbLabel: HRLabelTable) {
        val user = UserManager.getLocalUser()
        val userId = user?.user_id.toString()
        // Only the position fields are taken from dbLabel. The user id is the current one, so a
        // label stored under another id is not removed.
        delete(realm, HRLabelTable::class.java, mapOf(Pair("bookId", dbLabel.bookId), Pair("chapterId", dbLabel.chapterId), Pair("paragraphId", dbLabel.paragraphId), Pair("userId", userId)))
    }

    @SuppressLint("CheckResult")
    fun addLabel(realm: Realm, label: HRLabelTable) {
        val user = UserManager.getLocalUser()
        // Any userId the caller set is overwritten before the insert.
        label.userId = user?.user_id.toString()
        create(realm, label)
    }

    @JvmStatic
    fun containOfLabel(realm: Realm, label: HRLabelTable?): Boolean {
        return if (label == null) {
            false
        } else {
            // label.userId is ignored here; the lookup always uses the current user.
            val dbLabel = queryLabel(realm, label.bookId, label.chapterId, label.paragraphId)
            dbLabel != null
        }
    }

    @JvmStatic
    fun updateLabel(realm: Realm, label: HRLabelTable) {
        val user = UserManager.getLocalUser()
        // As in addLabel, the stored user id is always the current one, but the row is written
        // with createOrUpdate.
        label.userId = user?.user_id.toString()
        createOrUpdate(realm, label)
    }

    fun queryProgressById(realm: Realm, bookId: String): HRBookProgressTable? {
        val user = UserManager.getLocalUser()
        val options = mapOf(Pair("bookId", bookId), Pair("userId", user?.user_id.toString()))
        val dbBooks = query(realm, HRBookProgressTable::class.java, options)
        // If several rows match, the first is returned; no rows gives null.
        return if (dbBooks.size > 0) dbBooks.first() else null
    }

    /**
     * 添加or修改阅读进度, 进度表
     */
    fun addOrUpdateBookProgress(realm: Realm, readPos: PageToc.PagesBean?, bookId: String, fontSize: Int) {
        // A null position writes nothing, leaving any earlier progress row unchanged.
        if (readPos != null) {
            val user = UserManager.getLocalUser()
            val userId = user?.user_id.toString()
            // A new record is built on each call rather than read back. Its position fields are
            // copied from readPos, so a page at chapterIndex 3 and pageIndex 5 is stored with
            // those values, together with the font size it was laid out at.
            val targetRecord = HRBookProgressTable()
            targetRecord.bookId = bookId
            targetRecord.userId = userId
            targetRecord.chapterId = readPos.chapterId
            targetRecord.chapterIndex = readPos.chapterIndex
            targetRecord.paragraphId = readPos.paragraphId
            targetRecord.paragraphIndex = readPos.paragraphIndex
            targetRecord.pageIndex = readPos.pageIndex
            targetRecord.startIndex = readPos.startIndex
            targetRecord.fontSize = fontSize
            createOrUpdate(realm, targetRecord)
        }
    }

    /**
     * 添加小说章节
     */
    @SuppressLint("CheckResult")
    fun addChapter(realm: Realm, chapterTable: HRChapterTable) {
        createOrUpdate(realm, chapterTable)
        Logger.d("缓存章节成功")
    }

    /**
     * 删除章节
     */
    fun deleteChapter(chapterTable: HRChapterTable) {
        // Takes no Realm: RealmObservable hands one to the lambda, the schedulers come from
        // TransformUtils.realmSchedulers, and the result is only logged. Rows are matched on
        // chapterId alone, so cached copies with any updateCode are removed.
        RealmObservable.createObservable(Function {
            delete(it, HRChapterTable::class.java, mapOf(Pair("chapterId", chapterTable.chapterId)))
        }).compose(TransformUtils.realmSchedulers()).subscribe(consumer({
            Logger.d(it)
        }) {})
    }

    /**
     * 删除章节
     */
    fun deleteChapter(chapterId: String) {
        // Same as the overload above, but keyed by a raw chapter id.
        RealmObservable.createObservable(Function {
            delete(it, HRChapterTable::class.java, mapOf(Pair("chapterId", chapterId)))
        }).compose(TransformUtils.realmSchedulers()).subscribe(consumer({
            Logger.e("删除章节-$it")
        }) {})
    }

    /**
     * 查询章节是否存在
     */
    fun isExistChapter(realm: Realm, chapterId: String): Boolean {
        // Matches on chapterId only, so a chapter cached with any updateCode counts as present,
        // unlike queryChapter.
        return show(realm, HRChapterTable::class.java, mapOf(Pair("chapterId", chapterId))) != null
    }

    /**
     * 查询章节数据
     */
    fun queryChapter(realm: Realm, chapterId: String, updateCode: Int): HRChapterTable? {
        // Both fields must match: a chapter cached with updateCode 1 is not returned when 2 is
        // asked for.
        val dbChapter = realm.where(HRChapterTable::class.java).equalTo("chapterId", chapterId).equalTo("updateCode", updateCode).findAll()
        return if (dbChapter.size > 0) dbChapter.first() else null
    }

    /**
     * 添加收藏
     */
    fun addCollectBook(realm: Realm, bookShelfTable: HRBookShelfTable) {
        // The row is stored as given, with whatever userId the caller set.
        createOrUpdate(realm, bookShelfTable)
    }

    /**
     * 添加收藏
     */
    fun addCollectBook(realm: Realm, bookId: String) {
        val user = UserManager.getLocalUser()
        val userId = user?.user_id.toString()
        // Only bookId and the current userId are set on the new row.
        val bookShelfTable = HRBookShelfTable()
        bookShelfTable.bookId = bookId
        bookShelfTable.userId = userId
        createOrUpdate(realm, bookShelfTable)
    }


    /**
     * 删除收藏
     */
    fun removeCollectBook(realm: Realm, bookId: String) {
        // Only the current user's shelf row for that book is removed, as in removeAllCollectBook.
        delete(realm, HRBookShelfTable::class.java, mapOf(Pair("bookId", bookId), Pair("userId", UserManager.getLocalUser()?.user_id.toString())))
    }

    /**
     * 根据用户ID删除所有书籍
     */
    fun removeAllCollectBook(realm: Realm) {
        val user = UserManager.getLocalUser()
        // With no local user, this clears the rows stored under the id string "null".
        delete(realm, HRBookShelfTable::class.java, mapOf(Pair("userId", user?.user_id.toString())))
    }

    /**
     * 是否收藏书籍
     */
    fun isCollectBook(realm: Realm, bookId: String): Boolean {
        // A row saved under another user id does not count as collected.
        return show(realm, HRBookShelfTable::class.java, mapOf(Pair("bookId", bookId), Pair("userId", UserManager.getLocalUser()?.user_id.toString()))) != null
    }

    /**
     * 查询目录是否存在
     */
    @JvmStatic
    fun isExitPageToc(bookId: String, fontSize: Int): Boolean {
        return false
    }

    /**
     * 查询目录是否存在
     */
    @JvmStatic
    fun isExitPageTocWidthCode(bookId: String, fontSize: Int, code: Int): Boolean {
        return false
    }

}
