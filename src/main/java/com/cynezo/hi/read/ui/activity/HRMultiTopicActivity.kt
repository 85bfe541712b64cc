/*
 * Shows a recommendation topic whose title and id come from the bundle in the "rc_topic" extra.
 * The presenter fetches that id's detail on start and on each pull-to-refresh, and answers through
 * showRecommend, which ends any running refresh, fills the header and replaces the list. The
 * presenter is attached in initActivity before the first request and detached in onDestroy.
 */
package com.cynezo.hi.read.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.hi.commonlib.base.BaseActivity
import com.hi.commonlib.utils.ImageUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynezo.hi.read.R
import com.cynezo.hi.read.contract.MultiTopicContract
import com.cynezo.hi.read.entity.HRChannelRecommend
import com.cynezo.hi.read.entity.HRRcDetail
import com.cynezo.hi.read.presenter.HRMultiTopicPresenter
import com.cynezo.hi.read.ui.adapter.HRMultiTopicAdapter

class HRMultiTopicActivity : BaseActivity(), MultiTopicContract.View {

    private val mPresenter: MultiTopicContract.Presenter by lazy { HRMultiTopicPresenter() }

    private var mAdapter: HRMultiTopicAdapter? = null

    /**
     * Set only by the refresh listener and cleared in showRecommend, so finishRefresh runs only
     * for responses to a pull and not for the first load.
     */
    private var mIsRefreshing: Boolean = false

    override fun initActivity() {
        mPresenter.attachView(this)

        // The cast throws if the extra is missing or of another type, so startup ends before any
        // request is sent.
        val recommendBundle = intent.getSerializableExtra("rc_topic") as HRChannelRecommend.RecommendBundle

        mPresenter.getRecommendDetail(recommendBundle.recommendation_id)

        initView(recommendBundle)
    }

    private fun initView(recommendBundle: HRChannelRecommend.RecommendBundle) {
        findViewById<ImageView>(R.id.iv_title_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_common_green_title).text = recommendBundle.name

        this.findViewById<ImageView>(R.id.iv_title_back).setOnClickListener {
            finish()
        }

        this.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        mAdapter = HRMultiTopicAdapter(this, mutableListOf())
        // The header layout holds img_top_special and txt_special_desc, which showRecommend later
        // looks up from the activity.
        mAdapter?.addHeaderView(LayoutInflater.from(this).inflate(R.layout.activity_multi_topic_top_special, null))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mIsRefreshing = true
            mPresenter.getRecommendDetail(recommendBundle.recommendation_id)
        }
    }

    override fun showRecommend(recommend: HRRcDetail) {
        if (mIsRefreshing) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            mIsRefreshing = false
        }

        // Any Throwable from view lookup, image loading or the adapter is caught and only printed.
        try {
            // A null or empty child list leaves the header and the current items as they are,
            // though the refresh above has already been ended.
            if (!recommend.child.isNullOrEmpty()) {
                if (!TextUtils.isEmpty(recommend.image)) {
                    ImageUtil.loadImage(recommend.image, findViewById<ImageView>(R.id.img_top_special))
                    findViewById<ImageView>(R.id.img_top_special).visibility = View.VISIBLE
                    // A description is shown only when an image is also present; a description
                    // without an image stays hidden.
                    if (!TextUtils.isEmpty(recommend.description)) {
                        findViewById<TextView>(R.id.txt_special_desc).text = recommend.description
                        findViewById<TextView>(R.id.txt_special_desc).visibility = View.VISIBLE
                    }
                }
                mAdapter?.setNewData(recommend.child)
            }

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun getLayoutId(): Int = R.layout.activity_multi_topic

}
