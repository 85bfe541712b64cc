/*
 * Shows the VIP voucher layout, and its only runtime setup is filling the shared title bar from a
 * string resource.
 */
package com.cynezo.hi.read.ui.activity

import com.hi.commonlib.base.BaseActivity
import com.cynezo.hi.read.R
import kotlinx.android.synthetic.main.activity_vip_voucher.*

class HRVIPVoucherActivity : BaseActivity() {
    override fun initActivity() {
        tv_common_green_title.text = getString(R.string.vip_voucher)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vip_voucher
    }

}
