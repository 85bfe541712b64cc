/*
 * Binds the same voucher_pay_item layout and price and gift-visibility rule as HRPayAdapter. The
 * difference is that p_sec and p_main are set as raw text, without the gift and coin format
 * strings.
 */
package com.cynezo.hi.read.ui.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynezo.hi.read.R
import com.cynezo.hi.read.entity.PayModel

class HRPayTimeAdapter(list : List<PayModel>) : BaseQuickAdapter<PayModel, BaseViewHolder>(R.layout.voucher_pay_item, list) {

    override fun convert(helper: BaseViewHolder, item: PayModel) {
        helper.setText(R.id.tv_pay_count, mContext.getString(R.string.yuan_price, item.price))
        val pSec = item.p_sec
        // The label shows for "3" and hides for null, "" or "0"; a non-integer string makes toInt
        // throw.
        if(pSec != null && pSec.isNotEmpty() && pSec.toInt() != 0){
            helper.getView<TextView>(R.id.tv_pay_gift).setVisibility(View.VISIBLE)
            helper.setText(R.id.tv_pay_gift, pSec)
        }else{
            helper.getView<TextView>(R.id.tv_pay_gift).setVisibility(View.INVISIBLE)
        }

        helper.setText(R.id.tv_buy_coin_count, item.p_main)
    }
}
