/*
 * Declares the suggestion contract: a submit call taking description and tel, and one View
 * callback.
 */
package com.cynezo.hi.read.contract

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter

interface HRSuggestionContract {
    interface View : BaseView {
        fun switchMinePage()
    }

    interface Presenter : IPresenter<View> {
        fun submitSuggestion(description : String, tel : String)

    }
}
