/*
 * Carries an access token, its expiry, a refresh token and a scope as one serializable record.
 */
package com.cynezo.hi.read.entity

import com.hi.commonlib.utils.JsonUtil

import java.io.Serializable

/**
 * HI Read
 * Token信息
 */
data class HRToken(
    val access_token: String,
    val expires_in: String,
    val refresh_token: String,
    val scope: Int
) : Serializable {
    /**
     * Prints the token as JSON through JsonUtil.
     */
    override fun toString(): String {
        return JsonUtil.bean2Json(this)
    }
}
