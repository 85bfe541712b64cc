/*
 * Builds one view for a channel recommendation and fills it from that recommendation's children or
 * pushed books. The layout is chosen by show_type. onCreateView inflates the layout and hands it
 * to onBindView, which fills it according to the same show_type. The grid styles find their rows
 * by child position in the root and pass each row to setThreeSameView, which fills up to three
 * cells with covers and titles. Taps on images go through toBookDetail or toTopic, which pack ids
 * or topic fields into a Bundle for switchPageTo.
 */
package com.cynezo.hi.read.ui.adapter

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hi.commonlib.common.RecommendShowType
import com.hi.commonlib.common.TopicType
import com.hi.commonlib.rx.switchPageTo
import com.cynezo.hi.read.R
import com.cynezo.hi.read.entity.HRChannelRecommend
import com.cynezo.hi.read.entity.HRPushModel
import com.cynezo.hi.read.ui.activity.HRBookDetailActivity
import com.cynezo.hi.read.ui.activity.HRMultiTopicActivity
import com.cynezo.hi.read.ui.activity.HRSingleTopicActivity

/**
 * Holds the Activity used for inflation, Glide loads and navigation, and the parent that inflated
 * layouts are measured against without being attached to it; one factory can build views for any
 * number of recommendations.
 */
class HRRcTypeViewFactory(private val mContext: Activity, private val parent: ViewGroup) {

    /**
     * Returns a new bound view that the caller must add itself. A show_type matching none of the
     * listed values gets the RC_200 layout. The inflated view is cast to ViewGroup for binding, so
     * every layout used here needs a ViewGroup root.
     */
    fun onCreateView(recommend: HRChannelRecommend): View {
        var view: View? = null
        val show_type = recommend.show_type
        if (show_type == RecommendShowType.RC_101.value) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_rc_101_view, parent, false)
        }
        else if (show_type == RecommendShowType.RC_102.value) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_rc_102_view, parent, false)
        }
        else if (show_type == RecommendShowType.RC_111.value) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_rc_111_view, parent, false)
        }
        else if (show_type == RecommendShowType.RC_202.value) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_rc_202_view, parent, false)
        }
        else if (show_type == RecommendShowType.RC_200.value) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_rc_200_view, parent, false)
        }
        else if (show_type == RecommendShowType.RC_222.value) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_rc_222_view, parent, false)
        }
        else if (show_type == RecommendShowType.RC_333.value) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_rc_333_view, parent, false)
        }
        else if (show_type == RecommendShowType.RC_999.value) {
            view = LayoutInflater.from(mContext).inflate(R.layout.rv_book_search_item, parent, false)
        }
        else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_rc_200_view, parent, false)
        }
        onBindView(view as ViewGroup, recommend)
        return view
    }

    /**
     * Each branch depends on its layout's structure: named views are found by id, and rows and
     * cells by child position, so reordering children in a layout changes what gets filled.
     */
    private fun onBindView(rootView: ViewGroup, item: HRChannelRecommend) {
        val show_type = item.show_type
        if (show_type == RecommendShowType.RC_101.value) {
            // 标题 描述 图标
            var left: HRChannelRecommend? = item.child?.get(0)
            if (left != null) {
                rootView.findViewById<TextView>(R.id.tv_left_rc_title).text = left.name
                rootView.findViewById<TextView>(R.id.tv_left_rc_desc).text = left.info
                val iv_left_rc_img = rootView.findViewById<ImageView>(R.id.iv_left_rc_img)
                Glide.with(mContext).load(left.pic_url).into(iv_left_rc_img)
                iv_left_rc_img.setOnClickListener { toTopic(left) }
            }
            var right: HRChannelRecommend? = item.child?.get(1)
            if (right != null) {
                rootView.findViewById<TextView>(R.id.tv_right_rc_title).text = right.name
                rootView.findViewById<TextView>(R.id.tv_right_rc_desc).text = right.info
                val iv_right_rc_img = rootView.findViewById<ImageView>(R.id.iv_right_rc_img)
                Glide.with(mContext).load(right.pic_url).into(iv_right_rc_img)
                iv_right_rc_img.setOnClickListener { toTopic(right) }
            }
        }
        else if (show_type == RecommendShowType.RC_102.value) {
            // 标题 描述 图标
            var left: HRChannelRecommend? = item.child?.get(0)
            if (left != null) {
                rootView.findViewById<TextView>(R.id.tv_left_rc_title).text = left.name
                var left_rc_desc = rootView.findViewById<TextView>(R.id.tv_left_rc_desc)
                var info = left.info
                // An empty or null info hides the description. The left image shows the cover of
                // the first pushed book rather than pic_url, and a tap opens that book's detail,
                // passing a null id when the book is missing.
                if (TextUtils.isEmpty(info)) left_rc_desc.visibility = View.GONE
                left_rc_desc.text = info
                var left_rc_pic: ImageView? = rootView.findViewById(R.id.iv_left_rc_img)
                var book = left.push_list?.get(0)?.book
                Glide.with(mContext).load(book?.cover).into(left_rc_pic as ImageView)
                left_rc_pic?.setOnClickListener { toBookDetail(book?.book_id) }
            }
            // Children 1 and 2 fill the right top and bottom slots as topics, the same way RC_101
            // fills its halves.
            var rightTop: HRChannelRecommend? = item.child?.get(1)
            if (rightTop != null) {
                rootView.findViewById<TextView>(R.id.tv_right_top_rc_title).text = rightTop.name
                rootView.findViewById<TextView>(R.id.tv_right_top_rc_desc).text = rightTop.info
                val iv_right_top_rc_img = rootView.findViewById<ImageView>(R.id.iv_right_top_rc_img)
                Glide.with(mContext).load(rightTop.pic_url).into(iv_right_top_rc_img)
                iv_right_top_rc_img.setOnClickListener { toTopic(rightTop) }
            }
            var rightBottom: HRChannelRecommend? = item.child?.get(2)
            if (rightBottom != null) {
                rootView.findViewById<TextView>(R.id.tv_right_bottom_rc_title).text = rightBottom.name
                rootView.findViewById<TextView>(R.id.tv_right_bottom_rc_desc).text =
                    rightBottom.info
                val iv_right_bottom_rc_img = rootView.findViewById<ImageView>(R.id.iv_right_bottom_rc_img)
                Glide.with(mContext).load(rightBottom.pic_url).into(iv_right_bottom_rc_img)
                iv_right_bottom_rc_img.setOnClickListener { toTopic(rightBottom) }
            }
        }
        else if (show_type == RecommendShowType.RC_111.value) {
            rootView.findViewById<TextView>(R.id.tv_rc_title).text = item.name
            item.push_list?.apply {
                val size = this.size
                val lines = size / 3
                val residue = size % 3
                val tvRefresh = rootView.findViewById<TextView>(R.id.tv_refresh)
                if (lines >= 1) {
                    tvRefresh.visibility = View.VISIBLE
                    setThreeSameView(rootView, 1, 3, this.subList(0, 3))
                } else {
                    tvRefresh.visibility = View.GONE
                    rootView.getChildAt(2).visibility = View.GONE
                    setThreeSameView(rootView, 1, residue, this.subList(0, residue))
                }
                // each refresh shows the next three books, wrapping around the list; the first three
                // are already shown
                var index = 3
                // curList is cleared and refilled on each tap, and setThreeSameView reads it
                // during that call; index lives in the listener's closure, so it keeps advancing
                // between taps.
                var curList = ArrayList<HRPushModel>()
                rootView.findViewById<TextView>(R.id.tv_refresh).setOnClickListener {
                    curList.clear()
                    // With 5 books the first tap shows books 3, 4, 0 and moves index to 6, and the
                    // next tap shows 1, 2, 3. With exactly 3 books every tap shows the same three.
                    curList.add(this[index % this.size])
                    curList.add(this[(index + 1) % this.size])
                    curList.add(this[(index + 2) % this.size])
                    index += 3
                    setThreeSameView(rootView, 1, 3, curList)
                }
            }
        }
        else if (show_type == RecommendShowType.RC_202.value) {
            rootView.findViewById<TextView>(R.id.tv_rc_title).text = item.name
            for (i in 0 until 2) {
                for (j in 0 until 2) {
                    // Child 0 of the root is the title. Children 1 and 2 are rows of two images.
                    // Cell (i, j) takes child entry 2*i + j; a cell without an entry keeps its
                    // default image.
                    val iv = (rootView.getChildAt(i + 1) as ViewGroup).getChildAt(j) as ImageView
                    val entry = item.child?.getOrNull(2 * i + j)
                    if (entry != null) {
                        Glide.with(mContext).load(entry.pic_url).into(iv)
                        iv.setOnClickListener { toTopic(entry) }
                    }
                }
            }
        }
        else if (show_type == RecommendShowType.RC_200.value) {
            if (rootView.childCount > 1)
                for (ii in 0 until rootView.childCount - 1) {
                    rootView.removeViewAt(ii)
                }

            // Takes at most the first two pushed books and gives each a freshly inflated
            // search-item row, inserted at position index so that it comes before the children
            // already in the root. An entry that is missing or has no book adds no row.
            for (index in 0 until 2) {
                var book = item.push_list?.getOrNull(index)?.book
                if (book != null) {
                    var rl_book_item = View.inflate(mContext, R.layout.rv_book_search_item, null)
                    rl_book_item.apply {
                        val iv_book_logo = findViewById<ImageView>(R.id.iv_book_logo)
                        iv_book_logo.setOnClickListener { toBookDetail(book.book_id) }
                        Glide.with(mContext).load(book.cover).into(iv_book_logo)
                        findViewById<TextView>(R.id.tv_book_title).text = book.book_name
                        findViewById<TextView>(R.id.tv_book_desc).text = book.book_desc
                        findViewById<TextView>(R.id.tv_book_author).text = book.author?.pen_name
                        // A book without keywords leaves the label empty.
                        findViewById<TextView>(R.id.tv_book_label).text = book.keywords?.firstOrNull()
                    }
                    rootView.addView(rl_book_item, index)
                }
            }
        }
        else if (show_type == RecommendShowType.RC_222.value) {
            rootView.findViewById<TextView>(R.id.tv_rc_title).text = item.name
            item.push_list?.apply {
                val size = this.size
                val lines = size / 3
                val residue = size % 3
                // Row 2 is the root's child 2. Six or more books fill both rows, and books past
                // the sixth are not shown. Three to five books fill row 1 and put the remainder in
                // row 2; for example, 4 books leave one cell showing in row 2. Fewer than three
                // hide row 2 and go into row 1.
                if (lines >= 2) {
                    setThreeSameView(rootView, 1, 3, this.subList(0, 3))
                    setThreeSameView(rootView, 2, 3, this.subList(3, 6))
                } else if (lines >= 1) {
                    setThreeSameView(rootView, 1, 3, this.subList(0, 3))
                    setThreeSameView(rootView, 2, residue, this.subList(3, this.size))
                } else if (lines < 1) {
                    rootView.getChildAt(2).visibility = View.GONE
                    setThreeSameView(rootView, 1, residue, this.subList(0, residue))
                }
            }
        }
        else if (show_type == RecommendShowType.RC_333.value) {
            rootView.findViewById<TextView>(R.id.tv_rc_title).text = item.name
            item.push_list?.apply {
                val size = this.size
                val lines = size / 3
                val residue = size % 3
                // The same scheme over three rows. Nine or more books fill all three. Six to eight
                // put size minus 6 books in row 3. Three to five put the remainder in row 2 and
                // leave row 3 as inflated. Fewer than three hide only row 2 and fill row 1.
                if (lines >= 3) {
                    setThreeSameView(rootView, 1, 3, this.subList(0, 3))
                    setThreeSameView(rootView, 2, 3, this.subList(3, 6))
                    setThreeSameView(rootView, 3, 3, this.subList(6, 9))
                } else if (lines >= 2) {
                    setThreeSameView(rootView, 1, 3, this.subList(0, 3))
                    setThreeSameView(rootView, 2, 3, this.subList(3, 6))
                    setThreeSameView(rootView, 3, residue, this.subList(6, this.size))
                } else if (lines >= 1) {
                    setThreeSameView(rootView, 1, 3, this.subList(0, 3))
                    setThreeSameView(rootView, 2, residue, this.subList(3, this.size))
                } else {
                    rootView.getChildAt(2).visibility = View.GONE
                    setThreeSameView(rootView, 1, residue, this.subList(0, residue))
                }
            }
        }
    }

    /**
     * Stores the id, which may be null, under "book_id" and passes HRBookDetailActivity with the
     * bundle to switchPageTo.
     */
    private fun toBookDetail(book_id: String?) {
        val bundle = Bundle()
        bundle.putString("book_id", book_id)
        switchPageTo(mContext, HRBookDetailActivity::class.java, bundle)
    }

    /**
     * Copies name, ids, type, image and description into a RecommendBundle stored with
     * putSerializable under "rc_topic", so RecommendBundle must be Serializable.
     */
    private fun toTopic(recommend: HRChannelRecommend) {
        val bundle = Bundle()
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
        val type = recommend.type
        // type picks the target screen: TOPIC_3002 goes to the single-topic activity and
        // TOPIC_3003 to the multi-topic one. Any other type navigates nowhere, so the tap has no
        // effect.
        if (type == TopicType.TOPIC_3002.value) {
            switchPageTo(mContext, HRSingleTopicActivity::class.java, bundle)
        } else if (type == TopicType.TOPIC_3003.value) {
            switchPageTo(mContext, HRMultiTopicActivity::class.java, bundle)
        }
    }

    /**
     * Fills the row at childIndex of itemView from the first size entries of list; size must not
     * exceed the list's length or the row's cell count, or the indexing fails.
     */
    private fun setThreeSameView(
        itemView: ViewGroup,
        childIndex: Int,
        size: Int,
        list: List<HRPushModel>
    ) {
        val imageContainer = itemView.getChildAt(childIndex) as ViewGroup
        // Every cell is hidden first, so a refresh or a shorter list leaves no stale cells
        // showing; only the cells filled below are made visible again.
        for (i in 0 until imageContainer.childCount) {
            imageContainer.getChildAt(i).visibility = View.GONE
        }
        for (i in 0 until size) {
            val book = list[i].book
            // An entry without a book leaves its cell hidden, and the later books are not shifted
            // over, so a gap stays at position i. Each cell is a ViewGroup whose child 0 is the
            // cover and child 1 the title; for example, size 2 shows cells 0 and 1 and keeps cell
            // 2 hidden.
            if (null != book) {
                val image = imageContainer.getChildAt(i) as ViewGroup
                image.visibility = View.VISIBLE
                val mIvImage = image.getChildAt(0) as ImageView
                Glide.with(mContext).load(book.cover).into(mIvImage)
                (image.getChildAt(1) as TextView).text = book.book_name
                mIvImage.setOnClickListener { toBookDetail(book.book_id) }
            }
        }
    }
}
