/*
 * Holds one named setting with a selection flag; no field accepts null.
 */
package com.cynezo.hi.read.entity

data class ReadFavor(
    var name: String, var setting_id: String, var is_selected:Boolean
)
