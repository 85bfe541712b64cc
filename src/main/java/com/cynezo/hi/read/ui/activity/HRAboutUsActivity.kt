/*
 * Shows app information on the about-us screen, using data fetched through a presenter.
 * initActivity attaches this activity to the presenter before asking for the data. The presenter
 * hands the result back through showAboutUsInfo, which writes it into the views, and onDestroy
 * detaches the view again.
 */
package com.cynezo.hi.read.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hi.commonlib.base.BaseActivity
import com.hi.commonlib.utils.DeviceUtils
import com.hi.commonlib.utils.ImageUtil
import com.cynezo.hi.read.R
import com.cynezo.hi.read.contract.HRAboutUsContract
import com.cynezo.hi.read.entity.HRAboutUs
import com.cynezo.hi.read.presenter.HRAboutUsPresenter

/**
 * des:关于我们
 */
class HRAboutUsActivity :BaseActivity(),HRAboutUsContract.View,View.OnClickListener{
    /**
     * The presenter is created on first access, which is the attachView call in initActivity.
     * onDestroy uses the same instance for detachView.
     */
    private val mPresenter:HRAboutUsContract.Presenter by lazy {
        HRAboutUsPresenter()
    }

    override fun initActivity() {
        initTitleView()
        initListener()
        mPresenter.attachView(this)
        mPresenter.getAboutUsInfo()
    }

    private fun initTitleView(){
        findViewById<TextView>(R.id.tv_common_green_title).text="关于我们"
        findViewById<ImageView>(R.id.iv_title_back).visibility=View.VISIBLE
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener {
            finish()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_title_back->finish()

        }
    }

    private fun initListener(){

    }

    override fun showAboutUsInfo(aboutUs: HRAboutUs) {
        ImageUtil.loadImage(aboutUs.icon,findViewById<ImageView>(R.id.iv_app_icon), R.mipmap.ic_launcher)
        findViewById<TextView>(R.id.tv_app_name).text = aboutUs.name
        findViewById<TextView>(R.id.tv_about_slogan).text = aboutUs.slogan
        // The version line comes from DeviceUtils for this app, not from the aboutUs data. The QQ
        // and email lines put fixed labels in front of the response fields.
        findViewById<TextView>(R.id.tv_version).text = "版本: ${DeviceUtils.getVersionName(this)}"
        findViewById<TextView>(R.id.tv_qq).text = "客服QQ: ${aboutUs.qq}"
        findViewById<TextView>(R.id.tv_email).text = "客服邮箱: ${aboutUs.email}"
    }

    override fun getLayoutId(): Int = R.layout.activity_about_us

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
