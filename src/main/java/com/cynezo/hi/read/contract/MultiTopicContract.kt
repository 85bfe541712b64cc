/*
 * Declares the book list page contract, requesting an HRRcDetail by a nullable recommendation_id.
 */
package com.cynezo.hi.read.contract

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.HRRcDetail

/**
 * Describe :书单页面功能需包含方法
 */
interface MultiTopicContract {

    interface View : BaseView{
        fun showRecommend(recommend:HRRcDetail)
    }

    interface Presenter : IPresenter<View>{
        fun getRecommendDetail(recommendation_id:String?)
    }
}
