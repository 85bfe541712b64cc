/*
 * Shows the about screen with a back arrow and four rows, and hands this activity and the matching
 * activity class to switchPageTo when a row is clicked. initActivity first fills the shared green
 * title bar. It then registers this activity as the click listener for all four rows, so every row
 * click arrives at onClick.
 */
package com.cynezo.hi.read.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hi.commonlib.base.BaseActivity
import com.hi.commonlib.rx.switchPageTo
import com.cynezo.hi.read.R

/**
 * des:关于海阅
 */

class HRAboutHiActivity :BaseActivity(),View.OnClickListener{
    override fun initActivity() {
        initTitleView()
        initListener()
    }

    private fun initTitleView(){
        findViewById<TextView>(R.id.tv_common_green_title).text=getString(R.string.about_hi)
        // The back arrow is made visible and given its own lambda that finishes the activity, so
        // it does not go through onClick.
        findViewById<ImageView>(R.id.iv_title_back).visibility=View.VISIBLE
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener {
            finish()
        }
    }

    private fun initListener(){
        findViewById<LinearLayout>(R.id.ll_about_us).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_contact_us).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_suggestion).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_copyright).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view, or any id other than the four rows, falls to the empty else branch and does
        // nothing.
        when(v?.id) {
            //关于我们
            R.id.ll_about_us -> {
                switchPageTo(this,HRAboutUsActivity::class.java)
            }
            //联系我们
            R.id.ll_contact_us-> {
                switchPageTo(this,HRContactUsActivity::class.java)
            }
            //意见建议
            R.id.ll_suggestion-> {
                switchPageTo(this,HRSuggestionActivity::class.java)
            }
            //版权声明
            R.id.ll_copyright -> {
                switchPageTo(this,HRCopyRightActivity::class.java)
            }
            else-> {}
        }
    }

    override fun getLayoutId(): Int =R.layout.activity_about
}
