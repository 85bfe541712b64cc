package com.cynezo.hi.read.entity

import com.hi.commonlib.utils.JsonUtil
import com.hi.commonlib.utils.SecretUtil
import java.io.Serializable

/**
 * HI Read
 * 用户信息：balance 书币，ticket_monthly 月票，balance_time 包时 VIP 到期时间（秒），group 为 tourist 时是游客
 */
data class User(
    val user_id: Int,
    val nick_name: String?,
    val avatar: String?,
    val group: String?,
    val balance: Int,
    val ticket_monthly: Int,
    val balance_time: Long
) : Serializable {
    /** 包时 VIP 未到期 */
    val isTimeVIP: Boolean
        get() = SecretUtil.stamp() < balance_time

    /**
     * UserManager stores this JSON and parses it back.
     */
    override fun toString(): String {
        return JsonUtil.bean2Json(this)
    }
}
