/*
 * Declares the catalog screen contract, with a Presenter typed as IPresenter of its View.
 */
package com.cynezo.hi.read.contract

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.HRCatalogModel
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.HRError

/**
 * Describe :书籍目录功能需包含方法
 */
interface BookCatalogContract {

    interface View : BaseView{
        fun showBookCatalogs(catalogModel : HRData<HRCatalogModel>)
        fun showMoreCatalogs(catalogModel : HRData<HRCatalogModel>)
        fun loadMoreFailure(error: HRError)
    }

    interface Presenter : IPresenter<View>{
        fun getBookCatalog(bookId: String)
        /**
         * Takes explicit paging values; failures for this path reach the View as an HRError.
         */
        fun loadMoreCatalogs(bookId: String,page:Int,per_page:Int)
    }
}
