/*
 * Declares the book detail contract: View callbacks for book data and bookshelf changes, and a
 * Presenter typed as IPresenter of that View.
 */
package com.cynezo.hi.read.contract

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.HRBook
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.LinkRcModel
import com.cynezo.hi.read.entity.ReviewModel

/**
 * Describe :书籍详情功能需包含方法
 */
interface BookDetailContract {

    interface View : BaseView{
        fun showBookInfo(it: HRBook)
        fun showReviews(reviewModel: HRData<ReviewModel>)
        fun showLinkRcInfo(linkRcModel: LinkRcModel)
        fun collectBookSuccess()
        fun removeBookOutSuccess()
    }

    interface Presenter :IPresenter<View>{
        /**
         * bookId is nullable in both bookshelf calls but non-null in the three get calls.
         */
        fun collectBook(bookId:String?)
        fun removeBookOutOfBookshelf(bookId:String?)
        fun getBookReviews(bookId: String)
        fun getBookLinkInfo(bookId: String)
        fun getBookDetailInfo(bookId: String)
        /**
         * Takes four Strings, one fewer than ReaderContact's contentAdResponded, which adds extra.
         */
        fun bookAdResponded(postId:String,from:String,op:String,p:String)
    }
}
