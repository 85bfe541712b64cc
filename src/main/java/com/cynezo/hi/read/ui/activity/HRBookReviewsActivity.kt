/*
 * Shows a paged list of reviews for the book whose id arrives in the intent, asking the presenter
 * for 15 reviews per page. Each response comes back through showBookReviews, which builds the
 * adapter on the first non-empty page and appends rows from later pages. mCurrentPage always holds
 * the next page to request, because every response moves it forward. An EventBus message whose
 * what is 19 resets paging and reloads from page 1. A praise tap stores the row position, and
 * praiseReviewSuccess later flips that row's upvote flag and count.
 */
package com.cynezo.hi.read.ui.activity

import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.hi.commonlib.base.BaseActivity
import com.hi.commonlib.rx.switchPageTo
import com.hi.commonlib.utils.ToastUtil
import com.cynezo.hi.read.R
import com.cynezo.hi.read.contract.BookReviewsContract
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.HRError
import com.cynezo.hi.read.entity.ReviewModel
import com.cynezo.hi.read.presenter.HRBookReviewsPresenter
import com.cynezo.hi.read.ui.adapter.HRReviewAdapter
import kotlinx.android.synthetic.main.activity_book_reviews.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HRBookReviewsActivity : BaseActivity(),BookReviewsContract.View{


    private var  mAdapter: HRReviewAdapter? = null
    private val mPresenter: BookReviewsContract.Presenter by lazy{HRBookReviewsPresenter()}

    private var mCurrentPage = 1
    private val perPageSize = 15
    private var mClickPraisePosition = -1
    private lateinit var mBookId:String


    override fun initActivity() {
        initView()
        // mBookId must be set here before the first request below reads it; reading it earlier
        // throws because the field is lateinit.
        mBookId = intent.getStringExtra("book_id")
        // The view is attached before the request so the presenter has somewhere to deliver the
        // result or the failure.
        mPresenter.attachView(this)
        mPresenter.getBookReviews(mBookId,mCurrentPage,perPageSize)
    }

    private fun initView() {
        tv_common_green_title.text = "全部评论"
        iv_title_back.visibility = View.VISIBLE
        rv_book_reviews.layoutManager = LinearLayoutManager(this)

        iv_title_back.setOnClickListener { finish() }
    }

    override fun showBookReviews(reviewModel: HRData<ReviewModel>) {
        // This runs for every response, empty ones included, so a load-more after page 1 asks for
        // page 2.
        mCurrentPage++
        val data = reviewModel.data
        if (data != null && data.isNotEmpty()){
            tv_empty_view.visibility = View.GONE
            rv_book_reviews.visibility = View.VISIBLE

            if (mAdapter == null){
                mAdapter = HRReviewAdapter(data)
                mAdapter?.run {
                    // Load-more is switched on only while pages remain: on page 1 of 3 it is
                    // enabled, on page 1 of 1 it is not.
                    setEnableLoadMore(reviewModel.current_page < reviewModel.last_page)
                    setOnLoadMoreListener({
                        // mCurrentPage has already been advanced by the time this fires, so it
                        // requests the page after the last one received.
                        mPresenter.getBookReviews(mBookId,mCurrentPage,perPageSize)
                    },rv_book_reviews)

                    setOnItemClickListener { adapter, view, position ->
                        val comment = adapter.getItem(position) as? ReviewModel
                        comment?.let {
                            val bundle = Bundle()
                            bundle.putString("review_id",it.comment_id)
                            switchPageTo(HRReviewDetailActivity::class.java,bundle)
                        }
                    }

                    setOnItemChildClickListener { adapter, view, position ->
                        val comment = adapter.getItem(position) as ReviewModel
                        // The position is kept because the praise result arrives later, and
                        // praiseReviewSuccess finds the row through this field.
                        mClickPraisePosition = position
                        when(view.id){
                            R.id.ll_praise_btn ->{
                                mPresenter.praiseReview(comment.comment_id)
                            }
                        }
                    }
                }
                rv_book_reviews.adapter = mAdapter
            }else{
                mAdapter?.addData(data)
            }
        }else if (mAdapter == null){
            // An empty later page keeps the reviews already shown.
            tv_empty_view.visibility = View.VISIBLE
            rv_book_reviews.visibility = View.GONE
        }

        // Every response clears the adapter's loading state first; when current_page equals
        // last_page, for example 3 of 3, loadMoreEnd then stops further requests.
        mAdapter?.loadMoreComplete()
        if (reviewModel.current_page == reviewModel.last_page){
            mAdapter?.loadMoreEnd()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN )
    fun refreshReviews(message: Message) {
        when(message.what){
            19 ->{
                reloadReviews()
            }
        }
    }

    private fun reloadReviews() {
        // Starts again from page 1 and drops the adapter so the next response builds a fresh list.
        mCurrentPage = 1
        mAdapter = null
        mPresenter.getBookReviews(mBookId,mCurrentPage,perPageSize)
    }


    override fun praiseReviewSuccess() {
        // When no adapter exists, every step below becomes a no-op through the safe calls.
        val review = mAdapter?.getItem(mClickPraisePosition)
        val upvoteCount = review?.upvote_count
        // A null is_upvote counts as not upvoted. For example, a count of 4 that is not upvoted
        // becomes 5 and true; a second praise turns it back to 4 and false.
        if (review?.is_upvote ?: false){
            if (upvoteCount != null) review?.upvote_count = upvoteCount - 1
            review?.is_upvote = false
        }else{
            if (upvoteCount != null) review?.upvote_count = upvoteCount + 1
            review?.is_upvote = true
        }
        // The row is redrawn because the model was changed in place and the adapter is not told
        // otherwise.
        mAdapter?.notifyItemChanged(mClickPraisePosition)
    }

    override fun loadReviewsFailure(error: HRError) {
        ToastUtil.showShortToast("加载数据出现问题")
        // A failed page ends the loading state, so the next load-more asks for it again.
        mAdapter?.loadMoreFail()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_book_reviews
    }

    override fun isOpenEventBus(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
