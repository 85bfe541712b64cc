/*
 * Declares the comment publishing contract, with success and HRError failure callbacks on the
 * View.
 */
package com.cynezo.hi.read.contract

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.HRError

interface PublishCommentContract {

    interface View : BaseView{
        fun publishCommentSuccess()
        fun publishCommentFailure(error: HRError)
    }

    interface Presenter :IPresenter<View>{
        /**
         * score is a Float, so fractional ratings pass through unchanged.
         */
        fun publishComment(bookId: String, score:Float, content:String)

    }
}
