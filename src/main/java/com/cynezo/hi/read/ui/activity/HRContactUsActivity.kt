/*
 * Fills the shared plain-text layout with the contact-us title and body from string resources, and
 * shows the title-bar back arrow, which finishes the screen.
 */
package com.cynezo.hi.read.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hi.commonlib.base.BaseActivity
import com.cynezo.hi.read.R

/**
 * des:联系我们
 */
class HRContactUsActivity : BaseActivity() {
    override fun initActivity() {
        findViewById<TextView>(R.id.tv_common_green_title).text = getString(R.string.contact_us)
        findViewById<TextView>(R.id.tv_plain_text).text = getString(R.string.contact_us_content)
        findViewById<ImageView>(R.id.iv_title_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener {
            finish()
        }
    }

    /**
     * HRCopyRightActivity uses this same layout; only the two strings differ.
     */
    override fun getLayoutId(): Int = R.layout.activity_plain_text
}
