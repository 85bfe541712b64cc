/*
 * Declares the reading preference contract, with a Presenter typed as IPresenter of its View.
 */
package com.cynezo.hi.read.contract

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.ReadFavor

/**
 * Describe :阅读偏好功能需包含方法
 */
interface ReadFavorSettingContract {

    interface View : BaseView{
        fun showReadFavor(readFavorList: List<ReadFavor>)
        fun changeReadFavor()
    }

    interface Presenter : IPresenter<View>{
        fun getReadFavor()
        /**
         * Selects by an Int id, while showReadFavor hands over whole ReadFavor objects.
         */
        fun setReadFavor(id:Int)
    }
}
