/*
 * HRTopic holds one topic item together with its linked HRBook and implements MultiItemEntity, so
 * a multi-type list adapter can choose its layout through getItemType, which maps the display_type
 * string to one of three integer view types.
 */
package com.cynezo.hi.read.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class HRTopic(
    var id: String?,//话题id
    var version: String?,
    var title: String?,//话题标题
    var display_type: String?,//显示的 item 类型
    var book_id: String?,//话题 item 关联的 book_id
    val `book`: HRBook,
    var chapter_number: String?,
    var chapter_id: String?,
    var author: String?,
    var hot: String?,
    var start_at: String?,
    var end_at: String?,
    var state: String?,
    var status: String?,
    var original_url: String?,
    var css_style: String?,//话题颜色值
    var images: List<String>?,
    val recommendation_setting_id: Any,
    var tag: List<String>?//话题列表分类
) : MultiItemEntity {
    /**
     * These values are the view-type ids returned by getItemType and must stay distinct from one
     * another.
     */
    companion object {
        //display_type 为 three_normal
        const val THREE_NORMAL = 1

        //display_type 为 one_big
        const val ONE_BIG = 2

        //display_type 为 one_small，其余类型也使用此类型
        const val ONE_SMALL = 3
    }

    override fun getItemType(): Int {
        // A null or unrecognised display_type falls back to ONE_SMALL, so every topic gets a view
        // type; for example "one_big" gives 2 and "grid" gives 3.
        return when (this.display_type) {
            "three_normal" -> THREE_NORMAL
            "one_big" -> ONE_BIG
            "one_small" -> ONE_SMALL //类型复用
            else -> ONE_SMALL
        }
    }
}
