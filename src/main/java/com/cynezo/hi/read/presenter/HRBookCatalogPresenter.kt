/*
 * Loads a book's chapter catalog in two ways: a first request by book id alone, and paged
 * follow-up requests by page and per_page. Each result goes to its own view callback. Each
 * subscription is registered with the base presenter.
 */
package com.cynezo.hi.read.presenter

import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.hi.read.contract.BookCatalogContract
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer

class HRBookCatalogPresenter : BasePresenter<BookCatalogContract.View>(), BookCatalogContract.Presenter {
    override fun getBookCatalog(bookId: String) {
        val observer = RetrofitManager.defaultService().getBookCatalog(bookId)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer { hrData ->
                    mRootView?.showBookCatalogs(hrData)
                })
        addSubscription(observer)
    }

    /**
     * Errors from a paged request are passed to the view's loadMoreFailure. The first load above
     * supplies no error handler of its own.
     */
    override fun loadMoreCatalogs(bookId: String, page: Int, per_page: Int) {
        val observer = RetrofitManager.defaultService().getBookCatalog(bookId, page, per_page)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer({ error ->
                    mRootView?.loadMoreFailure(error)
                }) { hrData ->
                    mRootView?.showMoreCatalogs(hrData)
                })
        addSubscription(observer)
    }
}
