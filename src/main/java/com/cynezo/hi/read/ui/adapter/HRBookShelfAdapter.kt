/*
 * Binds shelf entries to cover tiles. When hasFavoriteBook is true, the last position becomes an
 * add-book tile whose name is hidden.
 */
package com.cynezo.hi.read.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.utils.ImageUtil
import com.cynezo.hi.read.R
import com.cynezo.hi.read.entity.HRPushModel

class HRBookShelfAdapter : BaseQuickAdapter<HRPushModel, BaseViewHolder>(R.layout.layout_bookshelf_item) {

    /**
     * This class never changes the flag. The caller must set it before binding for the add-book
     * tile to appear.
     */
    var hasFavoriteBook = false

    override fun convert(helper: BaseViewHolder, item: HRPushModel) {

        // indexOf returns the first equal element, so the position matches the bound row only when
        // the items are distinct.
        val index = mData.indexOf(item)

        // 如果收藏了书籍 那么对于最后一个item需要显示添加更多图书的view
        if (hasFavoriteBook && index == mData.size - 1) {
            helper.setVisible(R.id.tv_book_name, false)
            helper.setImageResource(R.id.iv_book_cover, R.mipmap.add_book)
        } else {
            helper.setVisible(R.id.tv_book_name, true)
            var bookName = item.book?.book_name ?: ""
            helper.setText(R.id.tv_book_name, bookName)
            ImageUtil.loadBookCover(
                item.book?.cover, helper.getView(R.id.iv_book_cover)
            )
        }
    }
}
