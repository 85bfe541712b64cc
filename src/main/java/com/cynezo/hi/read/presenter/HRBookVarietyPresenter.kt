/*
 * Requests the book categories and hands them to the BookVarietyContract view's showCategories.
 */
package com.cynezo.hi.read.presenter

import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.hi.read.contract.BookVarietyContract
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer

/**
 * 分类Presenter
 */
class HRBookVarietyPresenter : BasePresenter<BookVarietyContract.View>(), BookVarietyContract.Presenter {

    /**
     * Only a result handler is passed to consumer, so no view method is called when the request
     * fails.
     */
    override fun getBookVarieties() {
        addSubscription(
                RetrofitManager.defaultService().getBookCategories()
                        .compose(TransformUtils.defaultSchedulers())
                        .subscribeWith(
                        consumer(
                        result = {
                                mRootView?.showCategories(it)
                        })
                ))
    }
}
