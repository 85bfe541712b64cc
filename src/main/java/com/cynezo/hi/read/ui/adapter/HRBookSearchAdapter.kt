/*
 * Renders book search results. Each row gets a cover loaded with Glide, using the default cover
 * both while loading and on failure. It also gets the book name, a state prefix joined to the
 * description, the author's pen name, and a label of space-joined keywords that is hidden when
 * there are none.
 */
package com.cynezo.hi.read.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynezo.hi.read.R
import com.cynezo.hi.read.entity.HRBook

class HRBookSearchAdapter : BaseQuickAdapter<HRBook, BaseViewHolder>(R.layout.rv_book_search_item) {

    override fun convert(helper: BaseViewHolder, item: HRBook) {
        val options = RequestOptions.placeholderOf(R.mipmap.default_book_cover)
            .error(R.mipmap.default_book_cover)
            .placeholder(R.mipmap.default_book_cover)
        Glide.with(mContext).load(item.cover).apply(options).into(helper.getView<ImageView>(R.id.iv_book_cover))
        helper.setText(R.id.tv_book_name, item.book_name)
        val bookState = getBookState(item.state)
        // For example, state "done" with a null description gives the done marker followed by the
        // fallback text.
        helper.setText(R.id.tv_book_desc, "$bookState${item.book_desc ?: "暂无描述"}")
        // A missing author or pen name shows an empty string instead of null.
        var author = item.author?.pen_name ?: ""
        helper.setText(R.id.tv_book_author, author)

        var labelStr = getLabels(item.keywords)

        // Trimming removes the space that getLabels appends after each keyword. A null or empty
        // keyword list therefore hides the label.
        helper.setVisible(R.id.tv_book_label, !TextUtils.isEmpty(labelStr.trim()))
        helper.setText(R.id.tv_book_label, labelStr)
    }

    /**
     * Each keyword is followed by one space, so ["a", "b"] becomes "a b " with a trailing space.
     */
    private fun getLabels(keywords: List<String>?): String {
        var labelStr = ""
        keywords?.forEach { label ->
            labelStr += label + " "
        }
        return labelStr
    }

    /**
     * A null or unrecognised state gives an empty prefix.
     */
    private fun getBookState(state: String?) = when (state) {
        "writing" -> "[更新中]："
        "pending" -> "[待续]："
        "done" -> "[已完结]："
        else -> ""
    }
}
