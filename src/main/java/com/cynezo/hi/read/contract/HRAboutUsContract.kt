/*
 * Declares the about-us contract: one request and one HRAboutUs callback.
 */
package com.cynezo.hi.read.contract

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.HRAboutUs

interface HRAboutUsContract {
    interface View : BaseView {
        fun showAboutUsInfo(aboutUs: HRAboutUs)
    }

    interface Presenter : IPresenter<View> {
        fun getAboutUsInfo()
    }
}
