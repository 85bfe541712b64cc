/*
 * Describes a category that can hold child categories of its own type; childNum is a stored field
 * and is not computed from the child list.
 */
package com.cynezo.hi.read.entity

import java.io.Serializable

data class CategoryModel(
    var cate_id: String?,
    var cate_name: String?,
    var cate_img: String?,
    var ext_cate_name: String?,
    var childNum: Int,
    var parent_cate_id: String?,
    var child: MutableList<CategoryModel>?
) : Serializable {

    /**
     * Read-only name and id pair, kept Serializable like its outer class.
     */
    data class CategoryBundle(val cate_name: String?, val cate_id: String?) :
        Serializable
}
