/*
 * Binds each ReviewModel to a book_review_item row. The row shows the avatar, name, date, star
 * rating, content and the reply and upvote counts. The praise icon is selected when is_upvote is
 * true. The praise button is registered as a child-click view, so its taps reach the adapter's
 * child-click listener rather than the row's item-click listener.
 */
package com.cynezo.hi.read.ui.adapter

import android.widget.ImageView
import android.widget.RatingBar

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.utils.ImageUtil
import com.cynezo.hi.read.R
import com.cynezo.hi.read.entity.ReviewModel

class HRReviewAdapter (list: List<ReviewModel>) : BaseQuickAdapter<ReviewModel, BaseViewHolder>(R.layout.book_review_item, list){

    override fun convert(helper: BaseViewHolder, item: ReviewModel) {
        item.let {
            ImageUtil.loadHeadImage(item.user_avatar, helper.getView(R.id.iv_review_person_head))
            helper.setText(R.id.tv_review_person_name, item.user_name)
            helper.setText(R.id.tv_review_date, item.created_at)
            // A null score shows as zero stars.
            helper.getView<RatingBar>(R.id.rb_review_score).setRating(item.score?.toFloat() ?: 0f)
            helper.setText(R.id.tv_review_content, item.content)
            helper.setText(R.id.tv_reply_count, item.reply_count.toString())
            helper.setText(R.id.tv_praise_count, item.upvote_count.toString())
            helper.getView<ImageView>(R.id.iv_review_praise).setSelected(item.is_upvote)
        }
        helper.addOnClickListener(R.id.ll_praise_btn)
    }
}
