/*
 * Pairs a has_ad flag with optional ad details; only the nested AdBean implements Serializable.
 */
package com.cynezo.hi.read.entity

import java.io.Serializable

data class ADModel(var ad: AdBean?, var has_ad: Boolean) {
    data class AdBean(
        var appid: String?,
        var appname: String?,
        var gateway: String?,
        var postid: String?,
        var type: String?
    ) : Serializable
}
