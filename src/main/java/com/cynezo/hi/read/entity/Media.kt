/*
 * Carries one required webpage URL as a non-null, read-only string.
 */
package com.cynezo.hi.read.entity

data class Media(
    val webpageUrl: String
)
