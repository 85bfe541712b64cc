/*
 * Shows a single recommended topic as a paged, refreshable list of books and opens a book's detail
 * screen when one is tapped. The topic bundle is read from the launching intent, and its push type
 * id is sent to the presenter with a page number and page size. The presenter answers through
 * showRCBookList, which uses the refresh and load-more flags to decide whether to clear old rows
 * and which loading indicator to close. The presenter is attached before any request and detached
 * on destroy.
 */
package com.cynezo.hi.read.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.hi.commonlib.base.BaseActivity
import com.hi.commonlib.rx.switchPageTo
import com.hi.commonlib.utils.ImageUtil
import com.cynezo.hi.read.R
import com.cynezo.hi.read.contract.SingleTopicContract
import com.cynezo.hi.read.entity.HRChannelRecommend
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.HRPushModel
import com.cynezo.hi.read.presenter.HRSingleTopicPresenter
import com.cynezo.hi.read.ui.adapter.HRTopicBookAdapter
import kotlinx.android.synthetic.main.activity_multi_topic_top_special.*
import kotlinx.android.synthetic.main.activity_single_topic.*

class HRSingleTopicActivity: BaseActivity(), SingleTopicContract.View {

    private val mPresenter: SingleTopicContract.Presenter by lazy { HRSingleTopicPresenter() }
    private var mAdapter: HRTopicBookAdapter? = null
    // Page numbers start at 1; refresh sets this back to 1 and load-more increments it before
    // requesting.
    private var mCurrentPage = 1
    private var mPageSize = 10
    // These two flags record which gesture started the pending request, so the response closes the
    // matching indicator.
    private var mIsLoading = false
    private var mIsRefreshing = false
    private var mRecommend: HRChannelRecommend.RecommendBundle? = null

    override fun initActivity() {
        mPresenter.attachView(this)
        // If the extra is missing or of another type, this cast throws.
        mRecommend = intent.getSerializableExtra("rc_topic") as HRChannelRecommend.RecommendBundle
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = HRTopicBookAdapter()
        // The header holds the topic image and description, which showRCBookList fills in.
        mAdapter?.addHeaderView(LayoutInflater.from(this).inflate(R.layout.activity_multi_topic_top_special, null))
        mAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener{ adapter, view, position ->
            toBookDetail(mAdapter?.getItem(position)?.book_id)
        }
        recyclerView.adapter = mAdapter

        tv_common_green_title.text = mRecommend!!.name
        iv_title_back.visibility = View.VISIBLE
        iv_title_back.setOnClickListener { finish() }

        mPresenter.getRecommendBookList(mRecommend!!.system_push_type_id, mCurrentPage, mPageSize)

        refreshLayout.setOnRefreshListener{
            mIsRefreshing = true
            // Only the page number is reset here; the old rows are cleared when the response
            // arrives.
            mCurrentPage = 1
            mPresenter.getRecommendBookList(mRecommend!!.system_push_type_id, mCurrentPage, mPageSize)
        }

        refreshLayout.setOnLoadMoreListener {
            mIsLoading = true
            mCurrentPage++
            mPresenter.getRecommendBookList(mRecommend!!.system_push_type_id, mCurrentPage, mPageSize)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_single_topic
    }

    override fun showRCBookList(pushList: HRData<HRPushModel>) {
        // Rows are cleared only after a refresh, so load-more responses append to the list.
        if (mIsRefreshing) {
            refreshLayout.finishRefresh()
            mAdapter?.data?.clear()
            mIsRefreshing = false
        }

        if (!TextUtils.isEmpty(mRecommend!!.image)) {
            ImageUtil.loadImage(mRecommend!!.image, img_top_special)
            img_top_special.visibility = View.VISIBLE
            // The description is shown only when an image is present too.
            if (!TextUtils.isEmpty(mRecommend!!.description)) {
                txt_special_desc.text = mRecommend!!.description
                txt_special_desc.visibility = View.VISIBLE
            }
        }

        if (pushList.data!!.isNotEmpty()) {
            mAdapter?.addData(pushList.data!!)
            recyclerView.visibility = View.VISIBLE
            tv_empty_view.visibility = View.GONE
        } else {
            recyclerView.visibility = View.GONE
            tv_empty_view.visibility = View.VISIBLE
        }

        // With no more pages, the footer is set to its no-more-data state and the method returns
        // before the finishLoadMore call below.
        if (!pushList.has_more) {
            refreshLayout.finishLoadMoreWithNoMoreData()
            mIsLoading = false
            return
        }

        if (mIsLoading) {
            refreshLayout.finishLoadMore()
            mIsLoading = false
        }
    }

    private fun toBookDetail(book_id: String?) {
        val bundle = Bundle()
        bundle.putString("book_id", book_id)
        switchPageTo(HRBookDetailActivity::class.java, bundle)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached so it no longer calls back into this closed screen.
        mPresenter.detachView()
    }

}
