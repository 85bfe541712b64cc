/*
 * Declares the review detail contract: fetching and praising a review by non-null id, with an
 * HRError callback for failures.
 */
package com.cynezo.hi.read.contract

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.HRError
import com.cynezo.hi.read.entity.ReplyModel

interface ReviewDetailContract {

    interface View : BaseView{
        fun showPageInfo(replyModel: ReplyModel)
        fun showNetError(error:HRError)
        fun praiseReviewSuccess()
    }

    interface Presenter : IPresenter<View>{
        fun getReviewDetail(reviewId: String)
        fun praiseReview(reviewId: String)
    }
}
