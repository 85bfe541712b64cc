/*
 * Renders topics in one of three layouts, chosen by each HRTopic's item type: type 1 shows three
 * images, type 2 one big image and type 3 one small image. Every type shows the title and the hot
 * count. After the layout-specific binding, every row rebuilds its tag chips in
 * ll_topic_tag_container. It also gets a click listener that opens the reader at the topic's book
 * and chapter. The type-to-layout mapping is registered in init, before any row is bound.
 */
package com.cynezo.hi.read.ui.adapter

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.utils.ImageUtil
import com.hi.commonlib.utils.ScreenUtil
import com.cynezo.hi.read.R
import com.cynezo.hi.read.common.ReaderHelper
import com.cynezo.hi.read.entity.HRTopic

class HRDiscoverTopicAdapter(val activity: Activity?, list : MutableList<HRTopic>) : BaseMultiItemQuickAdapter<HRTopic, BaseViewHolder>(list){

    /**
     * These numbers must match the item types that HRTopic reports, and convert switches on the
     * same three numbers.
     */
    init {
        addItemType(3, R.layout.layout_one_small_topic_item)
        addItemType(2, R.layout.layout_one_big_topic_item)
        addItemType(1, R.layout.layout_three_normal_topic_item)
    }

    override fun convert(helper: BaseViewHolder, item: HRTopic) {
        when(helper.itemViewType){
            1 ->{ // 普通矩形3图效果
                helper.setText(R.id.tv_topic_title, item.title)
                // A null hot count is shown as "0".
                helper.setText(R.id.tv_hot_num, item.hot ?: "0")

                // The three images load only when the list holds at least three URLs. With fewer,
                // none of the three views is given a new image.
                if(item.images != null && item.images!!.size >=3){
                    ImageUtil.loadImage(item.images?.get(0), helper.getView(R.id.iv_topic_img_1),R.mipmap.default_topic_img)
                    ImageUtil.loadImage(item.images?.get(1), helper.getView(R.id.iv_topic_img_2),R.mipmap.default_topic_img)
                    ImageUtil.loadImage(item.images?.get(2), helper.getView(R.id.iv_topic_img_3),R.mipmap.default_topic_img)
                }
            }
            2 ->{ // 大图效果
                helper.setText(R.id.tv_topic_title, item.title)
                helper.setText(R.id.tv_hot_num, item.hot ?: "0")
                // getOrNull yields null for an empty or null image list instead of throwing.
                ImageUtil.loadImage(item.images?.getOrNull(0), helper.getView(R.id.iv_topic_big_img),R.mipmap.default_topic_img)
            }
            3 ->{ // 小图效果
                helper.setText(R.id.tv_topic_title, item.title)
                helper.setText(R.id.tv_hot_num, item.hot ?: "0")
                ImageUtil.loadImage(item.images?.getOrNull(0), helper.getView(R.id.iv_topic_small_img), R.mipmap.default_topic_img)
            }
        }

        val tagLL  = helper.getView<LinearLayout>(R.id.ll_topic_tag_container)
        // Recycled rows keep views added in an earlier binding, so the container is emptied before
        // this topic's tags are added.
        tagLL.removeAllViews()

        if(item.tag != null && item.tag!!.isNotEmpty()){
            for(tag in item.tag?: emptyList<String>()){
                tagLL.addView(createTagView(tag))
            }
        }

        // The click does nothing unless both book_id and chapter_id are non-null.
        helper.itemView.setOnClickListener(View.OnClickListener {
            if(item.book_id != null && item.chapter_id != null){
                ReaderHelper.openBookAtTargetChapter(activity, item.book_id!!, item.chapter_id!!)
            }
        })
    }

    /**
     * Builds one tag chip: 12sp gray text, 8dp horizontal and 1dp vertical padding, and a 6dp end
     * margin that spaces chips apart in the LinearLayout.
     */
    private fun createTagView(tag : String) : View{
        val tagV = TextView(mContext)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tagV.setText(tag)
        tagV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        val padding = ScreenUtil.dpToPxInt(8f)
        tagV.setTextColor(Color.parseColor("#999999"))
        val vertiPadding = ScreenUtil.dpToPxInt(1f)
        tagV.setPadding(padding, vertiPadding, padding, vertiPadding)
        tagV.setBackground(mContext.getResources().getDrawable(R.drawable.round_gray_rect))
        layoutParams.setMarginEnd(ScreenUtil.dpToPxInt(6f))
        tagV.layoutParams = layoutParams
        tagV.requestLayout()
        return tagV
    }
}
