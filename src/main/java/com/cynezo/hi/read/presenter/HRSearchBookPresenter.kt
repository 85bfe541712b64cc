/*
 * Requests one page of book search results for a keyword and passes either the error or the page
 * to the view's load-more callbacks. Paging state stays with the caller.
 */
package com.cynezo.hi.read.presenter

import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.hi.read.contract.SearchBookContract
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer

class HRSearchBookPresenter : BasePresenter<SearchBookContract.View>(), SearchBookContract.Presenter
{
    override fun loadMoreBook(keyword: String, current_page: Int, per_page: Int) {
        // current_page and per_page are passed through unchecked.
        RetrofitManager.defaultService()
            .searchBook(keyword,current_page,per_page)
            .compose(TransformUtils.defaultSchedulers())
            .subscribeWith(consumer({
                mRootView?.loadMoreBookFail(it)
            }) {
                mRootView?.loadMoreBookSuccess(it)
            })
            .run { addSubscription(this) }
    }
}
