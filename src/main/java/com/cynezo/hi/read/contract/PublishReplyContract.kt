/*
 * Declares the reply contract: one addReply call and success or HRError failure callbacks.
 */
package com.cynezo.hi.read.contract

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.HRError

interface PublishReplyContract {

    interface View : BaseView{
        fun addReplySuccess()
        fun addReplyFailure(error: HRError)
    }

    interface Presenter : IPresenter<View>{
        fun addReply(reviewId: String, replyId:String, reply:String)

    }
}
