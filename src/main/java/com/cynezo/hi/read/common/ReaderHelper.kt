/*
 * Opens the reader screen for a book, optionally at a given chapter, passing the ids in a Bundle
 * under book_id and chapter_id. With a null activity no screen opens, but the analytics event is
 * still sent with the book id.
 */
package com.cynezo.hi.read.common

import android.app.Activity
import android.os.Bundle
import com.hi.commonlib.rx.switchPageTo
import com.umeng.analytics.MobclickAgent
import com.cynezo.hi.read.ui.activity.ReaderActivity

object ReaderHelper {

    /**
     * 启动阅读器
     */
    fun openBook(activity: Activity?, bookId: String) {
        val params = Bundle()
        params.putString("book_id", bookId)
        if (activity != null)
            activity.switchPageTo(ReaderActivity::class.java, params)
        // Both entry points report under the same event name, with the book id only.
        MobclickAgent.onEvent(activity, "hr_open_book", mutableMapOf<String, String>("book_id" to bookId))
    }

    /**
     * 启动阅读器,定位到具体章节
     */
    fun openBookAtTargetChapter(activity: Activity?, bookId: String, chapterId: String) {
        val params = Bundle()
        params.putString("book_id", bookId)
        params.putString("chapter_id", chapterId)
        if (activity != null)
            activity.switchPageTo(ReaderActivity::class.java, params)
        MobclickAgent.onEvent(activity, "hr_open_book", mutableMapOf<String, String>("book_id" to bookId))
    }
}
