package com.cynezo.hi.read.ui.adapter

import android.app.Activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynezo.hi.read.R
import com.cynezo.hi.read.entity.ReadFavor

/**
 * Description: 阅读偏好选项adapter
 */

class ReadFavorAdapter(val activity: Activity, list: List<ReadFavor>) : BaseQuickAdapter<ReadFavor, BaseViewHolder>(R.layout.item_read_favor, list) {
    override fun convert(helper: BaseViewHolder, item: ReadFavor) {
        helper.setText(R.id.tv_read_favor_item, item.name)

        item.apply {
            // The check mark shows for a selected option and is hidden for the others, also in a
            // recycled row.
            val isSelected: Boolean = is_selected
            helper.setVisible(R.id.iv_read_favor_selected,isSelected)
        }

    }


}
