/*
 * Binds shelf entries to banner pages that show the book's cover, name, description, author pen
 * name and first keyword.
 */
package com.cynezo.hi.read.ui.adapter

import com.github.sellera.banner.BaseBannerAdapter
import com.github.sellera.banner.BaseViewHolder
import com.hi.commonlib.utils.ImageUtil
import com.cynezo.hi.read.R
import com.cynezo.hi.read.entity.HRPushModel

class HRBookShelfBannerAdapter(layoutResId: Int, data: List<HRPushModel>?) :
    BaseBannerAdapter<HRPushModel, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: HRPushModel) {
        ImageUtil.loadImage(
            item.book?.cover, helper.getView(R.id.iv_book_cover)
        )
        helper.setText(R.id.tv_book_name, item.book?.book_name)
        helper.setText(R.id.tv_book_desc, item.book?.book_desc)
        helper.setText(R.id.tv_book_author, item.book?.author?.pen_name)
        // firstOrNull gives null for an empty keyword list. Any null link in the book chain above
        // also gives null.
        helper.setText(R.id.tv_book_label, item.book?.keywords?.firstOrNull())
    }
}
