/*
 * Models recommendation data from a link_rc response. The bottom and middle slots share one bean
 * shape, and a separate entry holds a pay discount. Every property is nullable except the
 * discount's reference_id, so readers must handle absent values.
 */
package com.cynezo.hi.read.entity

/*
	link_rc数据模型
 */
data class LinkRcModel (

        var bottom_recom:LinkRcBean?,

        var middle_recom:LinkRcBean?,

        var pay_discount:PayDiscountBean?
){




    /**
     * Shape shared by bottom_recom and middle_recom. Number-like fields such as display_num and
     * priority are kept as strings, and push_list nests HRPushModel entries.
     */
    data class LinkRcBean(

                var display_num:String?,

                var more_text:String?,

                var name:String?,

                val image:String?,

                val description:String?,

                var info:String?,

                var pic_url:String?,

                var parent_id:String?,

                var priority:String?,

                var push_list:List<HRPushModel>?,

                var recommendation_id:String?,

                var recommendation_setting_id:String?,

                var reference_id:String?,

                var show_type:String?,

                var shown_at:String?,

                var state:String?,

                var system_push_type_id:String?,

                var type:String?
    )

    /**
     * Its reference_id is a non-null Int, unlike the string ids elsewhere.
     */
    data class PayDiscountBean(

            var name:String?,

            var reference_id:Int,
            
            var reference_link:String?
    )
}
