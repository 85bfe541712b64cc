/*
 * Holds one chapter's data in a serializable data class whose string form is JSON.
 */
package com.cynezo.hi.read.entity

import com.hi.commonlib.utils.JsonUtil
import java.io.Serializable

/**
 * Only index has a default value, so callers must pass every other property; apart from index,
 * has_ad is the only property that cannot be null.
 */
data class ChapterModel(
        var index:Int = 0,
        var book_id: String?,
        var content: String?,
        var content_id: String?,
        var num: String?,
        var price: String?,
        var stamp: String?,
        var status: String?,
        var sub_count: String?,
        var title: String?,
        var updated_at: String?,
        var volume_id: String?,
        var has_ad: Boolean,
        var ad: ADModel.AdBean?,
        var ad0: ADModel.AdBean?,
        var words: String?,
        var has_cut: Boolean?,
        var user_balance_left: String?,
        var params: List<String>?,
        var encrypt_field: List<String>?
): Serializable {
    /**
     * Replaces the generated data-class toString, so printing or interpolating a chapter gives
     * JSON from JsonUtil.bean2Json, which includes the content field.
     */
    override fun toString(): String {
        return JsonUtil.bean2Json(this)
    }
}
