/*
 * Models one channel recommendation entry as a serializable data class that can nest further
 * entries of the same type through child and carry push_list items. getItemType turns the
 * show_type string into an integer view type for the list adapter's MultiItemEntity contract, and
 * toString renders the entry as JSON.
 */
package com.hi.commonlib.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hi.commonlib.common.RecommendShowType
import com.hi.commonlib.utils.JsonUtil
import java.io.Serializable

/**
 * @desc   : 频道推荐实体
 */

data class HRChannelRecommend(
    var recommendation_id: String?,
    var recommendation_setting_id:String?,
    var parent_id: String?,
    var name: String?,
    val image: String?,
    val description: String?,
    var info: String?,
    var pic_url: String?,
    var shown_at: String?,
    var channel: String?,
    var type: String?,
    var show_type: String?,
    var reference_id: String?,
    var more_text: String?,
    var url: String?,
    var priority: String?,
    var system_push_type_id: Int,
    var state: String?,
    var display_num: String?,
    var childNum: Int,
    var child: List<HRChannelRecommend>?,
    var push_list: List<HRPushModel>?
) : MultiItemEntity,Serializable {
    data class AuthorBean(
        var pen_name: String?,
        var user_id: String?
    )

    /**
     * Compares show_type against each RecommendShowType entry's value and returns that entry's
     * key; a null or unmatched show_type falls through to 0.
     */
    override fun getItemType(): Int {
       return when (show_type) {
            RecommendShowType.RC_000.value -> RecommendShowType.RC_000.key
            RecommendShowType.RC_101.value -> RecommendShowType.RC_101.key
            RecommendShowType.RC_102.value -> RecommendShowType.RC_102.key
            RecommendShowType.RC_111.value -> RecommendShowType.RC_111.key
            RecommendShowType.RC_202.value -> RecommendShowType.RC_202.key
            RecommendShowType.RC_200.value -> RecommendShowType.RC_200.key
            RecommendShowType.RC_222.value -> RecommendShowType.RC_222.key
            RecommendShowType.RC_333.value -> RecommendShowType.RC_333.key
            else -> 0
        }
    }

    override fun toString(): String {
        // Delegates to JsonUtil.bean2Json, so string conversion yields JSON instead of the data
        // class default.
        return JsonUtil.bean2Json(this)
    }

    /**
     * Serializable subset of the outer fields: name, id, push type id, type, image and
     * description.
     */
    data class RecommendBundle(
        var name: String?,
        var recommendation_id: String?,
        var system_push_type_id: Int,
        var type: String?,
        var image: String?,
        var description: String?
    ):Serializable


}
