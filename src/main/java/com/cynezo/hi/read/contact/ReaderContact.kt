/*
 * Pairs the reading screen's View callbacks with a Presenter typed as IPresenter of that View.
 */
package com.cynezo.hi.read.contact

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.HRCatalogModel
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.widget.BaseReaderView

/**
 * 阅读页面view、presenter约束
 */
interface ReaderContact {

    interface View : BaseView{
        fun bookShelfCompleted()
        fun setLabelView(isLabelPage: Boolean)
        /**
         * Takes the catalog as HRData of HRCatalogModel, the same shape BookCatalogContract's View
         * receives.
         */
        fun showBookCatalogs(it : HRData<HRCatalogModel>)
    }

    interface Presenter : IPresenter<View>{
        fun addBookToBookShelf(bookId:String)
        fun isLabelPage(pageWidget: BaseReaderView?)
        fun getBookCatalogs(bookId:String)
        fun contentAdResponded(postId:String,from:String,op:String,p:String,extra:String)
    }
}
