/*
 * Presenter contract: attachView binds a BaseView, and detachView releases it.
 */
package com.hi.commonlib.base

interface IPresenter<in T : BaseView> {
    fun attachView(mRootView: T)
    fun detachView()
}
