/*
 * Loads the book store channel data and passes it to the BookStoreContract view through
 * showBookChannel.
 */
package com.cynezo.hi.read.presenter

import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.TransformUtils
import com.orhanobut.logger.Logger
import com.cynezo.hi.read.contract.BookStoreContract
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer

/**
 * 书城频道
 */
class HRBookStorePresenter: BasePresenter<BookStoreContract.View>(),BookStoreContract.Presenter{

    override fun getBookCityChannel() {
        // Failures are only written to Logger, so the view is never told that loading failed.
        addSubscription(
                RetrofitManager.defaultService().getBookCityChannel()
                        .compose(TransformUtils.defaultSchedulers())
                        .subscribeWith(
                        consumer(
                        error = {
                            Logger.e(it.toString())
                        },result = {
                                mRootView?.showBookChannel(it)
                        })
        ))
    }
}
