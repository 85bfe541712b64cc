/*
 * Declares the bookshelf contract, with a paged shelf request and two recommendation requests on a
 * Presenter typed as IPresenter of its View.
 */
package com.cynezo.hi.read.contract

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.HRError
import com.cynezo.hi.read.entity.HRPushModel

/**
 * Describe :书架功能需包含方法
 */
interface BookShelfContract {

    interface View : BaseView{
        fun showBookShelf(bookshelfModel: HRData<HRPushModel>)
        /**
         * Both recommendation callbacks take a plain List of HRPushModel, while showBookShelf
         * takes the paged HRData wrapper.
         */
        fun showBookShelfDefaultRecommend(list: List<HRPushModel>)
        fun showBookShelfBannerRecommend(list: List<HRPushModel>)
        fun showErrorMsg(error: HRError)
    }

    interface Presenter : IPresenter<View>{
        fun getBookShelfDefaultRecommend()
        fun getBookShelfBannerRecommend()
        fun getBookShelfData(currentPage: Int, pageSize: Int)

    }
}
