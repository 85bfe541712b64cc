/*
 * One page of generic list results, with page numbers, totals and paging flags.
 */
package com.cynezo.hi.read.entity

import java.io.Serializable

data class HRData<T>(
    val current_page: Int,
    val data: List<T>,
    val last_page: Int,
    val total: Int,
    var has_more: Boolean,
    var per_page: Int,
    var next_item: List<T>?
) : Serializable
