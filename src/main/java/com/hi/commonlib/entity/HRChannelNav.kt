/*
 * Mutable data holder where title and type must be non-null; the rest may be null.
 */
package com.hi.commonlib.entity

data class HRChannelNav(
        var title: String,
        var desc: String?,
        var img: String?,
        var type: String,
        var p: String?)
