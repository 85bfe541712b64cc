/*
 * Describes one channel recommendation entry that serves as a multi-type list item and can be
 * serialized. Its show_type string picks the item type, and child entries are stored as further
 * instances of the same class.
 */
package com.cynezo.hi.read.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hi.commonlib.common.RecommendShowType
import com.hi.commonlib.utils.JsonUtil

import java.io.Serializable

/**
 * Every property except system_push_type_id and childNum is nullable. The child list nests entries
 * of this same type, so one entry can hold a tree.
 */
data class HRChannelRecommend(
        /** 推荐配置关联ID */
        var recommendation_id: String?,
        /** 推荐配置ID */
        var recommendation_setting_id: String?,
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
        /** 系统推送类型ID */
        var system_push_type_id: Int,
        var state: String?,
        var display_num: String?,
        var childNum: Int,
        var child: List<HRChannelRecommend>?,
        var push_list: List<HRPushModel>?
) : MultiItemEntity, Serializable {

    /**
     * Checks show_type against each RecommendShowType value in the listed order and returns the
     * key of the first match. For example, if show_type equals RC_101.value, it returns
     * RC_101.key. A null or unmatched show_type returns 0.
     */
    override fun getItemType(): Int {
        return when {
            show_type == RecommendShowType.RC_000.value -> RecommendShowType.RC_000.key
            show_type == RecommendShowType.RC_101.value -> RecommendShowType.RC_101.key
            show_type == RecommendShowType.RC_102.value -> RecommendShowType.RC_102.key
            show_type == RecommendShowType.RC_111.value -> RecommendShowType.RC_111.key
            show_type == RecommendShowType.RC_202.value -> RecommendShowType.RC_202.key
            show_type == RecommendShowType.RC_200.value -> RecommendShowType.RC_200.key
            show_type == RecommendShowType.RC_222.value -> RecommendShowType.RC_222.key
            show_type == RecommendShowType.RC_333.value -> RecommendShowType.RC_333.key
            else -> 0
        }
    }

    override fun toString(): String {
        // Converts the whole object to JSON, including the nested child and push_list entries.
        return JsonUtil.bean2Json(this)
    }

    data class AuthorBean(
            var pen_name: String?,
            var user_id: String?
    )

    /**
     * Holds a subset of the outer class's fields. Unlike AuthorBean, it is Serializable.
     */
    data class RecommendBundle(
            var name: String?,
            var recommendation_id: String?,
            var system_push_type_id: Int,
            var type: String?,
            var image: String?,
            var description: String?
    ): Serializable

}
