/*
 * Realm model holding a chapter's text, keyed by chapterId, with bookId tying it to a book and an
 * integer update code.
 */
package com.cynezo.hi.read.db

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

@Suppress("PropertyName")
open class HRChapterTable: RealmObject() {

    @PrimaryKey
    lateinit var chapterId: String      // 章节ID

    @Required
    lateinit var bookId: String         // 图书ID

    @Required
    lateinit var content: String        // 章节内容

    var updateCode: Int = 0             // 更新标识码

    lateinit var attribute: String      // 备用字段

    init {
        chapterId = ""
        bookId = ""
        content = ""
        attribute = ""
    }

}
