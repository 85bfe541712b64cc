/*
 * Declares the category detail contract; the request takes a nullable cate_id, and the View gets
 * either a CateBooksModel or an HRError.
 */
package com.cynezo.hi.read.contract

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.CateBooksModel
import com.cynezo.hi.read.entity.HRError

/**
 * Describe :分类详情功能需包含方法
 */
interface CategoryDetailContact {

    interface View : BaseView{
        fun showCategoryBooks(books: CateBooksModel)
        fun showErrorMsg(error:HRError)

    }

    interface Presenter : IPresenter<View>{
        fun getCategoryBooks(cate_id:String?)
    }
}
