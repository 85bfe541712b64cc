/*
 * Shows the recharge records as a paged list. initActivity requests page 1 with 15 items per page,
 * and every showVoucherRecords result advances mCurrentPage. The first non-empty page creates the
 * adapter and its load-more listener, which then asks for mCurrentPage. Later pages are appended
 * to the rows already shown. has_more from the response decides whether load-more stays enabled or
 * is ended.
 */
package com.cynezo.hi.read.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.hi.commonlib.base.BaseActivity
import com.cynezo.hi.read.R
import com.cynezo.hi.read.contract.VoucherRecordContract
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.HRVoucher
import com.cynezo.hi.read.presenter.HRVoucherRecordPresenter
import com.cynezo.hi.read.ui.adapter.HRVoucherRecordAdapter

import kotlinx.android.synthetic.main.activity_voucher_record.*

class HRVoucherRecordActivity : BaseActivity(), VoucherRecordContract.View {

    private val mPresenter: VoucherRecordContract.Presenter by lazy { HRVoucherRecordPresenter() }
    // Null until the first non-empty page arrives; later results use that null check to choose
    // between creating and appending.
    private var mAdapter: HRVoucherRecordAdapter? = null

    // The page to request next. It starts at 1 and rises on every result, including empty ones.
    private var mCurrentPage = 1
    private val perPageSize = 15

    override fun initActivity() {
        mPresenter.attachView(this)
        iv_title_back.visibility = View.VISIBLE
        iv_title_back.setOnClickListener { finish() }
        tv_common_green_title.text = "充值记录"
        tv_empty_view.text = "还没有充值记录。。。"
        rv_records_list.layoutManager = LinearLayoutManager(this)
        mPresenter.getVoucherRecords(mCurrentPage, perPageSize)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_voucher_record
    }

    override fun showVoucherRecords(voucherRecords: HRData<HRVoucher>) {
        // Incremented first, so the next load-more request asks for the page after the one just
        // received. Example: page 1 arrives and the next request is for page 2.
        mCurrentPage++
        voucherRecords.run {
            // Null data and an empty list are handled the same way.
            if (data == null || data!!.isEmpty()) {
                // An empty later page keeps the records already shown.
                if (mAdapter == null) {
                    tv_empty_view.visibility = View.VISIBLE
                    rv_records_list.visibility = View.GONE
                }
            } else {
                tv_empty_view.visibility = View.GONE
                rv_records_list.visibility = View.VISIBLE
                if (mAdapter == null) {
                    // Only the first non-empty page reaches this branch, so its has_more alone
                    // decides whether load-more is enabled.
                    mAdapter = HRVoucherRecordAdapter(data!!)
                    mAdapter?.setEnableLoadMore(has_more)
                    mAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                        override fun onLoadMoreRequested() {
                            mPresenter.getVoucherRecords(mCurrentPage, perPageSize);
                        }
                    }, rv_records_list)
                    rv_records_list.adapter = mAdapter
                } else {
                    // Later pages are appended below the rows already shown.
                    mAdapter?.addData(data!!)
                }
            }
            // Each result ends the current load-more state. If the adapter was never created, both
            // calls do nothing through the safe calls.
            mAdapter?.loadMoreComplete()
            if (has_more == false) {
                // Stops further load-more requests once the response says there are no more pages.
                mAdapter?.loadMoreEnd()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initActivity.
        mPresenter.detachView()
    }
}
