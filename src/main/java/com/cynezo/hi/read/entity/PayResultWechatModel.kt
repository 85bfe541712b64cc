package com.cynezo.hi.read.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * HI Read
 * 微信支付下单结果，字段即微信支付 PayReq 的参数
 */
data class PayResultWechatModel(
    val appid: String?,
    val partnerid: String?,
    val prepayid: String?,
    @SerializedName("package") val packageX: String?,
    val noncestr: String?,
    val timestamp: String?,
    val sign: String?
) : Serializable
