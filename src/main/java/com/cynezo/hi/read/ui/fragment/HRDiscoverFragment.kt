/*
 * Shows a paged list of topics for the selected channel, with pull-to-refresh, load-more and a
 * search shortcut. The fragment keeps the channel id, the page number and two flags that say
 * whether a refresh or a load-more is in progress. Each trigger sets this state and calls
 * loadData, which passes it to the presenter. The presenter replies through showTopicList or
 * showErrorMsg, which read the flags to end the right indicator and then clear them. A
 * channel-switch event from EventBus restarts the list at page 1, the same way a pull-to-refresh
 * does.
 */
package com.cynezo.hi.read.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.hi.commonlib.base.BaseFragment
import com.cynezo.hi.read.R
import com.cynezo.hi.read.contract.DiscoverContract
import com.cynezo.hi.read.entity.HRError
import com.cynezo.hi.read.entity.HRTopic
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.presenter.HRDiscoverPresenter
import com.cynezo.hi.read.common.SettingManager
import com.cynezo.hi.read.ui.activity.HRSearchBookActivity
import com.cynezo.hi.read.ui.adapter.HRDiscoverTopicAdapter
import kotlinx.android.synthetic.main.fragment_discover.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HRDiscoverFragment : BaseFragment(), DiscoverContract.View {

    private val mPresenter: DiscoverContract.Presenter by lazy {
        HRDiscoverPresenter()
    }

    private var mChannelId = 0//当前TAB栏id
    private var mCurrentPage = 1//当前页数
    private var mPageSize = 10//每页请求的条数
    private var mIsRefreshing = false
    private var mIsLoading = false
    private var mAdapter: HRDiscoverTopicAdapter? = null

    override fun setContentId(): Int = R.layout.fragment_discover

    override fun isOpenEventBus(): Boolean = true

    override fun initFragment() {
        mPresenter.attachView(this)
        initView()
        // The presenter is attached and the saved channel is read before the first loadData, so
        // the first request already uses that channel.
        mChannelId = SettingManager.getCurrentSelectChannel()
        loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(message: Message) {
        //切换频道，arg1为频道id
        if (message.what == 22) {
            mChannelId = message.arg1
            // The switch is treated as a refresh, so the new channel's first page replaces the old
            // channel's items instead of being appended to them.
            mIsRefreshing = true
            mCurrentPage = 1
            loadData()
        }
    }

    private fun initView() {
        tv_common_green_title.text = getString(R.string.discover)
        iv_search.visibility = View.VISIBLE
        tv_empty_view.text = "暂时没有专题内容"
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = HRDiscoverTopicAdapter(activity as Activity, ArrayList())
        recyclerView.adapter = mAdapter
        iv_search.setOnClickListener {
            startActivity(Intent(context, HRSearchBookActivity::class.java))
        }

        refreshLayout.setOnRefreshListener {
            mIsRefreshing = true
            mCurrentPage = 1
            loadData()
        }

        refreshLayout.setOnLoadMoreListener {
            mIsLoading = true
            // The page number is advanced before the request is sent, and showErrorMsg steps it
            // back if the request fails.
            mCurrentPage += 1
            loadData()
        }
    }

    private fun loadData() {
        mPresenter.getBookCityTopic(mChannelId, mCurrentPage, mPageSize)
    }

    override fun showTopicList(topicList: HRData<HRTopic>) {
        // On a refresh the old items are dropped before the new page is added, so page 1 replaces
        // the list rather than extending it.
        if (mIsRefreshing) {
            refreshLayout.finishRefresh()
            mAdapter?.getData()?.clear()
            mAdapter?.notifyDataSetChanged()
            mIsRefreshing = false
        }
        if (topicList.data.isEmpty()) {
            recyclerView.visibility = View.GONE
            tv_empty_view.visibility = View.VISIBLE
        } else {
            mAdapter?.addData(topicList.data)
            recyclerView.visibility = View.VISIBLE
            tv_empty_view.visibility = View.GONE
        }
        // A page shorter than mPageSize marks the end. With a size of 10, a reply of 7 items turns
        // off further load-more, while a reply of 10 items only closes the load-more indicator.
        // This check also runs after a refresh.
        if (topicList.data.size < mPageSize) {
            refreshLayout.finishLoadMoreWithNoMoreData()
            mIsLoading = false
        } else if (mIsLoading) {
            refreshLayout.finishLoadMore()
            mIsLoading = false
        }
    }


    override fun showErrorMsg(error: HRError) {
        // A failed request still ends its indicator, and a failed load-more steps the page back so
        // the next one asks for the same page again.
        if (mIsRefreshing) {
            refreshLayout.finishRefresh()
            mIsRefreshing = false
        }
        if (mIsLoading) {
            refreshLayout.finishLoadMore()
            mIsLoading = false
            mCurrentPage -= 1
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here matches the attachView call in initFragment.
        mPresenter.detachView()
    }
}
