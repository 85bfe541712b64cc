/*
 * Models one comment together with its replies: ReplyModel holds the comment's own fields and an
 * optional list of ReplyBean entries, each of which may carry a ReplyToBean for the reply it
 * answers.
 */
package com.cynezo.hi.read.entity

data class ReplyModel(
    var book_id: Int,
    var comment_id: Int,
    var content: String?,
    var created_at: String?,
    var reply_count: Int,
    var score: Int,
    var state: Int,
    var type: String?,
    var user_avatar: String?,
    var user_id: Int,
    var user_name: String?,
    var is_upvote: Boolean,
    var upvote_count: Int,
    var reply: List<ReplyBean>?
) {
    data class ReplyBean(
        var comment_id: Int,
        var content: String?,
        var created_at: String?,
        var p_replyid: Int,
        var reply_id: Int,
        var state: Int,
        var type: String?,
        var user_avatar: String?,
        var user_id: Int,
        var user_name: String?,
        var reply_to: ReplyToBean?
    )

    /**
     * Spells its name field usr_name, unlike user_name in the two classes above.
     */
    data class ReplyToBean(
        var content: String?,
        var user_id: Int,
        var usr_name: String?
    )
}
