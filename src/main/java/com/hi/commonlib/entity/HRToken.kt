/*
 * Holds an access token with its expiry, refresh token and scope, and prints itself as JSON.
 */
package com.hi.commonlib.entity

import com.hi.commonlib.utils.JsonUtil
import java.io.Serializable

data class HRToken(val access_token: String, val expires_in: String, val refresh_token: String, val scope: Int) :
    Serializable {
    override fun toString(): String {
        // The !! makes toString throw if the JSON conversion returns null.
        return JsonUtil.bean2Json(this)!!

    }
}
