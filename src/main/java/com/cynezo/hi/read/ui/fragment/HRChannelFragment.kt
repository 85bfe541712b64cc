/*
 * Shows one book-store channel as a pull-to-refresh list of recommendation blocks, with a header
 * view that holds a banner and up to five nav menu slots. initFragment builds the views and then
 * loadData sends three presenter requests, for recommendations, banner and nav; the
 * ChannelContract.View callbacks below receive the results and fill the adapter or the header. The
 * refresh and load-more listeners set mIsRefreshing or mIsLoading, and the callbacks clear them
 * after ending the matching animation. mCurrentPage drives book paging, and
 * mCurrentClickChangePosition carries a clicked block's index from its click to
 * showChannelRecommendChange. Banner and nav clicks go through mutilNavSwitchPage, which opens a
 * screen chosen by the entry's type.
 */
package com.cynezo.hi.read.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hi.commonlib.base.BaseFragment
import com.hi.commonlib.rx.switchPageTo
import com.hi.commonlib.utils.ImageUtil
import com.hi.commonlib.widget.GlideImageLoader
import com.cynezo.hi.read.R
import com.cynezo.hi.read.contract.ChannelContract
import com.cynezo.hi.read.entity.CategoryModel
import com.cynezo.hi.read.entity.HRBook
import com.cynezo.hi.read.entity.HRChannel
import com.cynezo.hi.read.entity.HRChannelNav
import com.cynezo.hi.read.entity.HRChannelRecommend
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.HRPushModel
import com.cynezo.hi.read.entity.HRWeb
import com.cynezo.hi.read.presenter.HRChannelPresenter
import com.cynezo.hi.read.ui.activity.HRBookDetailActivity
import com.cynezo.hi.read.ui.activity.HRBookVarietyActivity
import com.cynezo.hi.read.ui.activity.HRCategoryDetailActivity
import com.cynezo.hi.read.ui.activity.HRMultiTopicActivity
import com.cynezo.hi.read.ui.activity.HRSingleTopicActivity
import com.cynezo.hi.read.ui.activity.HRWebViewActivity
import com.cynezo.hi.read.ui.adapter.HRRecommendAdapter
import com.youth.banner.Banner
import com.youth.banner.Transformer
import kotlinx.android.synthetic.main.fragment_channel.*

class HRChannelFragment : BaseFragment(), ChannelContract.View {
    private var mBanner: Banner? = null

    // Set only by getInstance; if it is null, every request is sent with a null
    // recommendation_setting_id.
    private var mChannel: HRChannel? = null
    private var mIsRefreshing: Boolean = false
    private var mIsLoading: Boolean = false
    private var mHeaderView: View? = null
    private var mRecommendAdapter: HRRecommendAdapter<MultiItemEntity>? = null

    companion object {
        /**
         * Builds the fragment and stores the channel on it directly, so call this before the
         * fragment is shown.
         */
        fun getInstance(channel: HRChannel): HRChannelFragment {
            val fragment = HRChannelFragment()
            fragment.mChannel = channel
            return fragment
        }
    }

    private val mPresenter: HRChannelPresenter by lazy { HRChannelPresenter() }
    // Stays -1 until a block's child view is clicked; it holds an index into adapter.data, which
    // does not count the header.
    private var mCurrentClickChangePosition: Int = -1
    // Next book page to request; set back to 1 on pull-to-refresh and raised after each load-more
    // request.
    private var mCurrentPage: Int = 1
    private var mPageSize: Int = 10

    // The three arrays line up by index: nav entry i uses the layout, text and image ids at
    // position i in each array, so their order must match.
    private val mLLMenuList = intArrayOf(R.id.ll_store_menu_classify, R.id.ll_store_menu_rank, R.id.ll_store_menu_month, R.id.ll_store_menu_free, R.id.ll_store_menu_bargain)
    private val mTVMenuList = intArrayOf(R.id.tv_store_menu_classify, R.id.tv_store_menu_rank, R.id.tv_store_menu_month, R.id.tv_store_menu_free, R.id.tv_store_menu_bargain)
    private val mIVMenuList = intArrayOf(R.id.iv_store_menu_classify, R.id.iv_store_menu_rank, R.id.iv_store_menu_month, R.id.iv_store_menu_free, R.id.iv_store_menu_bargain)

    override fun initFragment() {
        initView()
        loadData()
    }

    override fun showRecommendView(recommendView: View) {

    }

    private fun initView() {
        // Attached before any request is sent and detached in onDestroyView.
        mPresenter.attachView(this)
        recyclerView.layoutManager = LinearLayoutManager(context)

        // Inflated against recyclerView with attachToRoot false, so it gets the list's layout
        // params while the adapter adds it as a header.
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.book_store_header_view, recyclerView, false)
        mRecommendAdapter = HRRecommendAdapter(activity, mutableListOf())//书籍列表adapter
        mRecommendAdapter?.addHeaderView(mHeaderView)
        // A child click asks for a fresh set of books for that one recommendation block; the reply
        // arrives in showChannelRecommendChange.
        mRecommendAdapter?.setOnItemChildClickListener { adapter, view, position ->
            //点击子控件时重新获取该推荐位的书籍
            mCurrentClickChangePosition = position
            val rec = adapter.data[position] as HRChannelRecommend
            mPresenter.getChannelRecommendChange(rec.system_push_type_id.toString())
        }
        recyclerView.adapter = mRecommendAdapter
        refreshLayout.setOnRefreshListener {//下拉刷新
            // A refresh resets paging and reloads all three sections, not just the list.
            mIsRefreshing = true
            mCurrentPage = 1
            loadData()
        }

        refreshLayout.setOnLoadMoreListener {//上拉加载
            mIsLoading = true
            // The request uses the page value from before the increment, so the first load-more
            // asks for page 1 and leaves mCurrentPage at 2.
            mPresenter.getMoreBook(mChannel?.recommendation_setting_id,mCurrentPage,mPageSize)
            mCurrentPage++
        }
    }

    private fun loadData() {
        mPresenter.getChannelRecommend(mChannel?.recommendation_setting_id)//加载书籍列表
        mPresenter.getChannelBanner(mChannel?.recommendation_setting_id)//加载banner数据
        mPresenter.getChannelNav(mChannel?.recommendation_setting_id)//加载导航数据
    }

    override fun showLoading() {
        tv_empty_view.text = "加载中..."
    }

    // Ends whichever animation is in progress; the flag checks keep a finish call from running
    // when nothing was started.
    override fun dismissLoading() {
        if (mIsRefreshing) {
            refreshLayout.finishRefresh()
            mIsRefreshing = false
        }
        if (mIsLoading) {
            refreshLayout.finishLoadMore()
            mIsLoading = false
        }
    }



    /**
     * 展示个人频道推荐
     */
    override fun showChannelRecommend(channelRecommendList: List<HRChannelRecommend>) {
        // Refresh also ends here, and clearing the flag stops dismissLoading from finishing it a
        // second time.
        if (mIsRefreshing) {
            refreshLayout.finishRefresh()
            mIsRefreshing = false
        }
        // An empty result hides the whole RecyclerView, including the header with the banner and
        // nav, and shows the empty text instead.
        if (channelRecommendList.isEmpty()) {
            recyclerView.visibility = View.GONE
            tv_empty_view.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            tv_empty_view.visibility = View.GONE
            mRecommendAdapter?.setNewData(channelRecommendList)
        }
    }

    override fun showChannelRecommendChange(pushList: List<HRPushModel>) {
        (mRecommendAdapter?.data?.get(mCurrentClickChangePosition) as HRChannelRecommend).push_list = pushList
        mRecommendAdapter?.notifyItemChanged(mCurrentClickChangePosition + mRecommendAdapter!!.headerLayoutCount)
    }

    override fun showMoreBook(data: HRData<HRBook>) {
        // New books are appended after the existing recommendation blocks in the same adapter.
        if (mRecommendAdapter != null&&data.data.isNotEmpty()) {
            mRecommendAdapter?.addData(data.data)
        }

        // A page shorter than mPageSize is treated as the last one; with 10 requested and 7
        // returned, load-more is closed for good. The early return skips finishLoadMore because
        // the load has already ended.
        if(data.data.size < mPageSize) {
            refreshLayout.finishLoadMoreWithNoMoreData()
            mIsLoading = false
            return
        }

        // Reached only for a full page, so load-more stays open for the next page.
        if (mIsLoading) {
            refreshLayout.finishLoadMore()
            mIsLoading = false
        }

    }
    /**
     * 展示个人频道导航栏
     */
    override fun showChannelNav(channelNavList: List<HRChannelNav>) {
        // One Bundle is shared by every slot's click handler, so extras put in by an earlier click
        // remain in it on later clicks.
        val bundle = Bundle()
        // Each nav entry i fills header slot i, with its title, icon and click target.
        for (i in 0 until channelNavList.size) {
            mHeaderView?.findViewById<TextView>(mTVMenuList[i])?.text = channelNavList[i].title

          val url = channelNavList[i].img

            ImageUtil.loadImage(url,mHeaderView!!.findViewById<ImageView>(mIVMenuList[i]))
            //设置点击事件
            mHeaderView?.findViewById<LinearLayout>(mLLMenuList[i])?.setOnClickListener {
                mutilNavSwitchPage(bundle, channelNavList[i])
            }
        }
    }

    /**
     * 展示频道banner
     */
    override fun showChannelBanner(channelBannerList: List<HRChannelNav>) {
        // Shared across banner clicks in the same way as the nav Bundle.
        val bundle = Bundle()
        mBanner = mHeaderView?.findViewById(R.id.banner)
        // The urls keep the order of channelBannerList, so the index passed to the banner listener
        // maps back to the clicked entry.
        val urls = channelBannerList.map { it.img }
        mBanner?.let {
            it.setBannerStyle(0)
            it.setImageLoader(GlideImageLoader())
            it.setImages(urls)
            it.setBannerAnimation(Transformer.Default)
            it.isAutoPlay(true)
            // Waits 3000 ms before moving to the next banner page.
            it.setDelayTime(3000)
            it.setIndicatorGravity(6)
            it.setOnBannerListener {
                mutilNavSwitchPage(bundle, channelBannerList[it])
            }
            it.start()
        }
    }

    private fun mutilNavSwitchPage(bundle: Bundle, channelNav: HRChannelNav) {
        // The type chooses the destination screen and p carries its argument; an unknown type does
        // nothing.
        when (channelNav.type) {//判断首页多分类导航点击跳转类型
            "multi_recommend" -> {//跳转到专题推荐
                // p is passed as a string topic id, with 0 as the numeric field and "3003" as the
                // code.
                bundle.putSerializable("rc_topic", HRChannelRecommend.RecommendBundle(channelNav.title, channelNav.p, 0, "3003","",""))
                activity?.switchPageTo(HRMultiTopicActivity::class.java, bundle)
            }
            "simple_recommend" -> {//跳转到推荐
                // p is parsed as an Int, so a null or non-numeric p throws here; the string field
                // gets "0" and the code is "3002".
                bundle.putSerializable("rc_topic", HRChannelRecommend.RecommendBundle(channelNav.title, "0", channelNav.p!!.toInt(), "3002","",""))
                activity?.switchPageTo(HRSingleTopicActivity::class.java, bundle)
            }
            "all_category" -> {
                activity?.switchPageTo(HRBookVarietyActivity::class.java)//跳转到全部分类
            }

            "web" -> {
                bundle.putSerializable("web_key", HRWeb.WebBundle(channelNav.title, channelNav.p))
                activity?.switchPageTo(HRWebViewActivity::class.java, bundle)
            }
            "book" -> {
                bundle.putString("book_id", channelNav.p)
                activity?.switchPageTo(HRBookDetailActivity::class.java, bundle)
            }
            "category" -> {
                bundle.putSerializable("book_category",CategoryModel.CategoryBundle(channelNav.title,channelNav.p))
                activity?.switchPageTo(HRCategoryDetailActivity::class.java,bundle)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.detachView()
        // Stops the banner's auto-play timer along with the view.
        mBanner?.stopAutoPlay()
    }

    override fun setContentId(): Int = R.layout.fragment_channel
}
