/*
 * Checks a book review locally, then posts it with the stored access token and reports failure or
 * success back to the view. The subscription goes to the base presenter through addSubscription.
 */
package com.cynezo.hi.read.presenter

import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.ToastUtil
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.contract.PublishCommentContract
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer

class HRPublishCommentPresenter : BasePresenter<PublishCommentContract.View>(), PublishCommentContract.Presenter
{
    override fun publishComment(bookId: String, score: Float, content: String) {
        if(content.isNullOrEmpty()){
            ToastUtil.showShortToast("评论内容不能为空！")
            return
        }
        // A stored token is required, or the !! throws before any request is sent; the score is
        // truncated, so 4.5 is sent as 4.
        RetrofitManager.defaultService().addBookReview(UserManager.getLocalToken()!!.access_token,
                bookId,content,score.toInt())
            .compose(TransformUtils.defaultSchedulers())
            .subscribeWith(consumer({
                mRootView?.publishCommentFailure(it)
            }) {
                mRootView?.publishCommentSuccess()
            })
            .run { addSubscription(this) }
    }
}
