/*
 * Binds each consume record to a row showing the book's cover and name, the last subscription time
 * and a fixed price label.
 */
package com.cynezo.hi.read.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.utils.ImageUtil
import com.cynezo.hi.read.R
import com.cynezo.hi.read.entity.ConsumeRescordM

class HRConsumeRecordAdapter(records: List<ConsumeRescordM.DataBean>) : BaseQuickAdapter<ConsumeRescordM.DataBean, BaseViewHolder>(R.layout.consume_record_item, records){

    override fun convert(helper: BaseViewHolder, item: ConsumeRescordM.DataBean) {
        // When book is null, the safe calls pass null as both the cover and the book name.
        ImageUtil.loadBookCover(item.book?.cover,helper.getView(R.id.iv_book_cover))
        helper.setText(R.id.tv_book_name, item.book?.book_name)
        // The price text is the same literal for every record and is not read from the item.
        helper.setText(R.id.tv_book_price, "免费")
        helper.setText(R.id.tv_consume_date, item.last_sub_time)
    }
}
