/*
 * Shows the user's bookshelf as a three-column grid with paging, pull-to-refresh, and a banner of
 * recommended books above it. A presenter fetches the data and calls back into the View methods.
 * The refresh and load-more listeners set mIsRefreshing or mIsLoading and change mCurrentPage
 * before each request. showBookShelf or showErrorMsg then clears those flags and closes the
 * matching indicator. An empty shelf switches the grid to default recommendations. The presenter
 * is attached in initFragment and detached in onDestroyView.
 */
package com.cynezo.hi.read.ui.fragment

import android.os.Bundle
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.hi.commonlib.base.BaseFragment
import com.hi.commonlib.rx.switchPageTo
import com.cynezo.hi.read.R
import com.cynezo.hi.read.common.ReaderHelper
import com.cynezo.hi.read.contract.BookShelfContract
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.HRError
import com.cynezo.hi.read.entity.HRPushModel
import com.cynezo.hi.read.presenter.HRBookShelfPresenter
import com.cynezo.hi.read.ui.activity.HRBookDetailActivity
import com.cynezo.hi.read.ui.activity.HRSearchBookActivity
import com.cynezo.hi.read.ui.adapter.HRBookShelfAdapter
import com.cynezo.hi.read.ui.adapter.HRBookShelfBannerAdapter
import kotlinx.android.synthetic.main.fragment_bookshelf.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HRBookShelfFragment : BaseFragment(), BookShelfContract.View {

    override fun setContentId(): Int = R.layout.fragment_bookshelf
    override fun isOpenEventBus(): Boolean = true

    /**
     * Created lazily on first use, which is the attachView call in initFragment.
     */
    private val mPresenter: BookShelfContract.Presenter by lazy {
        HRBookShelfPresenter()
    }

    private var mShelfAdapter: HRBookShelfAdapter? = null
    //当前页码
    private var mCurrentPage = 1
    /**
     * Every page request asks for this many books.
     */
    private var mPageSize = 12
    //是否有收藏书
    private var hasFavoriteBook = false
    //是否正在加载
    private var mIsLoading = false
    //是否正在刷新
    private var mIsRefreshing = false

    override fun initFragment() {
        mPresenter.attachView(this)
        initView()
        mPresenter.getBookShelfData(mCurrentPage, mPageSize)
        mPresenter.getBookShelfBannerRecommend()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: Message) {
        when (message.what) {
            // 刷新书架
            16 -> {
                // Like a pull-to-refresh, the shelf is fetched again from its first page.
                mCurrentPage = 1
                // mIsRefreshing stays false here, so showBookShelf replaces the list without
                // touching the refresh indicator.
                mPresenter.getBookShelfData(mCurrentPage, mPageSize)
            }
        }
    }

    private fun initView() {
        tv_common_green_title.text = "书架"
        iv_search.visibility = View.VISIBLE

        /** 书架 */
        recyclerView.layoutManager = GridLayoutManager(context, 3)

        mShelfAdapter = HRBookShelfAdapter()
        recyclerView.adapter = mShelfAdapter

        mShelfAdapter?.setOnItemClickListener { adapter, view, position ->
            when {
                // With books on the shelf, the last item is the blank entry from formatBookList,
                // so tapping it opens search. For example, 5 books give 6 items, and position 5
                // goes to search.
                hasFavoriteBook && position == adapter.data.size - 1 -> {
                    activity?.switchPageTo(HRSearchBookActivity::class.java)
                }
                else -> {
                    // Every other item opens the reader by book id. An item without a book or an
                    // id does nothing, and that includes each default recommendation whose book
                    // lacks one.
                    val item = adapter.getItem(position) as HRPushModel
                    item.book?.let { book ->
                        if (book.book_id != null) {
                            ReaderHelper.openBook(activity, book.book_id!!)
                        }
                    }
                }
            }
        }

        refreshLayout.setOnRefreshListener {
            mIsRefreshing = true
            mCurrentPage = 1
            mPresenter.getBookShelfData(mCurrentPage, mPageSize)
        }
        refreshLayout.setOnLoadMoreListener {
            mIsLoading = true
            // The page is advanced before the request, and showErrorMsg steps it back if the
            // request fails.
            mCurrentPage++
            mPresenter.getBookShelfData(mCurrentPage, mPageSize)
        }

        iv_search.setOnClickListener {
            activity?.switchPageTo(HRSearchBookActivity::class.java)
        }
    }

    /**
     * 顶部banner推荐列表
     */
    override fun showBookShelfBannerRecommend(list: List<HRPushModel>) {
        // Banner taps open the detail page with book_id in the bundle, not the reader.
        val adapter = HRBookShelfBannerAdapter(R.layout.fragment_bookshelf_banner, list)
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as HRPushModel
            item.book?.let { book ->
                if (book.book_id != null) {
                    val bundle = Bundle()
                    bundle.putString("book_id", book.book_id)
                    activity?.switchPageTo(HRBookDetailActivity::class.java, bundle)
                }
            }
        }
        banner_recommend.setAdapter(adapter)
        banner_recommend.start()
    }

    /**
     * 默认推荐列表
     */
    override fun showBookShelfDefaultRecommend(list: List<HRPushModel>) {
        // hasFavoriteBook has already been set to false, so every item here is a real
        // recommendation and none is treated as the add-book entry.
        mShelfAdapter!!.setNewData(list)
    }

    /**
     * 收藏数据
     */
    override fun showBookShelf(bookshelfModel: HRData<HRPushModel>) {
        if (mIsRefreshing) {
            refreshLayout.finishRefresh()
            mIsRefreshing = false
        }
        // An empty page, even one returned by load-more, replaces the grid with default
        // recommendations and turns off load-more.
        if (bookshelfModel.data.isEmpty()) {
            hasFavoriteBook = false
            mShelfAdapter!!.hasFavoriteBook = false
            mPresenter.getBookShelfDefaultRecommend()
            refreshLayout.setEnableLoadMore(false)
        } else {
            hasFavoriteBook = true
            mShelfAdapter!!.hasFavoriteBook = true
            refreshLayout.setEnableLoadMore(true)
            // The list gets a trailing blank entry, which the adapter shows as the add-book
            // button. A load-more page follows the books already shown, in place of their blank
            // entry.
            val list = formatBookList(bookshelfModel)
            // Example: a first page of 12 books becomes 13 items. A next page of 5 books gives 12
            // + 5 + 1 blank = 18 items.
            mShelfAdapter?.setNewData(if (mIsLoading) mShelfAdapter!!.data.dropLast(1) + list else list)
        }
        // When nothing more remains, load-more is closed in its no-more-data state and mIsLoading
        // is cleared, whether or not a load was running.
        if (!bookshelfModel.has_more) {
            refreshLayout.finishLoadMoreWithNoMoreData()
            mIsLoading = false
        } else {
            if (mIsLoading) {
                refreshLayout.finishLoadMore()
                mIsLoading = false
            }
        }
    }


    override fun showErrorMsg(error: HRError) {
        // On error, only the indicators that are actually running are closed. A failed load-more
        // steps the page back, so the next one asks for the same page again.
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

    /**
     * 需要添加末尾数据, 等于显示添加书籍按钮
     */
    private fun formatBookList(bookshelfModel: HRData<HRPushModel>): List<HRPushModel> {
        val list = mutableListOf<HRPushModel>()
        bookshelfModel.data.let {
            for (model in it) {
                list.add(model)
            }
        }
        // Every field is null. The adapter uses the trailing position only through
        // hasFavoriteBook, and a click there is caught before this item's book is read.
        list.add(HRPushModel(null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null))
        return list
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attachView in initFragment.
        mPresenter.detachView()
    }
}
