/*
 * Fills each search-style row from the HRPushModel's nested book. Glide loads the cover, falling
 * back to a default image. The row also shows the book name and the author's pen name. The
 * description gets a state prefix, and the keywords are joined into a label line that is hidden
 * when empty. All of these fields are set only when book is non-null.
 */
package com.cynezo.hi.read.ui.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynezo.hi.read.R
import com.cynezo.hi.read.entity.HRPushModel

class HRTopicBookAdapter : BaseQuickAdapter<HRPushModel, BaseViewHolder>(R.layout.rv_book_search_item) {

    override fun convert(helper: BaseViewHolder, item: HRPushModel) {
        // The same default cover is used as placeholder and error image, so a slow, missing or
        // failing cover URL still shows an image.
        val options: RequestOptions = RequestOptions.placeholderOf(R.mipmap.default_book_cover).error(R.mipmap.default_book_cover).placeholder(R.mipmap.default_book_cover)
        val book = item.book
        book?.apply {
            Glide.with(mContext).load(cover).apply(options).into(helper.getView<ImageView>(R.id.iv_book))
            helper.setText(R.id.tv_book_name, book_name)
            // The state prefix comes before the description, with a fallback text for a null
            // book_desc; for example, state "done" with a null description gives the done tag
            // followed by that fallback.
            val bookInfo = "${getBookState(state)}${item.book?.book_desc ?: "暂无描述"}"
            helper.setText(R.id.tv_book_desc, bookInfo)
            val authorName = author?.pen_name
            helper.setText(R.id.tv_book_author, authorName)
            val labels = getLabels(keywords)
            // trim() hides the label view both for null or empty keywords and for keywords that
            // are all blank, since each one adds a trailing space.
            helper.setVisible(R.id.tv_book_label, !TextUtils.isEmpty(labels.trim()))
            helper.setText(R.id.tv_book_label, labels)
        }
    }

    /**
     * Each keyword is followed by one space, so ["a", "b"] gives "a b " and null gives "".
     */
    private fun getLabels(keywords: List<String>?): String {
        var labels = ""
        keywords?.apply {
            for (keyword in this) {
                labels += "$keyword "
            }
        }
        return labels
    }

    /**
     * Only the three exact values "pending", "done" and "writing" get a bracketed prefix; null or
     * any other value yields "", so the description starts directly.
     */
    private fun getBookState(state: String?): String {
        return when (state) {
            "pending" -> "[待续]："
            "done" -> "[已完结]："
            "writing" -> "[更新中]："
            else -> ""
        }
    }
}
