/*
 * Declares the search contract, with a paged loadMoreBook request on a Presenter typed as
 * IPresenter of its View.
 */
package com.cynezo.hi.read.contract

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.HRBook
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.HRError

interface SearchBookContract {

    interface View : BaseView{
        fun loadMoreBookSuccess(searchResult: HRData<HRBook>)
        fun loadMoreBookFail(error: HRError)
    }

    interface Presenter : IPresenter<View>{
        /**
         * Page values go in as given; results come back as HRData of HRBook or an HRError.
         */
        fun loadMoreBook(keyword:String,current_page:Int,per_page:Int)
    }
}
