/*
 * Optional ad payload paired with a has_ad flag.
 */
package com.hi.commonlib.entity

import java.io.Serializable

data class ADModel(var ad: AdBean?, var has_ad: Boolean) {
    /**
     * Serializable, unlike the enclosing ADModel.
     */
    data class AdBean(
        var appid: String?,
        var appname: String?,
        var gateway: String?,
        var postid: String?,
        var type: String?
    ) : Serializable
}
