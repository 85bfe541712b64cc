/*
 * Posts a reply to a review. When send is tapped with non-empty text, the "review_id" and
 * "reply_id" extras and the typed text go to the presenter, which answers through addReplySuccess
 * or addReplyFailure. The send button stays locked from the request until either answer, and on
 * success an EventBus Message is posted before the screen closes.
 */
package com.cynezo.hi.read.ui.activity

import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.hi.commonlib.base.BaseActivity
import com.hi.commonlib.utils.ToastUtil
import com.cynezo.hi.read.R
import com.cynezo.hi.read.contract.PublishReplyContract
import com.cynezo.hi.read.entity.HRError
import com.cynezo.hi.read.presenter.HRPublishReplyPresenter

import org.greenrobot.eventbus.EventBus

/**
 * Function:发起回复
 */
class HRPublishReplyActivity : BaseActivity(), PublishReplyContract.View {

    private val mPresenter: PublishReplyContract.Presenter by lazy { HRPublishReplyPresenter() }

    override fun getLayoutId(): Int = R.layout.activity_publish_reply

    override fun initActivity() {
        findViewById<TextView>(R.id.tv_common_green_title).text = "发表回复"
        findViewById<TextView>(R.id.tv_send).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_title_back).visibility = View.VISIBLE

        mPresenter.attachView(this)


        // Read once here and captured by the send listener, so every send from this screen uses
        // the same pair of ids.
        val replyId = intent.getStringExtra("reply_id")
        val reviewId = intent.getStringExtra("review_id")

        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            if (isReplyNotEmpty()) {
                mPresenter.addReply(reviewId, replyId, findViewById<EditText>(R.id.et_write_reply).text.toString())
                //防止用户多次点击按钮
                findViewById<TextView>(R.id.tv_send).isEnabled = false
                findViewById<TextView>(R.id.tv_send).isClickable = false
            }
        }

    }

    /**
     * Only an empty string fails this check, so whitespace-only text counts as content; on empty
     * text a toast is shown and nothing is sent.
     */
    private fun isReplyNotEmpty(): Boolean {
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_write_reply).text.toString())) {
            return true
        }

        ToastUtil.showShortToast("回复内容不能为空！")
        return false
    }

    override fun addReplySuccess() {
        //回复成功后，按钮再次可点击
        findViewById<TextView>(R.id.tv_send).isEnabled = true
        findViewById<TextView>(R.id.tv_send).isClickable = true

        ToastUtil.showShortToast("回复成功")
        //Send reply success event
        val message = Message()
        message.what = 19
        EventBus.getDefault().post(message)
        finish()
    }

    override fun addReplyFailure(error: HRError) {
        //回复失败后，按钮再次可点击
        findViewById<TextView>(R.id.tv_send).isEnabled = true
        findViewById<TextView>(R.id.tv_send).isClickable = true

        // The server message is appended right after the fixed failure text, with no separator.
        ToastUtil.showShortToast("回复失败" + error.msg)
    }
}
