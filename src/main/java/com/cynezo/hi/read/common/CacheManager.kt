/*
 * Loads a chapter's content either from the local Realm cache or from the network, and writes
 * chapters back into that cache. getCatalogSourceObservable tries the cache first through the
 * private lookup. On a miss it builds a signed network request instead. It returns a tag naming
 * the source used together with an Observable of the chapter. addChapterSourceToCache stores a
 * chapter under its id and an update code, and the lookup is queried with the same pair.
 */
package com.cynezo.hi.read.common

import android.annotation.SuppressLint
import com.hi.commonlib.utils.JsonUtil
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.TransformUtils
import com.orhanobut.logger.Logger
import com.cynezo.hi.read.db.DBManager
import com.cynezo.hi.read.db.HRChapterTable
import com.cynezo.hi.read.entity.ChapterModel
import com.cynezo.hi.read.network.RetrofitManager
import io.reactivex.Observable
import io.realm.Realm

object CacheManager {

    const val FROM_DB = 0x102
    const val FROM_NET = 0x103


    /**
     * 从本地数据库加载
     */
    @SuppressLint("CheckResult")
    private fun getCatalogSourceFromDB(realm: Realm, chapterId: String, updateCode: Int): ChapterModel? {

        val dbObj = DBManager.queryChapter(realm, chapterId, updateCode)
        if (dbObj != null) {
            // The stored content is a JSON string, parsed back into a ChapterModel here, so
            // anything written to content must be JSON that json2Bean can read.
            return JsonUtil.json2Bean<ChapterModel>(dbObj.content, ChapterModel::class.java)
        }

        return null
    }

    /**
     * 章节，从本地数据库或者网络获取章节数据
     * Pair.first 为 FROM_DB 或 FROM_NET
     */
    fun getCatalogSourceObservable(realm: Realm, chapterId: String, updateCode: Int = 0): Pair<Int, Observable<ChapterModel>> {
        val dbCatalog = getCatalogSourceFromDB(realm, chapterId, updateCode)
        var observable: Observable<ChapterModel>

        var taskId: Int
        if (dbCatalog != null) {
            taskId = FROM_DB
            Logger.d("从数据库中获取章节信息")
            observable = Observable.just(dbCatalog)
        } else {
            // The signature is computed over the chapter id and this stamp, and the same stamp is
            // sent as a string alongside it.
            val stamp = SecretUtil.stamp()
            val params = mapOf("id" to chapterId, "stamp" to stamp)
            val sign = SecretUtil.getSignParams(params)
            taskId = FROM_NET
            // Needs a saved local token; with none, the !! throws before any request is built.
            observable = RetrofitManager.defaultService().loadFreeChapterSource(UserManager.getLocalToken()!!.access_token, chapterId, stamp.toString(), sign).compose(TransformUtils.defaultSchedulers())
        }

        return Pair(taskId, observable)
    }

    /**
     * 添加章节数据
     */
    fun addChapterSourceToCache(realm: Realm, chapterObj: ChapterModel, updateCode: Int = 0) {
        if (chapterObj.content_id.isNullOrEmpty()) {
            return
        }
        // Only content_id is checked above, so book_id must also be non-null or the !! below
        // throws.
        val dbObj = HRChapterTable()
        //章节ID
        dbObj.chapterId = chapterObj.content_id!!
        //书籍ID
        dbObj.bookId = chapterObj.book_id!!
        //章节内容
        dbObj.content = chapterObj.toString()
        //版本
        dbObj.updateCode = updateCode
        DBManager.addChapter(realm, dbObj)
    }
}
