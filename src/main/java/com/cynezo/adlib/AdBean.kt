package com.cynezo.adlib

import java.io.Serializable

/**
 * 广告位：gateway 为 "Tencent" 时走广点通，否则走穿山甲
 */
data class AdBean(
    var appid: String?,
    var appname: String?,
    var gateway: String?,
    var postid: String?,
    var type: String?
) : Serializable
