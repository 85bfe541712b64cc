/*
 * Declares the book store contract: one channel request on the Presenter and one List of HRChannel
 * callback on the View.
 */
package com.cynezo.hi.read.contract

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.HRChannel

/**
 * Describe :书城功能需包含方法
 */
interface BookStoreContract {

    interface View : BaseView{
        fun showBookChannel(channels: List<HRChannel>)
    }
    interface Presenter : IPresenter<View>{
        fun getBookCityChannel()
    }
}
