/*
 * Declares the category contract: one request on the Presenter and a List of CategoryModel
 * callback on the View.
 */
package com.cynezo.hi.read.contract

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.CategoryModel

/**
 * Describe :分类功能需包含方法
 */
interface BookVarietyContract {

    interface View : BaseView{
        fun showCategories(categories: List<CategoryModel>)
    }

    interface Presenter : IPresenter<View>{
        fun getBookVarieties()
    }
}
