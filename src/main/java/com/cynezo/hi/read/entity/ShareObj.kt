/*
 * Holds the read-only title, description, thumb, type and Media of one shareable item.
 */
package com.cynezo.hi.read.entity

data class ShareObj(
    val description: String,
    val media: Media,
    val thumb: String,
    val title: String,
    val type: String
)
