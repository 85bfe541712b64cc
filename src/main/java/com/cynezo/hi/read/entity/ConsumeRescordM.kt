/*
 * Holds one page of log entries, each tying a user to a book with totals and an optional nested
 * book record, plus paging fields such as has_more.
 */
package com.cynezo.hi.read.entity

/**
 * Only next_item and data may be null; the paging counters and has_more are non-null primitives.
 */
data class ConsumeRescordM(
    var per_page: Int,
    var current_page: Int,
    var has_more: Boolean,
    var next_item: Any?,
    var data: List<DataBean>?
) {

    /**
     * One log entry; book may be null, so callers must check it before reading its fields.
     */
    data class DataBean(
        var log_id: Int,
        var user_id: Int,
        var book_id: Int,
        var type: String?,
        var book: BookBean?,
        var last_sub_time: String?,
        var total_balance: Int,
        var total_chapter: Int
    )

    data class BookBean(
        var book_id: Int,
        var book_name: String?,
        var author_id: Int,
        var author_alias: String?,
        var cover: String?,
        var book_desc: String?,
        var count_words: Int,
        var state: String?,
        var keywords: List<String>?
    )
}
