/*
 * Pairs a view that shows one HRData page of HRVoucher records with a presenter that fetches them
 * by page number and page size.
 */
package com.cynezo.hi.read.contract

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.HRVoucher

interface VoucherRecordContract {

    interface View: BaseView{
        fun showVoucherRecords(voucherRecords: HRData<HRVoucher>)
    }

    interface Presenter: IPresenter<View>{
        fun getVoucherRecords(page: Int, perPageSize: Int)
    }

}
