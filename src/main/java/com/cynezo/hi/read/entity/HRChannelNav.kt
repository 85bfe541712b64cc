/*
 * Holds one navigation item; title and type are required, the rest may be null.
 */
package com.cynezo.hi.read.entity

data class HRChannelNav(
  var title: String,
  var desc: String?,
  var img: String?,
  var type: String,
  var p: String?
)
