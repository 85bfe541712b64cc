/*
 * Declares the review list contract, with a Presenter typed as IPresenter of its View.
 */
package com.cynezo.hi.read.contract

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.HRError
import com.cynezo.hi.read.entity.ReviewModel

/**
 * Describe :书籍评论功能需包含方法
 */
interface BookReviewsContract {

    interface View : BaseView{
        fun loadReviewsFailure(error: HRError)
        fun praiseReviewSuccess()
        fun showBookReviews(reviewModel: HRData<ReviewModel>)
    }

    interface Presenter :IPresenter<View>{
        fun getBookReviews(bookId: String,currentPage:Int,perPageSize:Int)
        /**
         * reviewId may be null here, unlike ReviewDetailContract's praiseReview, which requires
         * one.
         */
        fun praiseReview(reviewId:String?)
    }
}
