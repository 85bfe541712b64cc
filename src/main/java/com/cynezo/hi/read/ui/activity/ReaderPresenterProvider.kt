/*
 * Acts as a zero-argument factory that builds a new ReaderPresenter each time it is invoked.
 */
package com.cynezo.hi.read.ui.activity

import com.cynezo.hi.read.presenter.ReaderPresenter

object ReaderPresenterProvider : Function0<ReaderPresenter> {
    override fun invoke(): ReaderPresenter {
        return ReaderPresenter()
    }
}
