/*
 * Realm model for a user's label on a book passage. It stores the same chapter, paragraph, offset
 * and page coordinates as the reading progress, plus the chapter title, the content, a type
 * string, a date and a start and end position. Each label has its own id key, so unlike progress
 * one book can hold many labels.
 */
package com.cynezo.hi.read.db

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required
import java.util.Date

@Suppress("PropertyName")
open class HRLabelTable: RealmObject() {

    @Suppress("PropertyName")
    @PrimaryKey
    lateinit var id: String  // 标签Id

    @Required
    lateinit var userId: String
    @Required
    lateinit var bookId: String
    @Required
    lateinit var chapterId: String

    var chapterIndex: Int = 0

    @Required
    lateinit var paragraphId: String    // 段落id

    var paragraphIndex: Int = 0     // 章节内段落index

    var startIndex: Int = 0         // 段落起始index

    var pageIndex: Int = 0          // 某段落中的页 index

    @Required
    lateinit var chapterTitle: String // 章节名

    @Required
    lateinit var content: String    // 内容

    lateinit var type: String        // 标记

    @Required
    var date: Date? = null             // 更新时间

    var startPos: Int = 0           // 开始位置

    var endPos: Int = 0             // 结束位置

    lateinit var attribute: String  // 备用字段

    init {
        id = ""
        userId = ""
        bookId = ""
        chapterId = ""
        paragraphId = ""
        content = ""
        chapterTitle = ""
        type = ""
        attribute = ""
    }

}
