/*
 * Realm model for a bookshelf entry holding a book's name, cover and owning user. bookId is the
 * primary key, so the shelf holds one entry per book.
 */
package com.cynezo.hi.read.db

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.Required

@Suppress("PropertyName")
@RealmClass
open class HRBookShelfTable: RealmObject() {

    @PrimaryKey
    lateinit var bookId: String   // 图书ID

    lateinit var bookName: String // 图书名

    lateinit var bookCover: String // 图书封面

    @Required
    lateinit var userId: String // 用户ID

    lateinit var attribute: String // 备用字段

    /**
     * Empty defaults keep the lateinit fields readable before anything is assigned.
     */
    init {
        bookId = ""
        bookName = ""
        bookCover = ""
        userId = ""
        attribute = ""
    }

}
