/*
 * Holds one catalog entry of a book; every field, counts and price included, is a nullable string.
 */
package com.cynezo.hi.read.entity

data class HRCatalogModel(
  var content_id: String?,
  var book_id: String?,
  var volume_id: String?,
  var num: String?,
  var title: String?,
  var message: String?,
  var words: String?,
  var price: String?,
  var sub_count: String?,
  var status: String?,
  var updated_at: String?
)
