/*
 * Lists consume records page by page, 15 per request, starting at page 1, with a title bar whose
 * back button closes the screen. The presenter answers through showConsumeRecord or showErrorMsg.
 * mCurrentPage holds the next page to ask for: each answer advances it, and load-more asks the
 * presenter for that page, so pages are appended in order. The first non-empty page builds the
 * adapter, and tapping a record opens its book through ReaderHelper.
 */
package com.cynezo.hi.read.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.base.BaseActivity
import com.hi.commonlib.utils.ToastUtil
import com.cynezo.hi.read.R
import com.cynezo.hi.read.common.ReaderHelper
import com.cynezo.hi.read.contract.ConsumeRecordContract
import com.cynezo.hi.read.entity.ConsumeRescordM
import com.cynezo.hi.read.presenter.HRConsumeRecordPresenter
import com.cynezo.hi.read.ui.adapter.HRConsumeRecordAdapter
import kotlinx.android.synthetic.main.activity_consume_record.*

/**
 * 消费记录
 */
class HRConsumeRecordActivity : BaseActivity(), ConsumeRecordContract.View {

    override fun getLayoutId(): Int = R.layout.activity_consume_record

    private val mPresenter: ConsumeRecordContract.Presenter by lazy { HRConsumeRecordPresenter() }

    private var mAdapter: HRConsumeRecordAdapter? = null

    // The next page to request; it is advanced only in showConsumeRecord.
    private var mCurrentPage = 1
    private val perPageSize = 15

    override fun initActivity() {
        tv_common_green_title.text = "阅读记录"
        iv_title_back.visibility = View.VISIBLE
        rv_records_list.layoutManager = LinearLayoutManager(this)

        iv_title_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        mPresenter.attachView(this)
        mPresenter.getConsumeRecords(mCurrentPage, perPageSize)
    }

    override fun showConsumeRecord(consumeRecords: ConsumeRescordM) {
        // The page counter advances even on an empty page: after page 1 arrives it is 2, so the
        // next load-more asks for page 2.
        mCurrentPage++

        val data = consumeRecords.data
        if (data == null || data.isEmpty()) {
            // An empty later page keeps the records already shown.
            if (mAdapter == null) {
                tv_empty_view.visibility = View.VISIBLE
                rv_records_list.visibility = View.GONE
            }
        } else {

            tv_empty_view.visibility = View.GONE
            rv_records_list.visibility = View.VISIBLE

            if (mAdapter == null) {

                mAdapter = HRConsumeRecordAdapter(data)
                // Load-more is turned on only when the first non-empty page reports has_more.
                mAdapter?.setEnableLoadMore(consumeRecords.has_more)
                mAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                    override fun onLoadMoreRequested() {
                        mPresenter.getConsumeRecords(mCurrentPage, perPageSize)
                    }
                }, rv_records_list)

                rv_records_list.adapter = mAdapter

                mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                        // The item is cast to DataBean, and its book_id is passed to
                        // ReaderHelper.openBook as a string.
                        val consumeItem: ConsumeRescordM.DataBean = adapter?.getItem(position) as ConsumeRescordM.DataBean
                        val bookId = consumeItem.book_id
                        ReaderHelper.openBook(this@HRConsumeRecordActivity, bookId.toString())
                    }
                })

            } else {
                // Later pages are added after the rows already shown.
                mAdapter?.addData(data)
            }
        }

        // This runs for every response, including empty ones, and clears the loading state;
        // loadMoreEnd then stops further requests once has_more is false.
        mAdapter?.loadMoreComplete()
        if (!consumeRecords.has_more) {
            mAdapter?.loadMoreEnd()
        }
    }

    // Only a toast is shown, and before the first page arrives mAdapter is null, so the list and
    // the empty view stay as they are.
    override fun showErrorMsg() {
        ToastUtil.showShortToast("加载数据出现问题")
        // A failed page ends the loading state, so the next load-more asks for it again.
        mAdapter?.loadMoreFail()
    }
}
