/*
 * Holds one payment option; all fields except mode_id are nullable, and price is text.
 */
package com.cynezo.hi.read.entity

data class PayModel(    //支付渠道 bean
    var mode_id: Int,
    var out_mode: String?,
    var type: String?,
    var price: String?,
    var title: String?,
    var description: String?,
    var p_main: String?,
    var p_sec: String?
)
