/*
 * Holds one page of book listings, with paging values beside two nullable lists of books, each
 * book pointing to a nested author record and carrying its details as nullable strings.
 */
package com.cynezo.hi.read.entity

/**
 * The page number, more-pages flag and page size are non-null, but data and next_item may be null,
 * so callers must treat null apart from an empty list.
 */
data class CateBooksModel(
    var current_page: Int,
    var has_more: Boolean,
    var per_page: Int,
    var data: List<BookBean>?,
    var next_item: List<BookBean>?
) {
    /**
     * Counts, prices and IDs are stored as String, so any arithmetic or numeric sorting needs a
     * conversion that can fail on non-numeric or null text.
     */
    data class BookBean(
        var author: AuthorBean?,
        var author_alias: String?,
        var author_id: String?,
        var book_alias: String?,
        var book_desc: String?,
        var book_id: String?,
        var book_name: String?,
        var book_type: String?,
        var brief_introduction: String?,
        var cate_id: String?,
        var count_chapters: String?,
        var count_collect: String?,
        var count_like: String?,
        var count_read: String?,
        var count_words: String?,
        var cover: String?,
        var cp_id: String?,
        var first_issue: String?,
        var gender: String?,
        var income_award: String?,
        var income_sub: String?,
        var is_shown: String?,
        var is_signed: String?,
        var is_vip: String?,
        var lastchapter_id: String?,
        var mark: String?,
        var old_api: String?,
        var price: String?,
        var price_unit: String?,
        var state: String?,
        var sticky_introduction: String?,
        var updated_at: String?,
        var keywords: List<String>?
    )

    /**
     * Referenced from BookBean.author; both fields may be null.
     */
    data class AuthorBean(
        var pen_name: String?,
        var user_id: String?
    )
}
