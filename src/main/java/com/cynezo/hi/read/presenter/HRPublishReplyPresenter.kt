/*
 * Posts reply text together with a review id and a reply id under the stored access token. The
 * outcome goes to the view's failure or success callback.
 */
package com.cynezo.hi.read.presenter

import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.contract.PublishReplyContract
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer

class HRPublishReplyPresenter : BasePresenter<PublishReplyContract.View>(),PublishReplyContract.Presenter
{
    override fun addReply(reviewId: String, replyId: String, reply: String) {
        // No input is checked here; if no token is stored, the !! throws before the call.
        RetrofitManager.defaultService().addReply(UserManager.getLocalToken()!!.access_token,reviewId,replyId,reply)
            .compose(TransformUtils.defaultSchedulers())
            .subscribeWith(consumer({
                mRootView?.addReplyFailure(it)
            }) {
                mRootView?.addReplySuccess()
            })
            .run { addSubscription(this) }
    }
}
