/*
 * A pushed book entry with nullable string IDs, status fields and timestamps, plus an optional
 * embedded book; it is Serializable and prints itself as JSON.
 */
package com.cynezo.hi.read.entity

import com.hi.commonlib.utils.JsonUtil
import java.io.Serializable

data class HRPushModel(
    var push_id: String?,
    var cate_id: String?,
    var book_id: String?,
    var book: HRBook?,
    var editor_id: String?,
    var num: String?,
    var type: String?,
    var desc: String?,
    var status: String?,
    var start_at: String?,
    var end_at: String?,
    var update_at: String?,
    var created_at: String?,
    var favorite_id: String?,
    var state: String?,
    var user_id: String?
) : Serializable {
    /**
     * Replaces the generated data-class string with the output of JsonUtil.bean2Json.
     */
    override fun toString(): String {
        return JsonUtil.bean2Json(this)
    }
}
