/*
 * Serializable data holder for one push entry with an optional nested book, printed as JSON.
 */
package com.hi.commonlib.entity

import com.hi.commonlib.utils.JsonUtil
import java.io.Serializable

/**
 * Java serialization also writes the nested book, so HRBook must be Serializable for it to
 * succeed.
 */
data class HRPushModel(
        var push_id: String?,
        var cate_id: String?,
        /**
         * 小说id
         */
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
     * Replaces the data-class default with JsonUtil.bean2Json output.
     */
    override fun toString(): String {
        return JsonUtil.bean2Json(this)
    }

}
