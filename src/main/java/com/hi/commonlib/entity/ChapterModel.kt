/*
 * Carries one chapter's fields, mostly as nullable strings, with optional ad beans, and is
 * Serializable so it can pass through Java serialization.
 */
package com.hi.commonlib.entity

import com.hi.commonlib.utils.JsonUtil
import java.io.Serializable

data class ChapterModel(
    var index: Int = 0,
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
    var params: List<String>?,
    var encrypt_field: List<String>?
) : Serializable {

    /**
     * Delegates to JsonUtil.bean2Json with the whole object instead of using the data-class
     * default format.
     */
    override fun toString(): String {
        return JsonUtil.bean2Json(this)
    }
}
