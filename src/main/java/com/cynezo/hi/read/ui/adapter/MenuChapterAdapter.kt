/*
 * Lists catalog chapters and marks the row whose adapter position equals curChapter as selected. A
 * tap stores that row's position, reports it through ReaderInform, then rebinds all rows so the
 * previous highlight clears.
 */
package com.cynezo.hi.read.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynezo.hi.read.R
import com.cynezo.hi.read.common.ReaderInform
import com.cynezo.hi.read.entity.HRCatalogModel

class MenuChapterAdapter(list: List<HRCatalogModel>?, var curChapter: Int) : BaseQuickAdapter<HRCatalogModel, BaseViewHolder>(R.layout.layout_chapter_item, list) {
    override fun convert(helper: BaseViewHolder, item: HRCatalogModel) {
        helper.setText(R.id.tv_chapter_title, item.title)
        val chapterTv: View = helper.getView(R.id.tv_chapter_title)
        val position = helper.adapterPosition
        // Selection is set to true or false on every bind so a recycled view drops an old
        // highlight.
        chapterTv.isSelected = position == curChapter

        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The position is read at click time rather than bind time.
                curChapter = helper.adapterPosition
                ReaderInform.informChapterChangeEvent(curChapter)
                notifyDataSetChanged()
            }
        })
    }
}
