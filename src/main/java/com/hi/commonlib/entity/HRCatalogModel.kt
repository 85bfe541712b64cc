/*
 * Mutable data holder of eleven nullable String fields; the generated equals, hashCode and copy
 * use all eleven.
 */
package com.hi.commonlib.entity

data class HRCatalogModel(
        var content_id: String?,
        var book_id: String?,
        var volume_id:String?,
        var num: String?,
        var title:String?,
        var message: String?,
        var words: String?,
        var price: String?,
        var sub_count:String?,
        var status:String?,
        var updated_at: String?
)
