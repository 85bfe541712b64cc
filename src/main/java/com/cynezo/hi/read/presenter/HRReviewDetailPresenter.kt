/*
 * Loads a review's details for the view and sends a praise for a review. Failures while loading
 * details go to the view's network-error display, while a praise result is shown only as toasts
 * plus a success callback.
 */
package com.cynezo.hi.read.presenter

import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.ToastUtil
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.hi.read.contract.ReviewDetailContract
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer
import org.json.JSONObject

class HRReviewDetailPresenter : BasePresenter<ReviewDetailContract.View>(), ReviewDetailContract.Presenter
{
    override fun getReviewDetail(reviewId: String) {
        RetrofitManager.defaultService()
            .getReviewDetail(reviewId)
            .compose(TransformUtils.defaultSchedulers())
            .subscribeWith(consumer({
                mRootView?.showNetError(it)
            }) {
                mRootView?.showPageInfo(it)
            })
            .run { addSubscription(this) }
    }

    override fun praiseReview(reviewId: String) {
        RetrofitManager.defaultService().praiseReview(reviewId)
            .compose(TransformUtils.defaultSchedulers())
            .subscribeWith(consumer({
                // A failed praise never reaches the view, only this toast.
                ToastUtil.showShortToast("操作失败")
            }) {
                // The body is parsed as raw JSON. Only a response carrying a "msg" key is toasted
                // and reported as success; any other response passes silently.
                val json = JSONObject(it.string())
                if(json.has("msg")){
                    val msg = json.getString("msg")
                    ToastUtil.showShortToast(msg)
                    mRootView?.praiseReviewSuccess()
                }
            })
            .run { addSubscription(this) }
    }

}
