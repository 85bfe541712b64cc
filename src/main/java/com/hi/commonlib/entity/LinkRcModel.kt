/*
 * Groups two recommendation blocks sharing the LinkRcBean shape with a pay discount; each slot is
 * nullable, so readers must handle absence.
 */
package com.hi.commonlib.entity

data class LinkRcModel(
    var bottom_recom: LinkRcBean?,
    var middle_recom: LinkRcBean?,
    var pay_discount: PayDiscountBean?
){
    /**
     * reference_id is a non-null Int here, unlike the nullable String reference_id in LinkRcBean.
     */
    data class PayDiscountBean(
        var name: String?,
        var reference_id: Int,
        var reference_link: String?
    )

    /**
     * image and description are val, so they are fixed after construction; all other fields are
     * mutable.
     */
    data class LinkRcBean(
        var display_num: String?,
        var more_text: String?,
        var name: String?,
        val image: String?,
        val description: String?,
        var info: String?,
        var pic_url: String?,
        var parent_id: String?,
        var priority: String?,
        var push_list: List<HRPushModel>?,
        var recommendation_id: String?,
        var recommendation_setting_id: String?,
        var reference_id: String?,
        var show_type: String?,
        var shown_at: String?,
        var state: String?,
        var system_push_type_id: String?,
        var type: String?
    )
}
