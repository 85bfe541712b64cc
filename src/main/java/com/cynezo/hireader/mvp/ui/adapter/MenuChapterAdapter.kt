/*
 * Binds each catalog entry's title into a chapter row and marks the row at selectedPosition as
 * selected. A tap moves the selection, asks ReaderNavigator to open that chapter, and redraws
 * every row so only the new row stays highlighted.
 */
package com.cynezo.hireader.mvp.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.entity.HRCatalogModel
import com.cynezo.hireader.R
import com.cynezo.hireader.navigation.ReaderNavigator

class MenuChapterAdapter(list: MutableList<HRCatalogModel>?, var selectedPosition: Int) : BaseQuickAdapter<HRCatalogModel, BaseViewHolder>(R.layout.layout_chapter_item, list) {
    override fun convert(helper: BaseViewHolder, item: HRCatalogModel) {
        helper.setText(R.id.tv_chapter_title, item.title)
        val titleView = helper.getView<View>(R.id.tv_chapter_title)
        // Selection is compared with the holder's current adapter position, so it follows list
        // order rather than any id.
        titleView.isSelected = helper.adapterPosition == selectedPosition
        helper.itemView.setOnClickListener {
            selectedPosition = helper.adapterPosition
            // Jump to the tapped chapter, then refresh the selection highlight
            ReaderNavigator.navigate(selectedPosition)
            notifyDataSetChanged()
        }
    }

}
