package com.hi.commonlib.entity

import java.io.Serializable

/**
 * @desc   : data是一个list的分页数据
 */
data class HRData<T>(
    val current_page: Int,
    val data: List<T>,
    val last_page: Int,
    val total: Int,
    var has_more: Boolean,
    var per_page: Int,
    var next_item: List<T>?
) : Serializable
