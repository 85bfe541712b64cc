/*
 * Realm model storing one saved reading position: chapter, paragraph, offset within it, page and
 * font size. It is keyed on bookId alone, so each book has at most one row whatever its userId.
 */
package com.cynezo.hi.read.db

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

@Suppress("PropertyName")
open class HRBookProgressTable: RealmObject() {

    @PrimaryKey
    lateinit var bookId: String     // 图书Id

    @Required
    lateinit var userId: String     // 用户Id

    @Required
    lateinit var chapterId: String  // 阅读位置的章节id

    var chapterIndex: Int = 0       // 阅读位置的章节下标

    @Required
    lateinit var paragraphId: String  // 段落id

    var paragraphIndex: Int = 0     // 章节内段落index

    var startIndex: Int = 0         // 段落index

    var pageIndex: Int = 0          // 某段落中的页 index

    var fontSize: Int = 0           // 字体大小

    lateinit var attribute: String  // 备用字段

    init {
        bookId = ""
        userId = ""
        chapterId = ""
        paragraphId = ""
        attribute = ""
    }

}
