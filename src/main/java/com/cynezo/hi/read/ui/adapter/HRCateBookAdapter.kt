/*
 * Renders category book results in the search-item layout. It fills the cover, state prefix,
 * description fallback and keyword label the same way the search adapter does. Tapping a row opens
 * the book detail screen and passes the book id in a bundle under "book_id".
 */
package com.cynezo.hi.read.ui.adapter

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.rx.switchPageTo
import com.cynezo.hi.read.R
import com.cynezo.hi.read.entity.CateBooksModel
import com.cynezo.hi.read.ui.activity.HRBookDetailActivity

class HRCateBookAdapter(val activity: Activity, list: List<CateBooksModel.BookBean>) :
    BaseQuickAdapter<CateBooksModel.BookBean, BaseViewHolder>(R.layout.rv_book_search_item, list) {

    override fun convert(helper: BaseViewHolder, item: CateBooksModel.BookBean) {
        val options = RequestOptions.placeholderOf(R.mipmap.default_book_cover)
            .error(R.mipmap.default_book_cover)
            .placeholder(R.mipmap.default_book_cover)
        Glide.with(mContext).load(item.cover).apply(options).into(helper.getView<ImageView>(R.id.iv_book_cover))
        helper.setText(R.id.tv_book_name, item.book_name)
        val bookState = getBookState(item.state)
        helper.setText(R.id.tv_book_desc, "$bookState${item.book_desc ?: "暂无描述"}")
        // There is no empty-string fallback here, so a missing author or pen name passes null to
        // setText.
        var author = item.author?.pen_name
        helper.setText(R.id.tv_book_author, author)

        var labelStr = getLabels(item.keywords)

        helper.setVisible(R.id.tv_book_label, !TextUtils.isEmpty(labelStr.trim()))
        helper.setText(R.id.tv_book_label, labelStr)

        // A new listener is set on every bind, so a recycled row opens the book it currently
        // shows.
        helper.itemView.setOnClickListener {
            toBookDetail(item.book_id)
        }
    }

    /**
     * A null id is still put into the bundle, so the detail screen gets a null value under
     * "book_id".
     */
    internal fun toBookDetail(book_id: String?) {
        var bundle = Bundle()
        bundle.putString("book_id", book_id)
        switchPageTo(activity, HRBookDetailActivity::class.java, bundle)
    }

    private fun getLabels(keywords: List<String>?): String {
        var labelStr = ""
        // Each keyword gets a trailing space, and a null list gives "". The trim at the visibility
        // check above depends on this.
        keywords?.forEach { label ->
            labelStr += label + " "
        }
        return labelStr
    }

    /**
     * Only "writing", "pending" and "done" get a marker. Any other or null state gives no prefix.
     */
    private fun getBookState(state: String?) = when (state) {
        "writing" -> "[更新中]："
        "pending" -> "[待续]："
        "done" -> "[已完结]："
        else -> ""
    }
}
