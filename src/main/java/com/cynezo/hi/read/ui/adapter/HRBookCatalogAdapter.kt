/*
 * Binds catalog entries to rows that show each title, and makes each row open the reader at that
 * entry's chapter.
 */
package com.cynezo.hi.read.ui.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynezo.hi.read.R
import com.cynezo.hi.read.common.ReaderHelper
import com.cynezo.hi.read.entity.HRCatalogModel

class HRBookCatalogAdapter(val activity: Activity, list: List<HRCatalogModel>) :
    BaseQuickAdapter<HRCatalogModel, BaseViewHolder>(R.layout.item_book_catalog, list) {

    override fun convert(helper: BaseViewHolder, item: HRCatalogModel) {
        helper.setText(R.id.tv_catalog_name, item.title)
        // Both ids are checked when the click happens. If either is null, the click does nothing.
        helper.itemView.setOnClickListener { _ ->
            if (item.book_id != null && item.content_id != null) {
                ReaderHelper.openBookAtTargetChapter(activity, item.book_id!!, item.content_id!!)
            }
        }
    }
}
