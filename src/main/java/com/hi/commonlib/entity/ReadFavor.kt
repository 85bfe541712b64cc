/*
 * Mutable holder for a named setting and whether it is selected.
 */
package com.hi.commonlib.entity

data class ReadFavor (
    var name: String,
    var setting_id:String,
    var is_selected: Boolean
)
