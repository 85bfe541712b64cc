/*
 * Web page screen that reads an HRWeb.WebBundle from the web_key extra and gives BaseWebActivity
 * its link as the URL and its title for the toolbar.
 */
package com.cynezo.hi.read.ui.activity

import android.os.Bundle

import com.cynezo.hi.read.entity.HRWeb

class HRWebViewActivity : BaseWebActivity() {
    private var mWebData : HRWeb.WebBundle? = null

    override fun initActivity() {
        mWebData = intent.getSerializableExtra("web_key") as HRWeb.WebBundle?
    }

    override fun getUrl(): String {
        // Without a bundle the URL is an empty string.
        return if (mWebData != null) mWebData?.link!! else ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mToolbar.title = mWebData?.title
    }
}
