/*
 * Represents one recommendation block as a tree: each node may hold child nodes and a page of push
 * entries, and reports a list view type derived from its show_type string. Implementing
 * MultiItemEntity lets a BaseRecyclerViewAdapterHelper multi-type adapter ask getItemType which
 * layout to use for the item.
 */
package com.hi.commonlib.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hi.commonlib.common.RecommendShowType
import java.io.Serializable

data class HRRcDetail(
        val childNum: Int,
        val display_num: String?,
        val info: String?,
        val name: String?,
        val image: String?,
        val description: String?,
        val parent_id: String?,
        val pic_url: String?,
        val priority: String?,
        val recommendation_id: String?,
        val recommendation_setting_id: String?,
        val show_type: String?,
        val shown_at: String?,
        val state: String?,
        val type: String?,
        val child: List<HRRcDetail>?,
        val push_list: HRData<HRPushModel>?,
        val system_push_type_id: String?,
        val channel: String?

) : MultiItemEntity, Serializable {

    /**
     * Compares show_type by equality against each RecommendShowType constant's value in order and
     * returns that constant's key; the first match wins, so if two constants shared a value the
     * earlier key would be returned.
     */
    override fun getItemType(): Int {
        when (show_type) {
            RecommendShowType.RC_000.value -> {
                return RecommendShowType.RC_000.key
            }
            RecommendShowType.RC_101.value -> {
                return RecommendShowType.RC_101.key
            }
            RecommendShowType.RC_102.value -> {
                return RecommendShowType.RC_102.key
            }
            RecommendShowType.RC_111.value -> {
                return RecommendShowType.RC_111.key
            }
            RecommendShowType.RC_202.value -> {
                return RecommendShowType.RC_202.key
            }
            RecommendShowType.RC_200.value -> {
                return RecommendShowType.RC_200.key
            }
            RecommendShowType.RC_222.value -> {
                return RecommendShowType.RC_222.key
            }
            RecommendShowType.RC_333.value -> {
                return RecommendShowType.RC_333.key
            }
        }
        // A show_type matching none of the eight listed values yields 0.
        return 0;
    }
}
