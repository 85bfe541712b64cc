/*
 * Binds a recommendation feed where each HRRcDetail item is drawn by the layout registered for its
 * RecommendShowType key. convert branches on the view type and fills either fixed slots in the
 * inflated layout or views it creates at bind time. Because RecyclerView reuses item views, most
 * branches first reset what an earlier bind may have left: they remove added views, hide rows or
 * cells, or clear images. Book covers open the book detail screen through toBookDetail, and topic
 * images open a topic screen through toTopic. Both pass their data in a Bundle to switchPageTo
 * using the adapter's activity.
 */
package com.cynezo.hi.read.ui.adapter

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.common.RecommendShowType
import com.hi.commonlib.common.TopicType
import com.hi.commonlib.rx.switchPageTo
import com.hi.commonlib.utils.ScreenUtil
import com.cynezo.hi.read.R
import com.cynezo.hi.read.entity.HRChannelRecommend
import com.cynezo.hi.read.entity.HRPushModel
import com.cynezo.hi.read.entity.HRRcDetail
import com.cynezo.hi.read.ui.activity.HRBookDetailActivity
import com.cynezo.hi.read.ui.activity.HRMultiTopicActivity
import com.cynezo.hi.read.ui.activity.HRSingleTopicActivity

/**
 *  根据不同的RecommendShowType 显示相对应的view
 */
class HRMultiTopicAdapter(
    val activity: Activity, list:MutableList<HRRcDetail>
) : BaseMultiItemQuickAdapter<HRRcDetail, BaseViewHolder>(list) {

    /**
     * Registers one layout per show type key. The base multi-item adapter inflates the matching
     * layout for each item's type, and convert then uses the same keys to choose its branch.
     */
    init { //type对应 layout
        addItemType(RecommendShowType.RC_000.key, R.layout.item_rc_000_view)
        addItemType(RecommendShowType.RC_101.key, R.layout.item_rc_101_view)
        addItemType(RecommendShowType.RC_102.key, R.layout.item_rc_102_view)
        addItemType(RecommendShowType.RC_111.key, R.layout.item_rc_111_view)
        addItemType(RecommendShowType.RC_202.key, R.layout.item_rc_202_view)
        addItemType(RecommendShowType.RC_200.key, R.layout.item_rc_200_view)
        addItemType(RecommendShowType.RC_222.key, R.layout.item_rc_222_view)
        addItemType(RecommendShowType.RC_333.key, R.layout.item_rc_333_view)
    }


    /**
     * Each branch assumes the view structure of its own layout: children are looked up by fixed
     * indexes and cast to ViewGroup, ImageView or TextView. A mismatched layout therefore fails
     * with a cast or null error.
     */
    override fun convert(helper: BaseViewHolder, item: HRRcDetail) {
        if (helper.itemViewType == RecommendShowType.RC_000.key) {
            val itemView=helper.itemView
            // A null or empty push list hides the whole item. Otherwise the views of an earlier bind
            // are removed and one book view is added per entry, followed by a 10dp divider.
            if (!item.push_list?.data.isNullOrEmpty()) {
                itemView as ViewGroup
                itemView.removeAllViews()
                item.push_list?.data?.forEach {
                    itemView.addView(inflateBookItemView(itemView,it))
                }
                itemView.addView(createLineDivider())
                itemView.setVisibility(View.VISIBLE)
            }else{
                itemView.setVisibility(View.GONE)
            }
        } else if (helper.itemViewType == RecommendShowType.RC_101.key) {
            // Child 0 fills the left card and child 1 fills the right one. Tapping a card's image
            // opens that child's topic.
            item.child?.get(0)?.let {
                helper.itemView.findViewById<TextView>(R.id.tv_left_rc_title).text = it.name
                helper.itemView.findViewById<TextView>(R.id.tv_left_rc_desc).text = it.info
                val imageView = helper.itemView.findViewById<ImageView>(R.id.iv_left_rc_img)
                Glide.with(mContext).load(it.pic_url).into(imageView);
                imageView.setOnClickListener { _ ->
                    toTopic(it)
                }
            }
            item.child?.get(1)?.let {
                helper.itemView.findViewById<TextView>(R.id.tv_right_rc_title).text = it.name
                helper.itemView.findViewById<TextView>(R.id.tv_right_rc_desc).text = it.info
                val imageView = helper.itemView.findViewById<ImageView>(R.id.iv_right_rc_img)
                Glide.with(mContext).load(it.pic_url).into(imageView);
                imageView.setOnClickListener { _ ->
                    toTopic(it)
                }
            }
        } else if (helper.itemViewType == RecommendShowType.RC_102.key) {
            // The left card shows the cover of the first book in child 0's push list, and tapping
            // it opens that book rather than a topic. Its description view is hidden when info is
            // empty.
            item.child?.get(0)?.let {
                helper.itemView.findViewById<TextView>(R.id.tv_left_rc_title).text = it.name
                val info = it.info
                helper.itemView.findViewById<TextView>(R.id.tv_left_rc_desc).apply {
                    visibility = if (TextUtils.isEmpty(info)) View.GONE else View.VISIBLE
                    text = info
                }
                val imageView = helper.itemView.findViewById<ImageView>(R.id.iv_left_rc_img)
                val book = it.push_list?.data?.get(0)?.book
                Glide.with(mContext).load(book?.cover).into(imageView);
                imageView.setOnClickListener { _ ->
                    toBookDetail(book?.book_id)
                }
            }
            // Child 1 fills the top-right card and child 2 fills the bottom-right card, each
            // opening its own topic.
            item.child?.get(1)?.let {
                helper.itemView.findViewById<TextView>(R.id.tv_right_top_rc_title).text = it.name
                helper.itemView.findViewById<TextView>(R.id.tv_right_top_rc_desc).text = it.info
                val imageView = helper.itemView.findViewById<ImageView>(R.id.iv_right_top_rc_img)
                Glide.with(mContext).load(it.pic_url).into(imageView);
                imageView.setOnClickListener { _ ->
                    toTopic(it)
                }
            }
            item.child?.get(2)?.let {
                helper.itemView.findViewById<TextView>(R.id.tv_right_bottom_rc_title).text =
                    it.name
                helper.itemView.findViewById<TextView>(R.id.tv_right_bottom_rc_desc).text =
                    it.info
                val imageView =
                    helper.itemView.findViewById<ImageView>(R.id.iv_right_bottom_rc_img)
                Glide.with(mContext).load(it.pic_url).into(imageView);
                imageView.setOnClickListener { _ ->
                    toTopic(it)
                }
            }
        } else if (helper.itemViewType == RecommendShowType.RC_111.key) {
            helper.itemView.findViewById<TextView>(R.id.tv_rc_title).text = item.name
            // size counts full groups of three books. Refresh is shown only when there are at
            // least six books; for example, 5 books give size 1, so it stays hidden.
            item.push_list?.data?.let { list ->
                val size = list.size / 3
                val remainder = list.size % 3
                //只有大于1组时才显示换一批
                helper.itemView.findViewById<TextView>(R.id.tv_refresh).visibility =
                    if (size > 1) View.VISIBLE else View.GONE
                // With three or more books, the first three are shown. Otherwise every book is
                // shown, since remainder then equals list.size (0 to 2).
                if (size >= 1) { //size>=1 为3本，否则为小于三本
                    setThreeSameView(helper.itemView as ViewGroup, 1, 3, list.subList(0, 3))
                } else {
                    setThreeSameView(helper.itemView as ViewGroup, 1, remainder, list.subList(0, remainder))
                }
                // handleList and position are captured by this bind's click listener. The list is
                // cleared and refilled on every click and read at once by setThreeSameView.
                val handleList=ArrayList<HRPushModel>()
                var position=3
                helper.itemView.findViewById<TextView>(R.id.tv_refresh).setOnClickListener{
                    handleList.clear()
                    // The refresh button walks the list in steps of three and wraps with modulo.
                    // For example, with 7 books showing 0,1,2, clicks show 3,4,5, then 6,0,1.
                    // position belongs to this bind, so rebinding the item starts again from 3.
                    handleList.add(list[position%list.size])
                    handleList.add(list[(position+1)%list.size])
                    handleList.add(list[(position+2)%list.size])
                    position+=3
                    setThreeSameView(helper.itemView as ViewGroup, 1, 3, handleList)
                }
            }
        } else if (helper.itemViewType == RecommendShowType.RC_202.key) {
            val viewGroup = (helper.itemView as ViewGroup)
            viewGroup.findViewById<TextView>(R.id.tv_rc_title).text = item.name
            var index = 0
            // Rows are item children 1 and 2, each holding two images, filled in order from
            // child[0] to child[3]. index advances even when a child is missing, so each image
            // keeps its own slot; an image without a child goes back to the default one and opens
            // nothing, whatever a recycled bind left there.
            for (i in 1..2) {
                for (j in 0..1) {
                    (viewGroup.getChildAt(i) as ViewGroup).getChildAt(j).let {
                        it as ImageView
                        item.child?.getOrNull(index)?.let { detail ->
                            Glide.with(mContext).load(detail.pic_url).into(it);
                            it.setOnClickListener { _ ->
                                toTopic(detail)
                            }
                        } ?: run {
                            Glide.with(mContext).clear(it)
                            it.setImageResource(R.mipmap.default_topic_img)
                            it.setOnClickListener(null)
                        }
                        index += 1
                    }
                }
            }
        } else if (helper.itemViewType == RecommendShowType.RC_200.key) {
            val viewGroup = helper.itemView as ViewGroup
            // The book views of an earlier bind are removed from the front, so only the last child
            // stays.
            if (viewGroup.childCount > 1) {
                for (index in 0 until viewGroup.childCount - 1) {
                    viewGroup.removeViewAt(0)
                }
            }
            // Up to two books from the push list are inflated and inserted at positions 0 and 1,
            // ahead of the one child kept from the layout. A slot without a book is skipped.
            for (j in 0..1) {
                item.push_list?.data?.getOrNull(j)?.book?.let {
                    val itemBookView = View.inflate(mContext, R.layout.rv_book_search_item, null)
                    itemBookView.findViewById<ImageView>(R.id.iv_book_cover).apply {
                        setOnClickListener { _ ->
                            toBookDetail(it.book_id)
                        }
                        Glide.with(mContext).load(it.cover).into(this);
                    }
                    itemBookView.findViewById<TextView>(R.id.tv_book_title).text = it.book_name
                    itemBookView.findViewById<TextView>(R.id.tv_book_desc).text = it.book_desc
                    itemBookView.findViewById<TextView>(R.id.tv_book_author).text = it.author?.pen_name
                    // Only the first keyword is shown as the label. A null or empty keyword list
                    // gives null text.
                    itemBookView.findViewById<TextView>(R.id.tv_book_label).text = it.keywords?.firstOrNull()

                    viewGroup.addView(itemBookView, j)
                }
            }
        } else if (helper.itemViewType == RecommendShowType.RC_222.key) {
            val viewGroup = helper.itemView as ViewGroup
            viewGroup.findViewById<TextView>(R.id.tv_rc_title).text = item.name
            // For example, 5 books give size 1 and remainder 2, so row 1 gets books 0–2 and row 2
            // gets books 3–4. With 6 or more books, only the first six are shown.
            item.push_list?.data?.let { list ->
                val size = list.size / 3
                val remainder = list.size % 3
                if (size >= 2) {
                    setThreeSameView(viewGroup, 1, 3, list.subList(0, 3))
                    setThreeSameView(viewGroup, 2, 3, list.subList(3, 6))
                } else if (size >= 1) {
                    setThreeSameView(viewGroup, 1, 3, list.subList(0, 3))
                    setThreeSameView(viewGroup, 2, remainder, list.subList(3, list.size))
                } else if (size < 1) {
                    viewGroup.getChildAt(2).visibility=View.GONE
                    setThreeSameView(viewGroup, 1, remainder, list.subList(0, remainder))
                }
            }
        } else if (helper.itemViewType == RecommendShowType.RC_333.key) {
            val viewGroup = helper.itemView as ViewGroup
            viewGroup.findViewById<TextView>(R.id.tv_rc_title).text = item.name
            item.push_list?.data?.let { list ->
                val size = list.size / 3
                val remainder = list.size % 3
                // Same scheme with three rows. For example, 8 books give size 2 and remainder 2,
                // so the rows hold 3, 3 and 2. A row without books is hidden, since a recycled item
                // may hold an earlier bind's rows.
                if (size >= 3) {
                    setThreeSameView(viewGroup, 1, 3, list.subList(0, 3))
                    setThreeSameView(viewGroup, 2, 3, list.subList(3, 6))
                    setThreeSameView(viewGroup, 3, 3, list.subList(6, 9))
                } else if (size >= 2) {
                    setThreeSameView(viewGroup, 1, 3, list.subList(0, 3))
                    setThreeSameView(viewGroup, 2, 3, list.subList(3, 6))
                    setThreeSameView(viewGroup, 3, remainder, list.subList(6, list.size))
                } else if (size >= 1) {
                    setThreeSameView(viewGroup, 1, 3, list.subList(0, 3))
                    setThreeSameView(viewGroup, 2, remainder, list.subList(3, list.size))
                    // Two rows are enough here, so the third row is hidden.
                    viewGroup.getChildAt(3).visibility=View.GONE
                } else {
                    viewGroup.getChildAt(2).visibility=View.GONE
                    viewGroup.getChildAt(3).visibility=View.GONE
                    setThreeSameView(viewGroup, 1, remainder, list.subList(0, remainder))
                }
            }
        }
    }

    private fun inflateBookItemView(itemContainer: ViewGroup, bean:HRPushModel):View{
        val inflater = LayoutInflater.from(mContext)
        // Inflating against the container with attachToRoot false gives the view the container's
        // layout params without adding it. The RC_000 branch adds it afterwards.
        val itemBookView = inflater.inflate(R.layout.rv_book_search_item, itemContainer, false)

        // The default cover is shown while the image loads and also when loading fails.
        Glide.with(mContext)
            .load(bean.book?.cover)
            .apply(
                RequestOptions.placeholderOf(R.mipmap.default_book_cover)
                    .error(R.mipmap.default_book_cover)
                    .placeholder(R.mipmap.default_book_cover)
            )
            .into(itemBookView.findViewById<ImageView>(R.id.iv_book_cover))
        itemBookView.findViewById<TextView>(R.id.tv_book_title).text =
            bean.book?.book_name
        val bookState = getBookState(bean.book?.state)
        itemBookView.findViewById<TextView>(R.id.tv_book_desc).text =
            getBookDesc(bookState,bean)
        itemBookView.findViewById<TextView>(R.id.tv_book_author)
            .text = bean.book?.author?.pen_name ?: ""

        val labels = getLabels(bean.book?.keywords)
        itemBookView.findViewById<TextView>(R.id.tv_book_label)
            .visibility =
            if (TextUtils.isEmpty(labels.trim())) View.INVISIBLE else View.VISIBLE
        itemBookView.findViewById<TextView>(R.id.tv_book_label)
            .text = labels
        // The whole row opens the detail screen, using the push model's book_id rather than the
        // nested book's.
        itemBookView.setOnClickListener {
            toBookDetail(bean.book_id)
        }
        return itemBookView
    }

    /**
     * Builds a full-width divider, 10dp high after conversion to pixels, that goes after the
     * RC_000 book rows.
     */
    private fun createLineDivider():View{
        val line=View(mContext)
        val layoutParams=LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ScreenUtil.dpToPxInt(10f))
        line.setBackgroundColor(Color.parseColor("#f5f5f5"))
        line.layoutParams=layoutParams
        line.requestLayout()
        return line
    }

    private fun getBookDesc(status:String,pushModel:HRPushModel):CharSequence?
    {
        // Prefixes the description with the state tag from getBookState. For example, state
        // "writing" with a null description gives "[更新中]：" followed by the fallback text.
        return status+(pushModel.book?.book_desc?:"暂无描述")
    }

    private fun getLabels(keywords:List<String>?):String{
        var label = ""
        // Joins the keywords with a trailing space after each one. For example, ["a","b"] gives "a
        // b ", and a null list gives "".
        keywords?.forEach{
            label+="$it "
        }
        return label
    }


    private fun getBookState(state:String?):String{
        // Maps the three known states to bracketed prefixes. A null or unknown state gives an
        // empty prefix, so the description appears alone.
        return when(state){
            "pending"-> "[待续]："
            "writing"-> "[更新中]："
            "done"-> "[已完结]："
            else -> ""
        }
    }



    /**
     * Fills the cells of the row at child index of itemView and shows the row, which an earlier
     * bind may have hidden. Every cell is hidden first, so cells beyond size stay hidden even if
     * the recycled row held more. size must not exceed list.size
     * or the row's child count. Each cell is a ViewGroup with the cover ImageView at child 0 and
     * the title TextView at child 1. A cell whose model has no book stays hidden.
     */
    private fun setThreeSameView(
        itemView: ViewGroup, index: Int, size: Int,
        list: List<HRPushModel>
    ) {
        (itemView.getChildAt(index) as ViewGroup).let {
            it.visibility = View.VISIBLE
            val childCount = it.childCount
            // Hides every cell in the row, not just the first size cells.
            for (k in 0 until childCount) {
                it.getChildAt(k).visibility=View.GONE
            }
            for (z in 0 until size) {
                // A model without a book leaves its cell hidden. The cell keeps its index, so
                // later books do not shift left.
                list[z].book?.let { book ->
                    (it.getChildAt(z) as ViewGroup).apply {
                        visibility=View.VISIBLE
                        val imageView = getChildAt(0) as ImageView
                        Glide.with(mContext).load(book.cover).into(imageView);
                        val textView = getChildAt(1) as TextView
                        textView.text = book.book_name
                        imageView.setOnClickListener { _ ->
                            toBookDetail(book.book_id)
                        }
                    }
                }
            }
        }
    }

    /**
     * book_id may be null and is stored as given under the "book_id" key.
     */
    fun toBookDetail(book_id: String?) {
        val bundle = Bundle()
        bundle.putString("book_id", book_id)
        switchPageTo(activity, HRBookDetailActivity::class.java, bundle)
    }

    /**
     * 跳转专题页
     */
    fun toTopic(recommend: HRRcDetail) {
        val bundle = Bundle()
        // A null system_push_type_id is passed as 0. Every other field is copied from the
        // HRRcDetail as it stands.
        bundle.putSerializable(
            "rc_topic", HRChannelRecommend.RecommendBundle(
                recommend.name,
                recommend.recommendation_id,
                recommend.system_push_type_id?.toInt() ?: 0,
                recommend.type,
                recommend.image,
                recommend.description
            )
        )
        // Only the two topic types navigate. A tap on an item of any other type does nothing.
        when (recommend.type) {
            TopicType.TOPIC_3002.value //单本专题
            -> switchPageTo(
                activity,
                HRSingleTopicActivity::class.java, bundle
            )
            TopicType.TOPIC_3003.value //多本专题
            -> switchPageTo(
                activity,
                HRMultiTopicActivity::class.java, bundle
            )
        }
    }
}
