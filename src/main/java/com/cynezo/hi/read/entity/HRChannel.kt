/*
 * Holds one channel's settings with an optional hidden title; both classes render toString as JSON
 * via JsonUtil.
 */
package com.cynezo.hi.read.entity

import com.hi.commonlib.utils.JsonUtil

data class HRChannel(
  var hidden_info: HiddenInfoBean?,
  var keyword: String?,
  var name: String?,
  var recommendation_setting_id: String?,
  var setting_name: String?,
  var state: String?
) {

  /**
   * Overrides the data-class default toString output.
   */
  override fun toString(): String {
    return JsonUtil.bean2Json(this)
  }

  data class HiddenInfoBean(
    var title: String?
  ) {
    override fun toString(): String {
      return JsonUtil.bean2Json(this)
    }
  }

}
