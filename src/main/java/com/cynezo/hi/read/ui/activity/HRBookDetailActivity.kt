/*
 * Shows one book's detail screen: its header data, the first two reviews, linked recommendations
 * and an optional banner ad. initActivity attaches the presenter and asks for link info when a
 * "book_id" extra is present. onResume then asks for details and reviews each time the screen
 * comes back. The presenter answers through the View callbacks below. isInBookshelf, written only
 * by setFavorState, decides whether the shelf button adds or removes the book. Each successful
 * change posts an EventBus message and updates the Realm copy. Clicks and exposures from either ad
 * provider are reported back through the presenter.
 */
package com.cynezo.hi.read.ui.activity

import android.Manifest
import android.graphics.Paint
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTBannerAd
import com.hi.commonlib.base.BaseActivity
import com.hi.commonlib.common.TopicType
import com.hi.commonlib.rx.switchPageTo
import com.hi.commonlib.utils.ImageUtil
import com.qq.e.ads.banner.BannerView
import com.qq.e.comm.util.AdError
import com.tbruyelle.rxpermissions2.RxPermissions
import com.cynezo.adlib.AdBean
import com.cynezo.adlib.CommBannerListener
import com.cynezo.adlib.HRADManager
import com.cynezo.hi.read.R
import com.cynezo.hi.read.common.ReaderHelper
import com.cynezo.hi.read.common.ShareManager
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.contract.BookDetailContract
import com.cynezo.hi.read.db.DBManager
import com.cynezo.hi.read.entity.HRBook
import com.cynezo.hi.read.entity.HRChannelRecommend
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.LinkRcModel
import com.cynezo.hi.read.entity.ReviewModel
import com.cynezo.hi.read.presenter.HRBookDetailPresenter
import com.cynezo.hi.read.ui.adapter.HRRcTypeViewFactory
import com.cynezo.hi.read.ui.adapter.HRReviewAdapter

import kotlinx.android.synthetic.main.activity_book_detail.*

import org.greenrobot.eventbus.EventBus

class HRBookDetailActivity : BaseActivity(), BookDetailContract.View {


    /**
     * Created lazily on first access. initActivity attaches this view before sending any request,
     * and onDestroy detaches it.
     */
    val mPresenter: BookDetailContract.Presenter by lazy { HRBookDetailPresenter() }
    private var mReviewAdapter: HRReviewAdapter? = null
    /**
     * Read from the "book_id" extra. When it is null or empty no fetch is sent, but the click
     * handlers still pass on whatever it holds.
     */
    private var mBookId: String? = null
    /**
     * Set from the fetch result with a safe cast, so any returned view that is not a BannerView
     * leaves this null.
     */
    private var mBannerView: BannerView? = null
    /**
     * True makes the shelf button send a remove request; false makes it send a collect request.
     */
    private var isInBookshelf = false

    override fun getLayoutId(): Int = R.layout.activity_book_detail
    /**
     * The shelf success callbacks dereference mRealm with !!.
     */
    override fun isOpenRealm(): Boolean = true
    /**
     * Views and listeners are set up first, and the presenter is attached before the link-info
     * request so the answer has a view to reach. Details and reviews are requested in onResume
     * instead, which follows this call.
     */
    override fun initActivity() {
        initView()
        initListener()
        mPresenter.attachView(this)
        mBookId = intent.getStringExtra("book_id")
        if (!TextUtils.isEmpty(mBookId)) {
            mPresenter.getBookLinkInfo(mBookId!!)

        }
    }

    private fun initView() {
        tv_common_green_title.text = "书籍详情"
        iv_title_back.visibility = View.VISIBLE
        // Vertical scrolling is turned off, so the list, which showReviews limits to two reviews,
        // never scrolls by itself.
        rv_review_list.layoutManager = object : LinearLayoutManager(this@HRBookDetailActivity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

    }


    /**
     * gateway : 运营商 目前有Toutiao Tencent
     * postid : 广告id
     * appid : 广告sdk 申请的app 对应一个appname
     * appname : app名称
     */
    private var mAdPostId: String? = null
    /**
     * HRADManager places the ad in fl_native_express_container and reports to commBannerListener.
     * The postid is kept so later click and exposure reports can name the ad slot.
     */
    private fun fetchBannerAD(bean: AdBean) {
        val bannerView = HRADManager.fetchBannerAD(bean, this, fl_native_express_container, commBannerListener)
        mAdPostId = bean.postid
        this.mBannerView = bannerView as? BannerView
    }


    /**
     * onBannerAdLoad handles TTBannerAd loads, and the onAD* methods handle BannerView events. The
     * empty overrides ignore errors, no-ad results and overlay events, so a failed load leaves the
     * container as it was.
     */
    private val commBannerListener: CommBannerListener = object : CommBannerListener() {

        override fun onBannerAdLoad(bannerAd: TTBannerAd?) {
            if (bannerAd == null) {
                return
            }
            bannerAd.let {
                val view = it.bannerView
                if (view != null) {
                    // Slides rotate every 30 * 1000 = 30000 ms. The container is cleared first, so
                    // a second load replaces the banner instead of stacking a new one.
                    it.setSlideIntervalTime(30 * 1000)
                    fl_native_express_container.removeAllViews()
                    fl_native_express_container.addView(view)
                    it.setBannerInteractionListener(object : TTBannerAd.AdInteractionListener {
                        override fun onAdClicked(view: View, type: Int) {
                            bookAdRespondedNotify("clicked", "Toutiao")
                        }

                        override fun onAdShow(view: View, type: Int) {
                            bookAdRespondedNotify("exposure", "Toutiao")
                        }
                    })
                }
            }

        }

        override fun onError(code: Int, message: String?) {

        }

        override fun onNoAD(error: AdError?) {
        }

        override fun onADReceive() {
        }

        override fun onADClicked() {
            bookAdRespondedNotify("clicked", "Tencent")
        }

        override fun onADExposure() {
            bookAdRespondedNotify("exposure", "Tencent")
        }

        override fun onADClosed() {
        }

        override fun onADOpenOverlay() {
        }

        override fun onADLeftApplication() {
        }

        override fun onADCloseOverlay() {
        }
    }


    /**
     * Each screen opened from here gets mBookId under the "book_id" key.
     */
    private fun initListener() {
        iv_title_back.setOnClickListener { finish() }
        tv_write_book_comment.setOnClickListener {
            val argBundle = Bundle()
            argBundle.putString("book_id", mBookId)
            switchPageTo(this, HRPublishCommentActivity::class.java, argBundle)
        }
        ll_book_catalog.setOnClickListener {
            val argBundle = Bundle()
            argBundle.putString("book_id", mBookId)
            switchPageTo(this, HRBookCatalogActivity::class.java, argBundle)
        }

        tv_book_share.setOnClickListener {
            ShareManager.showShareView(this, "book-detail", mBookId)
        }
        // Tapping does nothing while mBookId is null.
        tv_book_read.setOnClickListener {
            if (mBookId != null)
                ReaderHelper.openBook(this, mBookId!!)
        }

        tv_add_bookshelf.setOnClickListener {
            if (isInBookshelf) {
                mPresenter.removeBookOutOfBookshelf(mBookId)
            } else {
                mPresenter.collectBook(mBookId)
            }
        }

    }

    /**
     * Runs after each getBookDetailInfo request sent from onResume, so every field here is reset
     * on return to the screen.
     */
    override fun showBookInfo(it: HRBook) {
        ImageUtil.loadBookCover(it.cover, iv_book_cover)
        tv_book_title.text = it.book_name
        tv_book_score.text = getString(R.string.book_score, it.mark, it.appraise_count)
        rb_book_star.max = 10
        // A null mark shows as a rating of 0 on a bar whose maximum is 10.
        rb_book_star.rating = it.mark?.toFloat() ?: 0f
        tv_book_author.text = it.author?.pen_name ?: ""


        // Word counts are shown in units of ten thousand with integer division: 235000 words
        // become 23. A free book shows the "免费" label; any other book shows its price.
        if (getPriceUnit(it.price_unit).first) {
            tv_book_font_info.text = getString(R.string.free_book, getPriceUnit(it.price_unit).second, (it.count_words?.toInt() ?: 0) / 10000)
        } else {
            tv_book_font_info.text = getString(R.string.word_count, it.price, (it.count_words?.toInt() ?: 0) / 10000)
        }

        // Assigning paint.flags replaces every flag already set. The VIP branch keeps only fake
        // bold on tv_pay_info. The other branch strikes through tv_book_font_info with
        // anti-aliasing.
        if (it.is_vip == "yes") {
            tv_pay_info.text = "[VIP]"
            tv_pay_info.setTextColor(resources.getColor(R.color.green))
            tv_book_read.text = "马上阅读"
            tv_pay_info.paint.flags = Paint.FAKE_BOLD_TEXT_FLAG
        } else {
            tv_book_font_info.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }

        tv_book_desc.text = getString(R.string.book_desc, it.book_desc)
        tv_book_writing_chapter.text = getString(R.string.book_chapter_done, it.count_chapters ?: "0")
        tv_last_update_time.text = getString(R.string.book_update_time, it.updated_at)

        tv_book_comment_count.text = getString(R.string.comment_count, it.appraise_count.getCount())
        setFavorState(it.is_favorite)
        // An ad is fetched only when the book allows one and the local user is not a time-limited
        // VIP. With both permissions granted, the book's own ad settings are used; otherwise a
        // fixed Toutiao banner setting is used.
        if (it.has_ad) {
            // Time-limited VIP users see no ads
            val vipFlag = UserManager.getLocalUser() != null && UserManager.getLocalUser()?.isTimeVIP!!
            if (!vipFlag) {
                val rxPermissions = RxPermissions(this)
                if (rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE)
                        && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //发起广告请求
                    val bean = AdBean(appid = it.ad?.appid, appname = it.ad?.appname, gateway = it.ad?.gateway,
                            postid = it.ad?.postid, type = it.ad?.type)
                    fetchBannerAD(bean)
                } else {
                    val bean = AdBean(appid = "YOUR_AD_APP_ID", appname = "嗨阅读_android", gateway = "Toutiao", postid = "YOUR_AD_POST_ID", type = "banner")
                    fetchBannerAD(bean)
                }
            }
        }


    }

    /**
     * Counts above 10000 are shortened: 25000 becomes "2万+". Exactly 10000 stays "10000", because
     * the comparison is strict.
     */
    private fun Int.getCount(): CharSequence {
        return if (this > 10000) {
            "${this / 10000}万+"
        } else this.toString()
    }


    /**
     * Returns a pair of (is free, label). Only "free" gives true; null or any unknown value gives
     * false with the label "undefine".
     */
    private fun getPriceUnit(priceUnit: String?): Pair<Boolean, String> {

        return when (priceUnit) {
            "free" -> true to "免费"
            "book" -> false to "本"
            "chapter" -> false to "章"
            else -> false to "undefine"
        }
    }


    /**
     * Shows at most the first two reviews. The link to the full list is visible only when there
     * are more than two: five reviews show two plus the link, two reviews show both and hide it.
     * Null data leaves the list untouched. The adapter is built once and later only has its data
     * replaced.
     */
    override fun showReviews(reviewModel: HRData<ReviewModel>) {
        val reviews = reviewModel.data
        if (reviews != null) {
            tv_page_to_book_comments.visibility = if (reviews.size > 2) View.VISIBLE else View.GONE
            val reviewList = if (reviews.size > 2) reviews.subList(0, 2) else reviews
            if (mReviewAdapter == null) {
                mReviewAdapter = HRReviewAdapter(reviewList)
                mReviewAdapter!!.setEnableLoadMore(false)
                rv_review_list.adapter = mReviewAdapter
            } else {
                mReviewAdapter!!.setNewData(reviewList)
            }
        }
        tv_page_to_book_comments.setOnClickListener {
            val argBundle = Bundle()
            argBundle.putString("book_id", mBookId)
            switchPageTo(this, HRBookReviewsActivity::class.java, argBundle)
        }
    }

    override fun showLinkRcInfo(linkRcModel: LinkRcModel) {

        // The middle recommendation is turned into a view by HRRcTypeViewFactory.
        linkRcModel.middle_recom?.let {
            val viewFactory = HRRcTypeViewFactory(this, fl_link_rc)
            // A null system_push_type_id becomes 0. The bottom block below builds the same object
            // with the same arguments.
            val channelRecommend = HRChannelRecommend(it.recommendation_id, it.recommendation_setting_id,
                    it.parent_id, it.name, it.image, it.description, it.info, it.pic_url, it.shown_at,
                    "", it.type, it.show_type, it.reference_id, it.more_text, "", it.priority,
                    it.system_push_type_id?.toInt() ?: 0, it.state, it.display_num, 0, null, it.push_list)
            val midView = viewFactory.onCreateView(channelRecommend)
            // The view is added without clearing fl_link_rc, so each call appends another view.
            fl_link_rc.addView(midView)
        }

        linkRcModel.bottom_recom?.let {

            val channelRecommend = HRChannelRecommend(it.recommendation_id, it.recommendation_setting_id,
                    it.parent_id, it.name, it.image, it.description, it.info, it.pic_url, it.shown_at,
                    "", it.type, it.show_type, it.reference_id, it.more_text, "", it.priority,
                    it.system_push_type_id?.toInt() ?: 0, it.state, it.display_num, 0, null, it.push_list)

            // Only the fields needed to open a topic screen are copied into this serializable
            // bundle, passed as "rc_topic".
            val rcBundle = HRChannelRecommend.RecommendBundle(
                    name = channelRecommend.name, recommendation_id = channelRecommend.recommendation_id,
                    system_push_type_id = channelRecommend.system_push_type_id, type = channelRecommend.type,
                    image = channelRecommend.image, description = channelRecommend.description)

            Glide.with(this).load(it.pic_url)
                    .into(iv_advertise)
            iv_advertise.setOnClickListener {
                val bundle = Bundle()
                bundle.putSerializable("rc_topic", rcBundle)

                // Types other than TOPIC_3002 and TOPIC_3003 make the click do nothing.
                when (linkRcModel.bottom_recom!!.type) {
                    TopicType.TOPIC_3002.value -> {
                        switchPageTo(this, HRSingleTopicActivity::class.java, bundle)
                    }

                    TopicType.TOPIC_3003.value -> {
                        switchPageTo(this, HRMultiTopicActivity::class.java, bundle)
                    }
                }
            }

        } ?: let {
            // Reached when there is no bottom recommendation, so the empty image slot is hidden.
            iv_advertise.visibility = View.GONE
        }


    }


    /**
     * The button state is updated first, then the event is posted, then the book is stored in
     * Realm. mBookId is dereferenced with !! here without the null check used on removal.
     */
    override fun collectBookSuccess() {
        setFavorState(true)
        informBookShelf()
        DBManager.addCollectBook(mRealm!!, mBookId!!)
    }

    override fun removeBookOutSuccess() {
        setFavorState(false)
        informBookShelf()
        if (mBookId != null)
            DBManager.removeCollectBook(mRealm!!, mBookId!!)
    }

    /**
     * Posts a Message whose what is 16 to the default EventBus. Both shelf success callbacks call
     * it after changing state.
     */
    private fun informBookShelf() {
        val message = Message()
        message.what = 16
        EventBus.getDefault().post(message)
    }

    /**
     * The only writer of isInBookshelf. The button text names the action the next tap will
     * perform, such as "移出书架" once the book is on the shelf.
     */
    private fun setFavorState(favor: Boolean) {
        isInBookshelf = favor
        if (favor) {
            tv_add_bookshelf.text = "移出书架"
            tv_add_bookshelf.setTextColor(resources.getColor(R.color.app_text_color))
        } else {
            tv_add_bookshelf.text = "加入书架"
            tv_add_bookshelf.setTextColor(resources.getColor(R.color.app_theme_color))
        }
    }

    /**
     * Details and reviews are fetched again on every resume, including the return from screens
     * opened here.
     */
    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(mBookId)) {
            mPresenter.getBookDetailInfo(mBookId!!)
            mPresenter.getBookReviews(mBookId!!)
        }
    }

    /**
     * Detached after super.onDestroy, so presenter callbacks no longer have this view.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Sends the remembered postid, the fixed kind "book", the operation and the book id. Both
     * values are dereferenced with !!, so they must be set before any ad event arrives.
     */
    private fun bookAdRespondedNotify(op: String, gateway: String) {
        mPresenter.bookAdResponded(mAdPostId!!, "book", op, mBookId!!)
    }


}
