/*
 * Binds each recommendation card in a RecyclerView list and opens the book-detail or topic screen
 * when a cover or image is tapped. convert picks a branch by the holder's view type. Most branches
 * cast the item to HRChannelRecommend and fill views from its child topics or its push_list books;
 * RC_999 casts to HRBook instead. Grid rows go through setThreeSameView, and vertical book rows
 * come from inflateBookItemView, which formats text with getBookState and getLabels. Holders are
 * recycled, so a branch must reset whatever an earlier bind changed. Every tap ends in
 * toBookDetail or toTopic, which do nothing while activity is null.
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
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hi.commonlib.common.RecommendShowType
import com.hi.commonlib.common.TopicType
import com.hi.commonlib.rx.switchPageTo
import com.hi.commonlib.utils.ScreenUtil
import com.cynezo.hi.read.R
import com.cynezo.hi.read.entity.HRBook
import com.cynezo.hi.read.entity.HRChannelRecommend
import com.cynezo.hi.read.entity.HRPushModel
import com.cynezo.hi.read.ui.activity.HRBookDetailActivity
import com.cynezo.hi.read.ui.activity.HRMultiTopicActivity
import com.cynezo.hi.read.ui.activity.HRSingleTopicActivity

/**
 * Items must be HRChannelRecommend for every registered type except RC_999, which must be HRBook.
 * A mismatch throws ClassCastException at the cast in convert.
 */
class HRRecommendAdapter<T : MultiItemEntity>(val activity: Activity?, list:List<T>) : BaseMultiItemQuickAdapter<T,BaseViewHolder>(list){
    val list = list
    init {
        // Each RecommendShowType key maps to one layout, and convert has a branch for each of
        // these keys. RC_999 reuses rv_book_search_item, the same row layout that RC_000 and
        // RC_200 inflate by hand.
        addItemType(RecommendShowType.RC_000.key,R.layout.item_rc_000_view)
        addItemType(RecommendShowType.RC_101.key,R.layout.item_rc_101_view)
        addItemType(RecommendShowType.RC_102.key,R.layout.item_rc_102_view)
        addItemType(RecommendShowType.RC_111.key,R.layout.item_rc_111_view)
        addItemType(RecommendShowType.RC_202.key,R.layout.item_rc_202_view)
        addItemType(RecommendShowType.RC_200.key,R.layout.item_rc_200_view)
        addItemType(RecommendShowType.RC_222.key,R.layout.item_rc_222_view)
        addItemType(RecommendShowType.RC_333.key,R.layout.item_rc_333_view)
        addItemType(RecommendShowType.RC_999.key,R.layout.rv_book_search_item)
    }
    /**
     * The view type, not the item's class, picks the branch. An item whose type has no branch is
     * bound with nothing.
     */
    override fun convert(helper: BaseViewHolder, item: T) {
        if (helper.itemViewType == RecommendShowType.RC_000.key){
            val recommend = item as HRChannelRecommend
            val itemView = helper.itemView
            // A null or empty push_list hides the card with GONE, but the item still takes its
            // position in the list.
            if (recommend.push_list != null){
                if (recommend.push_list!!.isNotEmpty()){
                    val itemContainer = helper.itemView as ViewGroup
                    // A recycled card still holds the rows and divider of its last bind.
                    itemContainer.removeAllViews()
                    recommend.push_list?.forEach {
                        itemContainer.addView(inflateBookItemView(itemContainer,it))
                    }
                    // The divider goes after the book rows, so three books give the card four
                    // children: three rows and then the divider.
                    itemContainer.addView(createLineDivider())
                    itemView.visibility = View.VISIBLE
                }else{
                    itemView.visibility = View.GONE
                }
            }else{
                itemView.visibility = View.GONE
            }
        }else if (helper.itemViewType == RecommendShowType.RC_101.key){
            (item as HRChannelRecommend).run {
                // childNum has to exceed 1 because both child[0] and child[1] are read. The child
                // list itself must also hold at least two entries, or get throws.
                if (childNum >1){
                    this.child?.get(0)?.run recommend@{
                        helper.itemView.findViewById<TextView>(R.id.tv_left_rc_title).text = this.name
                        helper.itemView.findViewById<TextView>(R.id.tv_left_rc_desc).text = this.info
                        helper.itemView.findViewById<ImageView>(R.id.iv_left_rc_img)
                            .run {
                                // Tapping the image opens the topic through toTopic, which picks
                                // the screen from the topic's type.
                                Glide.with(mContext).load(this@recommend.pic_url).into(this)
                                setOnClickListener { 
                                    toTopic(this@recommend)
                                }
                            }
                    }
                    this.child?.get(1)?.run recommend@{
                        helper.itemView.findViewById<TextView>(R.id.tv_right_rc_title).text = this.name
                        helper.itemView.findViewById<TextView>(R.id.tv_right_rc_desc).text = this.info
                        helper.itemView.findViewById<ImageView>(R.id.iv_right_rc_img)
                            .run {
                                Glide.with(mContext).load(this@recommend.pic_url).into(this)
                                setOnClickListener {
                                    toTopic(this@recommend)
                                }
                            }
                    }
                }
            }
        }else if (helper.itemViewType == RecommendShowType.RC_102.key){
            (item as HRChannelRecommend).run {
                // Three slots read child[0..2], so both childNum and the child list must reach
                // three.
                if (childNum > 2){
                    this.child?.get(0)?.run recommend@{
                        helper.itemView.findViewById<TextView>(R.id.tv_left_rc_title).text = this.name
                        helper.itemView.findViewById<TextView>(R.id.tv_left_rc_desc).run {
                            // A null or empty info collapses the description, so the title sits
                            // alone.
                            visibility = if (TextUtils.isEmpty(this@recommend.info)) View.GONE else View.VISIBLE
                            this.text = this@recommend.info
                        }
                        helper.itemView.findViewById<ImageView>(R.id.iv_left_rc_img)
                            .run {
                                this.run {
                                    // The left slot shows the first child's name, but its image
                                    // and tap come from the first book in that child's push_list,
                                    // not from the topic. With no such book, the tap passes a null
                                    // book_id.
                                    var book = this@recommend.push_list?.get(0)?.book
                                    Glide.with(mContext).load(book?.cover).into(this)
                                    this.setOnClickListener {
                                        toBookDetail(book?.book_id)
                                    }
                                }
                            }

                    }
                    this.child?.get(1)?.run recommend@{
                        helper.itemView.findViewById<TextView>(R.id.tv_right_top_rc_title).text = this.name
                        helper.itemView.findViewById<TextView>(R.id.tv_right_top_rc_desc).text = this.info
                        helper.itemView.findViewById<ImageView>(R.id.iv_right_top_rc_img)
                            .run {
                                Glide.with(mContext).load(this@recommend.pic_url).into(this)
                                setOnClickListener {
                                    toTopic(this@recommend)
                                }
                            }
                    }
                    this.child?.get(2)?.run recommend@{
                        helper.itemView.findViewById<TextView>(R.id.tv_right_bottom_rc_title).text = this.name
                        helper.itemView.findViewById<TextView>(R.id.tv_right_bottom_rc_desc).text = this.info
                        helper.itemView.findViewById<ImageView>(R.id.iv_right_bottom_rc_img)
                            .run {
                                Glide.with(mContext).load(this@recommend.pic_url).into(this)
                                setOnClickListener {
                                    toTopic(this@recommend)
                                }
                            }
                    }
                }
            }

        }else if(helper.itemViewType == RecommendShowType.RC_111.key){
            val recommend = item as HRChannelRecommend
            helper.itemView.findViewById<TextView>(R.id.tv_rc_title).text = recommend.name
            recommend.push_list?.run models@{
                // The models split into full rows of three plus a remainder. For example, 7 models
                // give sureSize 2 and remainder 1; 2 models give sureSize 0 and remainder 2.
                val sureSize = this.size / 3
                val remainderSize = this.size % 3
                // Taps on tv_refresh reach the adapter's item-child click listener rather than
                // being handled here.
                helper.addOnClickListener(R.id.tv_refresh)
                // Refresh shows only when sureSize > 1, that is, with at least 6 models. This card
                // never shows more than three.
                helper.setVisible(R.id.tv_refresh, sureSize > 1)
                if (sureSize >= 1){ // item 数量 >= 3 时，显示前 3 个 , 固定展示前三个 item
                    helper.itemView.run {
                        this as ViewGroup
                        setThreeSameView(this, 1, 3, this@models.subList(0, 3))
                    }
                }else{ // item 数量 < 3 时，显示剩下的 item
                    helper.itemView.run {
                        this as ViewGroup
                        // An empty push_list gives remainder 0, so row 1 is shown with all its
                        // cells hidden.
                        setThreeSameView(this, 1, remainderSize, this@models.subList(0, remainderSize))
                    }
                }
            }
        }else if(helper.itemViewType == RecommendShowType.RC_202.key){
            val recommend = item as HRChannelRecommend
            val itemView = helper.itemView as ViewGroup
            itemView.findViewById<TextView>(R.id.tv_rc_title).text = recommend.name
            // offset walks the child list in row-major order over a 2×2 grid: rows are card
            // children 1 and 2, and columns are each row's children 0 and 1. With 3 children,
            // cells (1,0), (1,1) and (2,0) get topics and (2,1) falls back.
            var offset = 0
            (1..2).forEach { i -> // 行
                (0..1).forEach { j -> //列
                    val constrView = itemView.getChildAt(i) as ViewGroup
                    val childAt = constrView.getChildAt(j)  as ImageView
                    if (offset == (recommend.child?.size ?: 0)) {
                        // A cell past the last child (or with no child list) goes back to the
                        // default image and opens nothing, whatever a recycled bind left there.
                        Glide.with(mContext).clear(childAt)
                        childAt.setImageResource(R.mipmap.default_topic_img)
                        childAt.setOnClickListener(null)
                        return@forEach
                    }
                    // Post-increment reads child[offset] before advancing. Once offset equals the
                    // size it stays there, so every later cell takes the fallback path.
                    recommend.child?.get(offset++)?.run {
                        Glide.with(mContext).load(this.pic_url).into(childAt)
                        childAt.setOnClickListener { toTopic(this@run) }
                    }
                }
            }
        }else if(helper.itemViewType == RecommendShowType.RC_200.key){
            val recommend = item as HRChannelRecommend
            val itemView = helper.itemView as ViewGroup
            // Example: with 3 children the loop runs for i = 0..1 and removes two views from the
            // front, leaving only the final child.
            if (itemView.childCount > 1){
                // removes the previously added book views at the front, keeping the last child
                for (i in 0..itemView.childCount -2){
                    itemView.removeViewAt(0)
                }
            }
            (0..1).forEach { i ->
                recommend.push_list?.getOrNull(i)?.run {
                    this.book?.run book@{
                        // Inflating with a null parent drops the root's layout_ attributes, so
                        // addView gives the row the container's default layout params.
                        val view = View.inflate(mContext, R.layout.rv_book_search_item, null)
                        view.findViewById<ImageView>(R.id.iv_cover).run {
                            setOnClickListener {
                                toBookDetail(this@book.book_id)
                            }
                            Glide.with(mContext).load(this@book.cover).into(this)
                        }
                        view.findViewById<TextView>(R.id.tv_book_name).text = this@book.book_name
                        view.findViewById<TextView>(R.id.title).text = this@book.book_desc
                        view.findViewById<TextView>(R.id.tv_author).text = this@book.author?.pen_name
                        view.findViewById<TextView>(R.id.tv_book_label).text = this@book.keywords?.firstOrNull()
                        // Inserting at index i keeps the new book views ahead of the kept last
                        // child. A push_list of one book gives one row, and a book without
                        // keywords an empty label.
                        itemView.addView(view,i)
                    }
                }
            }
        }else if(helper.itemViewType == RecommendShowType.RC_222.key){
            val recommend = item as HRChannelRecommend
            val itemView = helper.itemView as ViewGroup
            itemView.findViewById<TextView>(R.id.tv_rc_title).text = recommend.name
            recommend.push_list?.run {
                // Example: 5 models give sureSize 1 and remainder 2, so row 1 gets models 0..2 and
                // row 2 gets 3..4. 8 models give sureSize 2, so rows of 3 and 3 are shown and the
                // last two are not.
                val sureSize = this.size / 3
                val remainderSize = this.size % 3
                helper.addOnClickListener(R.id.tv_refresh)
                helper.setVisible(R.id.tv_refresh, sureSize > 1)
                // subList(3, 6) needs at least 6 models, which sureSize >= 2 guarantees.
                if (sureSize >= 2){ // item 数量 >= 6 时，显示 6 个 , 固定展示 6个 item
                    setThreeSameView(itemView, 1, 3, this@run.subList(0, 3))
                    setThreeSameView(itemView, 2, 3, this@run.subList(3, 3 +3))
                }else if (sureSize >= 1){ // item 3 <= 数量 < 6 时，显示剩下的 item
                    setThreeSameView(itemView, 1, 3, this@run.subList(0, 3))
                    setThreeSameView(itemView, 2, remainderSize, this@run.subList(3, this.size))
                }else if (sureSize < 1){ // item 数量 < 3 时，显示一行 item
                    // Row 2 is hidden here and stays hidden until a later bind fills it, because
                    // setThreeSameView makes its row visible again.
                    itemView.getChildAt(2).run { this.visibility = View.GONE }
                    setThreeSameView(itemView, 1, remainderSize, this@run.subList(0, remainderSize))
                }
            }
        }else if(helper.itemViewType == RecommendShowType.RC_333.key){
            val recommend = item as HRChannelRecommend
            val itemView = helper.itemView as ViewGroup
            itemView.findViewById<TextView>(R.id.tv_rc_title).text = recommend.name
            recommend.push_list?.run {
                // Unlike RC_111 and RC_222, this card has no refresh button. Example: 7 models
                // give rows of 3, 3 and 1; 10 models still show only the first 9.
                val sureSize = this.size / 3
                val remainderSize = this.size % 3
                if (sureSize >= 3){ // item 数量 >= 9 时，显示 前 9 个 , 固定展示 9 个 item
                    setThreeSameView(itemView, 1, 3, this@run.subList(0, 3))
                    setThreeSameView(itemView, 2, 3, this@run.subList(3, 6))
                    setThreeSameView(itemView, 3, 3, this@run.subList(6, 9))
                }else if (sureSize >= 2){ // item 6 <= 数量 < 9 时，显示剩下的 item
                    setThreeSameView(itemView, 1, 3, this@run.subList(0, 3))
                    setThreeSameView(itemView, 2, 3, this@run.subList(3, 6))
                    setThreeSameView(itemView, 3, remainderSize, this@run.subList(6, this.size))
                }else if (sureSize >= 1){ // item 3 <= 数量 < 6 时，显示前 3 个及剩下的 item
                    setThreeSameView(itemView, 1, 3, this@run.subList(0, 3))
                    setThreeSameView(itemView, 2, remainderSize, this@run.subList(3, this.size))
                    // Row 3 is hidden after rows 1 and 2 are filled. For 4 models that leaves rows
                    // of 3 and 1.
                    itemView.getChildAt(3).run { visibility = View.GONE }
                }else if (sureSize < 1){ // item 数量 < 3 时，显示剩下的 item
                    // With fewer than three models, both lower rows are hidden and only row 1 is
                    // filled, possibly with no visible cell at all.
                    itemView.getChildAt(2).run { visibility = View.GONE }
                    itemView.getChildAt(3).run { visibility = View.GONE }
                    setThreeSameView(itemView, 1, remainderSize, this@run.subList(0, remainderSize))
                }
            }
        }else if(helper.itemViewType == RecommendShowType.RC_999.key){ // 搜索页书籍
            (item as HRBook).run {
                // The default cover shows both while loading and when the load fails.
                Glide.with(mContext).load(this.cover)
                    .apply(RequestOptions.placeholderOf(R.mipmap.default_book_cover)
                        .error(R.mipmap.default_book_cover)
                        .placeholder(R.mipmap.default_book_cover))
                    .into(helper.getView<ImageView>(R.id.iv_cover))
                helper.setText(R.id.tv_book_name, this.book_name)
                // The state prefix comes first, then the description or the fallback text. For
                // example, state "done" with a null description gives "[已完结]：暂无描述".
                helper.setText(R.id.title, "${getBookState(this.state)}${this.book_desc ?: "暂无描述"}")
                helper.setText(R.id.tv_author, this.author?.pen_name ?: "")
                val labels = getLabels(this.keywords)
                // The label is hidden when getLabels returns only spaces or nothing, which
                // includes null or empty keywords.
                helper.setVisible(
                    R.id.tv_book_label,
                    !TextUtils.isEmpty(labels.trim())
                )
                helper.setText(R.id.tv_book_label, labels)
                // The whole row is tappable here, while the grid cells react only to taps on their
                // image.
                helper.itemView.setOnClickListener { toBookDetail(this.book_id) }
            }
        }
    }

    /**
     * Inflating with the container as parent but attachToRoot false sizes the row with that
     * container's layout params. The caller adds the row itself.
     */
    private fun inflateBookItemView(itemContainer:ViewGroup, model: HRPushModel): View {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.rv_book_search_item, itemContainer, false)
        Glide.with(mContext).load(model.book?.cover)
            .apply(RequestOptions.placeholderOf(R.mipmap.default_book_cover)
                .error(R.mipmap.default_book_cover)
                .placeholder(R.mipmap.default_book_cover))
            .into(view.findViewById<ImageView>(R.id.iv_cover))
        view.findViewById<TextView>(R.id.tv_book_name).text = model.book?.book_name
        // getBookState never returns null, so getBookDesc always gets a real prefix, possibly an
        // empty one.
        val book_state = getBookState(model.book?.state) // 书本连载状态
        view.findViewById<TextView>(R.id.title).text = getBookDesc(book_state, model)
        view.findViewById<TextView>(R.id.tv_author).text = model.book?.author?.pen_name?:""
        val labels = getLabels(model.book?.keywords)
        // INVISIBLE, unlike GONE, keeps the label's space, so rows with and without labels line
        // up.
        view.findViewById<TextView>(R.id.tv_book_label).visibility = if (TextUtils.isEmpty(labels.trim())) View.INVISIBLE else View.VISIBLE
        view.findViewById<TextView>(R.id.tv_book_label).text = labels
        // The row opens the push model's book_id, not book.book_id, which the grid cells use.
        view.setOnClickListener { _ -> toBookDetail(model.book_id) }
        return view
    }

    private fun createLineDivider(): View {
        // The divider is a full-width strip 10 dp tall. Its LinearLayout params assume the card
        // container lays out its children vertically.
        val view = View(mContext)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ScreenUtil.dpToPxInt(10f)
        )
        view.setBackgroundColor(Color.parseColor("#f5f5f5"))
        view.layoutParams = layoutParams
        view.requestLayout()
        return view
    }

    private fun getBookDesc(status: String?, model: HRPushModel): CharSequence {
        // Yields the state prefix followed by the book description, or 暂无描述 when the book or its
        // description is null.
        return "${status}${model.book?.book_desc ?: "暂无描述"}"
    }

    private fun getLabels(keywords: List<String>?): String {
        var labels = ""
        // Each keyword is followed by one space, so ["a","b"] gives "a b ". Callers trim before
        // testing for emptiness. Null or empty input gives "".
        keywords?.forEach { labels += "$it " }
        return labels
    }

    private fun getBookState(state: String?): String {
        // The three known states map to bracketed prefixes that end in a colon. Null or any other
        // value gives "", so no prefix is shown.
        return  when(state){
            "writing"->"[更新中]："
            "done"->"[已完结]："
            "pending"->"[待续]："
            else-> {
                ""
            }
        }
    }

    /**
     * Fills row i of the card and shows the row, which an earlier bind may have hidden. Every cell
     * in the row is hidden first, so a recycled row never keeps cells from its last item; then the
     * first count cells are shown. A cell whose model has no book stays hidden. list must hold at
     * least count models, and each cell must have an ImageView at child 0 and a TextView at child 1.
     */
    private fun setThreeSameView(
        itemView: ViewGroup,
        i: Int,
        count: Int,
        list:List<HRPushModel>
    ) {
        // i is the index of the row among the card's children. The branches in convert use 1 to 3
        // for the grid rows.
        val rowView = itemView.getChildAt(i) as ViewGroup
        rowView.visibility = View.VISIBLE
        val childCount = rowView.childCount
        (0 until childCount).forEach {
            val childAt = rowView.getChildAt(it)
            childAt.visibility = View.GONE
        }
        (0 until count).forEach {
            // A model without a book still uses up its cell, so the cells after it do not shift
            // left.
            val model = list[it]
            model.book?.run {
                val innerView = rowView.getChildAt(it) as ViewGroup
                innerView.visibility = View.VISIBLE
                val childAt = innerView.getChildAt(0) as ImageView
                Glide.with(mContext).load(this.cover).into(childAt)
                (innerView.getChildAt(1) as TextView).text = this.book_name
                // Only the cover image responds to taps; the title text does not open anything.
                childAt.setOnClickListener {
                    toBookDetail(this@run.book_id)
                }
            }
        }
    }
    
    /**
     * The id travels under the "book_id" key and may be null. With a null activity no screen
     * opens.
     */
    fun toBookDetail(book_id:String?){
        val bundle = Bundle()
        bundle.putString("book_id",book_id)
        activity?.switchPageTo(HRBookDetailActivity::class.java,bundle)
    }

    /**
     * Six fields of the recommendation go into a Serializable RecommendBundle under "rc_topic",
     * which both topic screens receive.
     */
    fun toTopic(recommend: HRChannelRecommend){
        var bundle = Bundle()
        bundle.putSerializable("rc_topic",
            HRChannelRecommend.RecommendBundle(
                recommend.name,
                recommend.recommendation_id,
                recommend.system_push_type_id,
                recommend.type,
                recommend.image,
                recommend.description
            )
        )
        recommend.type.run {
            // Type 3002 opens the single-topic screen and 3003 the multi-topic screen. Any other
            // type, or a null activity, opens nothing.
            if(this == TopicType.TOPIC_3002.value){
                activity?.switchPageTo(HRSingleTopicActivity::class.java,bundle)
            }else if(this == TopicType.TOPIC_3003.value){
                activity?.switchPageTo(HRMultiTopicActivity::class.java,bundle)
            }else{}
        }
    }
}
