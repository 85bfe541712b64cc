/*
 * Shows a fixed short toast on any click and ignores the clicked view.
 */
package com.cynezo.hi.read.ui.activity

import android.view.View
import com.hi.commonlib.utils.ToastUtil

object BookReviewClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ToastUtil.showShortToast("查看书评")
    }
}
