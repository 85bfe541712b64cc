/*
 * Binds each PayModel to a voucher_pay_item row. The price is formatted with yuan_price, an
 * optional gift label is formatted from p_sec with pay_gift, and the coin count is formatted from
 * p_main with pay_coin_count.
 */
package com.cynezo.hi.read.ui.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynezo.hi.read.R
import com.cynezo.hi.read.entity.PayModel

class HRPayAdapter(list : List<PayModel>) : BaseQuickAdapter<PayModel, BaseViewHolder>(R.layout.voucher_pay_item, list) {

    override fun convert(helper: BaseViewHolder, item: PayModel) {
        helper.setText(R.id.tv_pay_count, mContext.getString(R.string.yuan_price, item.price))
        val pSec = item.p_sec
        // The gift label is shown only for a non-empty, nonzero p_sec. INVISIBLE keeps its space,
        // so row heights stay equal.
        if(pSec != null && pSec.isNotEmpty() && pSec.toInt() != 0){
            helper.getView<TextView>(R.id.tv_pay_gift).setVisibility(View.VISIBLE)
            helper.setText(R.id.tv_pay_gift, mContext.getString(R.string.pay_gift, pSec))
        }else{
            helper.getView<TextView>(R.id.tv_pay_gift).setVisibility(View.INVISIBLE)
        }

        helper.setText(R.id.tv_buy_coin_count, mContext.getString(R.string.pay_coin_count, item.p_main))
    }
}
