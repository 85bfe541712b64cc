/*
 * Fetches bookshelf content for the BookShelfContract view: default recommendations, banner
 * recommendations, and the user's collected books page by page. Each request follows one path: a
 * call on RetrofitManager's default service, then TransformUtils.defaultSchedulers, then
 * addSubscription. Success goes to the matching view method and failure to showErrorMsg. Only the
 * collected-books request is signed and needs the local user token.
 */
package com.cynezo.hi.read.presenter

import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.contract.BookShelfContract
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer

/**
 * 书架Presenter
 */
class HRBookShelfPresenter : BasePresenter<BookShelfContract.View>(), BookShelfContract.Presenter {
    override fun getBookShelfDefaultRecommend() {
        addSubscription(
                RetrofitManager.defaultService()
                        .getBookShelfDefaultRecommend()
                        .compose(TransformUtils.defaultSchedulers())
                        .subscribeWith(consumer(
                                result = {
                                    mRootView?.showBookShelfDefaultRecommend(it)
                                },
                                error = {
                                    mRootView?.showErrorMsg(it)
                                }
                        )))

    }

    override fun getBookShelfBannerRecommend() {
        addSubscription(
                RetrofitManager.defaultService()
                        .getBookShelfBannerRecommend()
                        .compose(TransformUtils.defaultSchedulers())
                        .subscribeWith(consumer(
                                result = {
                                    mRootView?.showBookShelfBannerRecommend(it)
                                },
                                error = {
                                    mRootView?.showErrorMsg(it)
                                }
                        )))
    }

    override fun getBookShelfData(currentPage: Int, pageSize: Int) {
        // The stamp is created once and used both inside the signed string and as the stamp
        // parameter, so the sign and the sent stamp always come from the same value.
        val stamp=SecretUtil.stamp()
        val sign = SecretUtil.sign("https://api.example/hi_reader/v1/user/favorite?stamp=$stamp")

        // UserManager.localToken and its access_token must be non-null here; otherwise the !!
        // throws before any request is made.
        addSubscription(
                RetrofitManager.defaultService()
                .getUserCollectBooks(token = UserManager.localToken?.access_token!!,
                page = currentPage, size = pageSize,stamp = stamp.toString(),sign = sign)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer(
                result = {
                mRootView?.showBookShelf(it)
                },
                error = {
                mRootView?.showErrorMsg(it)
                }
        )))
    }

}
