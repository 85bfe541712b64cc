/*
 * Loads the books of one category for the CategoryDetailContact view, reporting success through
 * showCategoryBooks and failure through showErrorMsg.
 */
package com.cynezo.hi.read.presenter

import android.text.TextUtils
import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.hi.read.contract.CategoryDetailContact
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer

/**
 * 分类详情页presenter
 */
class HRCategoryDetailPresenter : BasePresenter<CategoryDetailContact.View>(), CategoryDetailContact.Presenter {
    override fun getCategoryBooks(cate_id: String?) {
        // TextUtils.isEmpty is true for both null and an empty string, so either case skips the
        // request entirely and the view gets no callback. The !! below therefore only runs on a
        // non-empty id.
        if (!TextUtils.isEmpty(cate_id)) {
            addSubscription(
                    RetrofitManager.defaultService()
                            .getCategoryBooks(categoryId = cate_id!!)
                            .compose(TransformUtils.defaultSchedulers())
                            .subscribeWith(consumer(
                                    result = {
                                        mRootView?.showCategoryBooks(it)
                                    },
                                    error = {
                                        mRootView?.showErrorMsg(it)
                                    }
                            )))
        }
    }
}
