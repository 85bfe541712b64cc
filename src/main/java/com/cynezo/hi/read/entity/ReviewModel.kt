/*
 * Holds one book comment with its author, score and upvote state.
 */
package com.cynezo.hi.read.entity

/**
 * Every field is mutable; only the two counts and the upvote flag are non-null.
 */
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
