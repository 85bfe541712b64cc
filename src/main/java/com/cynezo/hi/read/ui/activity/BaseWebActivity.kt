package com.cynezo.hi.read.ui.activity

import android.support.v7.widget.Toolbar
import com.hi.commonlib.base.BaseActivity

// SKELETON (lead): replaced by the issue that writes this screen
abstract class BaseWebActivity : BaseActivity() {
    lateinit var mToolbar: Toolbar
    abstract fun getUrl(): String
    override fun getLayoutId(): Int = 0
}
