/*
 * Holds one review with its identifiers, score and state kept as nullable strings, while
 * reply_count, upvote_count and is_upvote are non-null values.
 */
package com.hi.commonlib.entity

data class ReviewModel(
    var book_id: String?,
    var comment_id: String?,
    var content: String?,
    var created_at: String?,
    var score: String?,
    var state: String?,
    var type: String?,
    var reply_count: Int,
    var user_avatar: String?,
    var user_id: String?,
    var user_name: String?,
    var is_upvote: Boolean,
    var upvote_count: Int
)
