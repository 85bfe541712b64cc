/*
 * Declares the consumption record contract, with paged requests on a Presenter typed as IPresenter
 * of its View.
 */
package com.cynezo.hi.read.contract

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.ConsumeRescordM

/**
 * Describe :消费记录接口契约类
 */
interface ConsumeRecordContract {

    interface View : BaseView{
        fun showConsumeRecord(consumeRecords:ConsumeRescordM)
        /**
         * Has no parameter, unlike the HRError-carrying error callbacks of other contracts.
         */
        fun showErrorMsg()
    }

    interface Presenter : IPresenter<View>{
        fun getConsumeRecords(page:Int,perPageSize:Int)
    }
}
