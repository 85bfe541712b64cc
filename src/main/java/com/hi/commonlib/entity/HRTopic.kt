/*
 * Describes a topic entry linked to a book and chapter. It turns its display_type text into an
 * item type code so that a multi-type list adapter can choose a layout.
 */
package com.hi.commonlib.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class HRTopic(
    var id: String?, var version: String?, var title: String?,
    var display_type: String?, var book_id: String?,
    val book: HRBook, var chapter_number: String?,
    var chapter_id: String?, var author: String?,
    var hot: String?, var start_at: String?,
    var end_at: String?, var state: String?,
    var status: String?, var original_url: String?,
    var css_style: String?, var images: MutableList<String>?,
    val recommendation_setting_id: Any, var tag: MutableList<String>?
) : MultiItemEntity {
    override fun getItemType(): Int {
        // Example: "one_big" gives 2. Any other unmatched value, including null, falls to 3, the
        // same code as "one_small".
        return when (this.display_type) {
            "three_normal" -> THREE_NORMAL
            "one_big" -> ONE_BIG
            "one_small" -> ONE_SMALL
            else -> 3
        }
    }

    /**
     * Item type codes returned by getItemType.
     */
    companion object {
        const val THREE_NORMAL = 1
        const val ONE_BIG = 2
        const val ONE_SMALL = 3

    }

}
