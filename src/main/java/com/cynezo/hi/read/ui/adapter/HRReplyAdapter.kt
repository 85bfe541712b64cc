/*
 * Binds each reply row with the author's name, avatar, date and content. When the reply answers
 * another reply, it adds a quoted line of that earlier reply with the quoted name colored. The
 * reply button on every row starts HRPublishReplyActivity, passing the review id and reply id as
 * string extras.
 */
package com.cynezo.hi.read.ui.adapter

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.utils.ImageUtil
import com.cynezo.hi.read.R
import com.cynezo.hi.read.entity.ReplyModel
import com.cynezo.hi.read.ui.activity.HRPublishReplyActivity

class HRReplyAdapter(replyList: MutableList<ReplyModel.ReplyBean>) : BaseQuickAdapter<ReplyModel.ReplyBean, BaseViewHolder>(R.layout.layout_reply_item, replyList){

    override fun convert(helper: BaseViewHolder, item: ReplyModel.ReplyBean) {

        helper.setText(R.id.tv_review_person_name, item.user_name)
        ImageUtil.loadHeadImage(item.user_avatar, helper.getView(R.id.iv_review_person_head))
        helper.setText(R.id.tv_reply_date,item.created_at)
        helper.setText(R.id.tv_review_content, item.content)

        // Both branches set the visibility, so a reused row never keeps the quoted line of the
        // reply it showed before.
        if(item.reply_to == null){
            helper.setVisible(R.id.tv_owner_reply, false)
        }else{
            helper.setVisible(R.id.tv_owner_reply, true)
            val owner = item.reply_to

            // The quoted text is the fixed prefix, the quoted name, a colon, a tab and the quoted
            // content. A null name or content is concatenated as the text "null".
            val ownerReply : CharSequence = ("回复@"+owner?.usr_name + ":\t" +  owner?.content)
            val textSpan = SpannableString(ownerReply)
            val color = ForegroundColorSpan(mContext.resources.getColor(R.color.app_red_color))
            // The span starts at index 2, the @, and ends before index 4 plus the name length. For
            // the name "Ann" it covers indices 2 through 6: the @, "Ann" and the colon.
            textSpan.setSpan(color,2, 4 +(owner?.usr_name?.length ?: 0),Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            helper.setText(R.id.tv_owner_reply, textSpan)
        }

        helper.getView<ImageView>(R.id.iv_review_reply_btn).setOnClickListener(View.OnClickListener {
            val intent  =Intent(mContext, HRPublishReplyActivity::class.java)
            // Both ids are sent as String extras via toString, so the receiving activity has to
            // read them as strings.
            intent.putExtra("review_id", item.comment_id.toString())
            intent.putExtra("reply_id", item.reply_id.toString())
            mContext.startActivity(intent)
        })
    }
}
