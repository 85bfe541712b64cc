/*
 * Runs a paged book search and shows the results in a list. Typing in et_search, pull-to-refresh
 * and load-more each send the query, page number and page size to the presenter. The presenter
 * answers through loadMoreBookSuccess or loadMoreBookFail. The mIsRefreshing and mIsLoading flags
 * tell those callbacks which spinner to stop and whether to clear the old list first. The
 * presenter is attached in initActivity before any request and detached in onDestroy.
 */
package com.cynezo.hi.read.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.hi.commonlib.base.BaseActivity
import com.hi.commonlib.rx.switchPageTo
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cynezo.hi.read.R
import com.cynezo.hi.read.contract.SearchBookContract
import com.cynezo.hi.read.entity.HRBook
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.HRError
import com.cynezo.hi.read.presenter.HRSearchBookPresenter
import com.cynezo.hi.read.ui.adapter.HRBookSearchAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_search_book.*
import java.util.concurrent.TimeUnit

/**
 * 书籍搜索界面
 */
class HRSearchBookActivity : BaseActivity(), SearchBookContract.View{

    // 书籍搜索适配器
    private var mAdapter: HRBookSearchAdapter? = null
    // 加载更多标记
    private var mIsLoading = false
    // 下拉刷新标记
    private var mIsRefreshing = false
    // 搜索书籍控制器
    private val mPresenter: SearchBookContract.Presenter by lazy {  HRSearchBookPresenter() }
    // 当前输入的内容值
    private var mCurrentInput = ""
    // 当前页码
    private var mCurrentPage = 1
    // 每页数量
    private var mPageSize = 10


    override fun getLayoutId(): Int = R.layout.activity_search_book

    override fun initActivity() {
        // Attached before the listeners exist, so the first search request already has a view to
        // answer to.
        mPresenter.attachView(this)
        initView()
        initListener()
    }

    private fun initView() {
        // 初始化 RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = HRBookSearchAdapter()
        recyclerView.adapter = mAdapter

        mAdapter?.setOnItemClickListener { adapter, _, position ->
            // 跳转书籍信息界面
            val bundle = Bundle()
            // Every adapter item is cast to HRBook, so the list must hold only HRBook entries.
            bundle.putString("book_id", (adapter.getItem(position) as HRBook).book_id)
            switchPageTo(HRBookDetailActivity::class.java, bundle)
        }

        refreshLayout.setOnRefreshListener {
            mIsRefreshing = true
            // A refresh repeats the current query from page 1; mIsRefreshing makes the success
            // callback clear the old list before adding the new page.
            mCurrentPage = 1
            mPresenter.loadMoreBook(mCurrentInput, mCurrentPage, mPageSize)
        }
        refreshLayout.setOnLoadMoreListener {
            mIsLoading = true
            // The page advances before the request is sent; if it fails, loadMoreBookFail steps it
            // back, e.g. a failed page 3 returns mCurrentPage to 2.
            mCurrentPage++
            mPresenter.loadMoreBook(mCurrentInput, mCurrentPage, mPageSize)
        }
    }

    /**
     * 初始化监听
     */
    @SuppressLint("CheckResult")
    private fun initListener() {
        iv_search_clear.setOnClickListener {
            // Clearing the text counts as a text change, so after the debounce an empty query is
            // searched.
            et_search.setText("")
        }
        tv_search_cancel.setOnClickListener {
            finish()
        }

        // 监听输入变化
        RxTextView.textChanges(et_search)
                .debounce(500, TimeUnit.MILLISECONDS)   // 停止 500毫秒后才触发
                .observeOn(AndroidSchedulers.mainThread())
                .map { charSequence -> charSequence.toString() }
                .subscribe {
                    // RxTextView also emits the current text on subscription, so an empty search
                    // runs 500 ms after start. Each new query restarts at page 1 and is treated as
                    // a refresh, which drops the previous query's results.
                    mCurrentInput = it
                    mCurrentPage = 1
                    mIsRefreshing = true
                    mPresenter.loadMoreBook(mCurrentInput, mCurrentPage, mPageSize)
                }
    }

    /**
     * 加载搜索成功
     */
    override fun loadMoreBookSuccess(searchResult: HRData<HRBook>) {
        // Only a refresh or new query clears the list; a load-more page is appended to what is
        // shown.
        if (mIsRefreshing) {
            refreshLayout.finishRefresh()
            mAdapter?.apply {
                data.clear()
                notifyDataSetChanged()
            }
            mIsRefreshing = false
        }
        // data must be non-null here; a non-empty page shows the list and hides the empty message.
        if(!searchResult.data!!.isEmpty()) {
            mAdapter?.addData(searchResult.data!!)
            recyclerView.visibility = View.VISIBLE
            tv_search_empty.visibility = View.GONE
        }else if (mAdapter?.data.isNullOrEmpty()) {
            // An empty later page keeps the results already shown.
            recyclerView.visibility = View.GONE
            tv_search_empty.visibility = View.VISIBLE
        }
        // 没有更多数据
        if(searchResult.data!!.size < mPageSize) {
            // A short page, e.g. 7 items with mPageSize 10, is taken as the last one: load-more is
            // closed and the method returns before the branch below.
            refreshLayout.finishLoadMoreWithNoMoreData()
            mIsLoading = false
            return
        }
        if(mIsLoading) {
            // A full page stops the load-more spinner but leaves load-more open for the next page.
            refreshLayout.finishLoadMore()
            mIsLoading = false
        }
    }

    /**
     * 加载搜索失败
     */
    override fun loadMoreBookFail(error: HRError) {
        // Marks the adapter's load-more as failed whichever request failed.
        mAdapter?.loadMoreFail()
        // The failed request's spinner ends; a failed load-more gives back its page number.
        if (mIsRefreshing) {
            refreshLayout.finishRefresh()
            mIsRefreshing = false
        }
        if (mIsLoading) {
            refreshLayout.finishLoadMore()
            mIsLoading = false
            mCurrentPage--
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view attached in initActivity.
        mPresenter.detachView()
    }
}
