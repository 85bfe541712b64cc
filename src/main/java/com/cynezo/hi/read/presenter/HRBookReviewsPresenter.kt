/*
 * Loads paged reviews for a book and sends a praise for one review, routing the outcome back to
 * the BookReviewsContract view. Both requests go through RetrofitManager's default service and
 * TransformUtils.defaultSchedulers, and are handed to addSubscription. Results reach the view only
 * through mRootView, so nothing is delivered while it is null.
 */
package com.cynezo.hi.read.presenter

import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.ToastUtil
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.hi.read.contract.BookReviewsContract
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer
import org.json.JSONObject

/**
 * 书评Presenter
 */
class HRBookReviewsPresenter : BasePresenter<BookReviewsContract.View>(), BookReviewsContract.Presenter {

    /**
     * Success goes to showBookReviews and failure to loadReviewsFailure; currentPage and
     * perPageSize are passed to the service unchanged.
     */
    override fun getBookReviews(bookId: String, currentPage: Int, perPageSize: Int) {
        addSubscription(
                RetrofitManager.defaultService()
                        .getBookReviews(bookId, currentPage, perPageSize)
                        .compose(TransformUtils.defaultSchedulers())
                        .subscribeWith(consumer(
                                result = {
                                    mRootView?.showBookReviews(it)
                                },
                                error = {
                                    mRootView?.loadReviewsFailure(it)
                                }
                        )))

    }

    override fun praiseReview(reviewId: String?) {
        // A null reviewId sends no request and tells the view nothing.
        reviewId?.let {
            // The response body is parsed as a JSON object. Only when it has a msg key is that
            // text toasted and praiseReviewSuccess called, so a reply without msg ends silently. A
            // failed request shows a fixed toast and never notifies the view.
            addSubscription(RetrofitManager.defaultService().praiseReview(reviewId)
                    .compose(TransformUtils.defaultSchedulers())
                    .subscribeWith(
                            consumer(
                                    result = {
                                        val o = JSONObject(it.string())
                                        if (o.has("msg")) {
                                            val msg = o.getString("msg")
                                            ToastUtil.showShortToast(msg)
                                            mRootView?.praiseReviewSuccess()
                                        }
                                    }, error = {
                                ToastUtil.showShortToast("操作失败")
                            }
                            )))
        }

    }
}
