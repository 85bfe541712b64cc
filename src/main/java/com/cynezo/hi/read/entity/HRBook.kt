/*
 * Book record for a multi-item list adapter, holding book details, author, reader appraisals and
 * optional ad data, all Serializable so a whole instance with its nested beans can be serialized.
 */
package com.cynezo.hi.read.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hi.commonlib.common.RecommendShowType
import com.hi.commonlib.utils.JsonUtil

import java.io.Serializable

/**
 * Being a data class with var properties, equals and hashCode cover every constructor field,
 * including the mutable lists, so mutating an instance changes its hash.
 */
data class HRBook(
    var author: AuthorBean?,
    var author_alias: String?,
    var author_id: String?,
    var book_alias: String?,
    var book_desc: String?,
    var book_id: String?,
    var book_name: String?,
    var appraise_count: Int,
    var count_collect: Int,
    var count_like: Int,
    var count_read: Int,
    var appraise: MutableList<AppraiseBean>?,
    var book_type: String?,
    var brief_introduction: String?,
    var cate_id: String?,
    var count_chapters: String?,
    var count_words: String?,
    var cover: String?,
    var cp_id: String?,
    var first_issue: String?,
    var gender: String?,
    var income_award: String?,
    var income_sub: String?,
    var is_shown: String?,
    var is_signed: String?,
    var is_vip: String?,
    var lastchapter_id: String?,
    var mark: String?,
    var old_api: String?,
    var price: Int,
    var price_unit: String?,
    var state: String?,
    var is_favorite: Boolean,
    var sticky_introduction: String?,
    var updated_at: String?,
    //广告
    var has_ad: Boolean,
    var ad: ADModel.AdBean?,
    var keywords: MutableList<String>?
) : MultiItemEntity, Serializable {

    /**
     * Returns the same RC_999 key for every instance, whatever has_ad or book_type hold, so the
     * adapter always gives a book the same view type.
     */
    override fun getItemType(): Int {
        return RecommendShowType.RC_999.getKey()
    }

    data class AuthorBean(
        var pen_name: String?,
        var user_id: String?
    ) : Serializable

    data class AppraiseBean(
        var book_id: Int,
        var comment_id: Int,
        var content: String?,
        var created_at: String?,
        var score: Int,
        var state: Int,
        var type: String?,
        var user_avatar: String?,
        var user_id: Int,
        var user_name: String?
    ) : Serializable

    /**
     * Replaces the data-class generated toString with the result of JsonUtil.bean2Json on the
     * whole object.
     */
    override fun toString(): String {
        return JsonUtil.bean2Json(this)
    }
}
