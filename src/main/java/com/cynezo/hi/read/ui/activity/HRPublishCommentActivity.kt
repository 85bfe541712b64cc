/*
 * Lets the user rate and review a book. The send button passes the "book_id" extra, the rating bar
 * value and the typed text to the presenter, which reports back through publishCommentSuccess or
 * publishCommentFailure. The button is locked while a non-empty comment is being sent, and it is
 * unlocked only on failure because success closes the screen.
 */
package com.cynezo.hi.read.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.hi.commonlib.base.BaseActivity
import com.hi.commonlib.utils.ToastUtil
import com.cynezo.hi.read.R
import com.cynezo.hi.read.contract.PublishCommentContract
import com.cynezo.hi.read.entity.HRError
import com.cynezo.hi.read.presenter.HRPublishCommentPresenter

/**
 * Function:发表书评
 */
class HRPublishCommentActivity : BaseActivity(), PublishCommentContract.View {

    private val mPresenter: PublishCommentContract.Presenter by lazy { HRPublishCommentPresenter() }

    /**
     * Read lazily on the first send click, from the intent that started the activity.
     */
    private val mBookId: String by lazy { intent.getStringExtra("book_id") }

    override fun initActivity() {
        mPresenter.attachView(this)
        initView()
        initListener()
    }

    private fun initView() {
        //bind title
        findViewById<TextView>(R.id.tv_common_green_title).text = "发表书评"
        findViewById<ImageView>(R.id.iv_title_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_send).visibility = View.VISIBLE
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            //防止用户多次点击按钮（内容为空时 presenter 只提示，按钮保持可用）
            if (findViewById<EditText>(R.id.et_write_comment).text.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_send).isEnabled = false
                findViewById<TextView>(R.id.tv_send).isClickable = false
            }
            // Called even for empty text, so the presenter decides how to respond; the rating is
            // the RatingBar's float value.
            mPresenter.publishComment(mBookId, findViewById<RatingBar>(R.id.rb_write_comment).rating,
                    findViewById<EditText>(R.id.et_write_comment).text.toString())
        }

        // Only changes made by the user update the label. A rating of 5 takes the first label, 3
        // up to below 5 (for example 3.5) the second, and anything under 3 the third.
        findViewById<RatingBar>(R.id.rb_write_comment).setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            if(fromUser){
                //设置评级文字
                findViewById<TextView>(R.id.tv_comment_state).text =
                        if(rating>=5) "好评" else if (rating>=3) "中评" else "差评"
            }
        }
    }

    override fun publishCommentSuccess() {
        ToastUtil.showShortToast("发表评论成功！")
        finish()
    }

    /**
     * Re-enables the button locked in the send listener so the user can retry; the error is not
     * shown.
     */
    override fun publishCommentFailure(error: HRError) {
        findViewById<TextView>(R.id.tv_send).isEnabled = true
        findViewById<TextView>(R.id.tv_send).isClickable = true

        ToastUtil.showShortToast("发表评论失败，请稍后重试")
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun getLayoutId(): Int = R.layout.activity_publish_comment
}
