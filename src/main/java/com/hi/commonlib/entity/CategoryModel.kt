/*
 * Category tree node whose child list holds nested categories of the same type, all Serializable.
 */
package com.hi.commonlib.entity

import java.io.Serializable

data class CategoryModel(
    var cate_id:String?,
    var cate_name:String?,
    var cate_img:String?,
    var ext_cate_name:String?,
    var childNum:Int,
    var parent_cate_id:String?,
    var child:List<CategoryModel>?):Serializable{
    /**
     * Name-and-id pair only, without image or children.
     */
    data class CategoryBundle(val cate_name:String?,val cate_id:String?):Serializable
}
