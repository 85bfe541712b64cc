/*
 * Holds one recommendation record as a serializable data class that a multi-type list adapter can
 * render by view type. getItemType turns the show_type string into the integer view type of the
 * matching RecommendShowType entry. Records nest through child, so one record can carry a tree of
 * sub-records of the same class.
 */
package com.cynezo.hi.read.entity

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

    override fun getItemType(): Int {
        // Compares show_type with each listed entry's value in turn and returns the first match's
        // key. A null or unlisted show_type falls through every branch, so the record gets view
        // type 0.
        return if (show_type == RecommendShowType.RC_000.value) RecommendShowType.RC_000.key
        else if (show_type == RecommendShowType.RC_101.value) RecommendShowType.RC_101.key
        else if (show_type == RecommendShowType.RC_102.value) RecommendShowType.RC_102.key
        else if (show_type == RecommendShowType.RC_111.value) RecommendShowType.RC_111.key
        else if (show_type == RecommendShowType.RC_202.value) RecommendShowType.RC_202.key
        else if (show_type == RecommendShowType.RC_200.value) RecommendShowType.RC_200.key
        else if (show_type == RecommendShowType.RC_222.value) RecommendShowType.RC_222.key
        else if (show_type == RecommendShowType.RC_333.value) RecommendShowType.RC_333.key
        else 0
    }

}
