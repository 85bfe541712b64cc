/*
 * Mutable channel record whose toString, like its nested holder's, returns JsonUtil.bean2Json
 * output instead of the default data-class text.
 */
package com.hi.commonlib.entity

import com.hi.commonlib.utils.JsonUtil

data class HRChannel (
        var hidden_info: HiddenInfoBean?,
        var keyword: String?,
        var name:String?,
        var recommendation_setting_id: String?,
        var setting_name: String?,
        var state: String?
                      )
{
        /**
         * Overriding toString replaces the generated form, so logging or string templates show
         * JSON.
         */
        override fun toString(): String {
                return JsonUtil.bean2Json(this)
        }
        /**
         * Nested type for hidden_info, holding only a nullable title.
         */
        data class HiddenInfoBean(var title: String?) {
                override fun toString(): String {
                        return JsonUtil.bean2Json(this)
                }
        }
}
