/*
 * Lists a book's labels grouped by chapter inside the reader screen. The labels are read through
 * the host ReaderActivity's Realm and copied out as unmanaged objects. They are then sorted by
 * chapter index, grouped by chapter title and flattened into one mixed list, which goes to
 * MenuLabelAdapter. The host must be a ReaderActivity with a non-null mRealm. Whenever an EventBus
 * Message with what 7 arrives, the whole query runs again.
 */
package com.cynezo.hi.read.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.hi.commonlib.base.BaseFragment
import com.cynezo.hi.read.R
import com.cynezo.hi.read.db.DBManager
import com.cynezo.hi.read.ui.activity.ReaderActivity
import com.cynezo.hi.read.ui.adapter.MenuLabelAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LabelMenuFragment : BaseFragment() {
    // Kept in the arguments, so a fragment the system recreates still has it.
    val bookId: String
        get() = arguments?.getString("book_id") ?: ""

    companion object {
        fun newInstance(bookId: String): LabelMenuFragment {
            val labelMenuFragment = LabelMenuFragment()
            // The id travels in the arguments Bundle, which bookId reads back; with no arguments
            // bookId is an empty string.
            labelMenuFragment.arguments = Bundle().apply { putString("book_id", bookId) }
            return labelMenuFragment
        }
    }

    override fun setContentId(): Int {
        return R.layout.fragment_label_menu
    }

    override fun isOpenEventBus(): Boolean {
        return true
    }

    @SuppressLint("CheckResult")
    override fun initFragment() {
        //查询本书的标签
        DBManager.queryBookLabels(
            (activity as ReaderActivity).mRealm!!,
            bookId
        )
            .let { labels ->
                val menuItems = mutableListOf<Any>()
                //拷贝为非托管对象后按章节排序、分组
                (activity as ReaderActivity)
                    .mRealm?.copyFromRealm(labels)
                    ?.asSequence()
                    ?.sortedBy {
                        // Sorting before groupBy matters because groupBy keeps the order in which
                        // keys first appear. For example, labels at chapter indexes 3, 1, 3 give
                        // the chapter 1 group first. Chapters that share a title merge into one
                        // group.
                        it.chapterIndex
                    }
                    ?.groupBy {
                        it.chapterTitle
                    }
                    ?.apply {
                        // Each title string is followed by its labels, giving a list such as
                        // [titleA, label, label, titleB, label].
                        forEach {
                            //加入章节名
                            menuItems.add(it.key)
                            //加入内容列表
                            it.value.forEach { item ->
                                menuItems.add(item)
                            }
                        }
                    }
                // If the chain yields null, menuItems stays empty and an empty list is shown.
                showLabels(menuItems)
            }
    }


    private fun showLabels(labels: MutableList<Any>) {
        // The layout manager and adapter are built anew on each call, so a reload replaces the
        // whole list.
        view!!.findViewById<RecyclerView>(R.id.rv_label_list).run {
            layoutManager = LinearLayoutManager(this@LabelMenuFragment.context)
            adapter = MenuLabelAdapter((activity as ReaderActivity).mRealm!!, labels)
        }
    }

    /**
     * 接收方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: Message) {
        when (msg.what) {
            // Message code 7 triggers a fresh read from the database.
            7 -> initFragment()
        }
    }
}
