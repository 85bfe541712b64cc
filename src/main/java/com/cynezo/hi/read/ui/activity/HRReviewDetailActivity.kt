/*
 * Shows one book review with its replies: review_id from the Intent drives the presenter's fetch,
 * and showPageInfo fills the header and reply list. A praise success is applied locally to the
 * stored mReview rather than refetched. The reply button opens HRPublishReplyActivity, and an
 * EventBus Message with what 19 triggers a full refetch.
 */
package com.cynezo.hi.read.ui.activity

import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.hi.commonlib.base.BaseActivity
import com.hi.commonlib.rx.switchPageTo
import com.hi.commonlib.utils.ImageUtil
import com.hi.commonlib.utils.ToastUtil
import com.cynezo.hi.read.R
import com.cynezo.hi.read.contract.ReviewDetailContract
import com.cynezo.hi.read.entity.HRError
import com.cynezo.hi.read.entity.ReplyModel
import com.cynezo.hi.read.presenter.HRReviewDetailPresenter
import com.cynezo.hi.read.ui.adapter.HRReplyAdapter
import kotlinx.android.synthetic.main.activity_review_detail.*
import kotlinx.android.synthetic.main.book_review_item.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 书评详情：书评与全部回复
 */
class HRReviewDetailActivity : BaseActivity(), ReviewDetailContract.View {

    private val mPresenter: ReviewDetailContract.Presenter by lazy { HRReviewDetailPresenter() }
    private lateinit var mReviewId: String
    private var mReview: ReplyModel? = null

    override fun initActivity() {
        tv_common_green_title.text = "书评详情"
        iv_title_back.visibility = View.VISIBLE
        iv_title_back.setOnClickListener { finish() }
        rv_reply_list.layoutManager = LinearLayoutManager(this)

        // The starter must supply review_id; a missing extra makes this assignment throw, since
        // the property is non-null.
        mReviewId = intent.getStringExtra("review_id")
        ll_praise_btn.setOnClickListener { mPresenter.praiseReview(mReviewId) }
        //回复书评
        tv_reply_btn.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("review_id", mReviewId)
            bundle.putString("reply_id", "0")
            switchPageTo(HRPublishReplyActivity::class.java, bundle)
        }

        // Attached before the first request so the presenter has a view to deliver showPageInfo
        // to.
        mPresenter.attachView(this)
        mPresenter.getReviewDetail(mReviewId)
    }

    override fun showPageInfo(replyModel: ReplyModel) {
        mReview = replyModel
        ImageUtil.loadHeadImage(replyModel.user_avatar, iv_review_person_head)
        tv_review_person_name.text = replyModel.user_name
        tv_review_date.text = replyModel.created_at
        rb_review_score.rating = replyModel.score.toFloat()
        tv_review_content.text = replyModel.content
        tv_reply_count.text = replyModel.reply_count.toString()
        tv_praise_count.text = replyModel.upvote_count.toString()
        iv_review_praise.isSelected = replyModel.is_upvote
        // A null reply list becomes an empty adapter; the adapter is replaced on every reload.
        rv_reply_list.adapter = HRReplyAdapter(replyModel.reply?.toMutableList() ?: mutableListOf())
    }

    override fun praiseReviewSuccess() {
        // 与列表页相同，本地切换点赞状态与数量
        mReview?.run {
            // The count moves from the old state before the flag flips, e.g. 4 praised becomes 3
            // unpraised, and 3 unpraised becomes 4 praised.
            upvote_count += if (is_upvote) -1 else 1
            is_upvote = !is_upvote
            tv_praise_count.text = upvote_count.toString()
            iv_review_praise.isSelected = is_upvote
        }
    }

    override fun showNetError(error: HRError) {
        ToastUtil.showShortToast("加载数据出现问题")
    }

    //回复成功后刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshReplies(message: Message) {
        // Only Messages with what 19 trigger a reload; any other what is ignored.
        if (message.what == 19) {
            mPresenter.getReviewDetail(mReviewId)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_review_detail

    override fun isOpenEventBus(): Boolean = true

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
