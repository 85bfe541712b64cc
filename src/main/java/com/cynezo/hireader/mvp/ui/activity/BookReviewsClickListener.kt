/*
 * A stateless click listener that shows one fixed toast and ignores which view was clicked.
 */
package com.cynezo.hireader.mvp.ui.activity

import android.view.View

import com.hi.commonlib.utils.ToastUtils

internal object BookReviewsClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        ToastUtils.showToast("查看书评")
    }
}
