/*
 * Loads a book's saved labels in an Rx observable, flattens them into chapter headers each
 * followed by its labels, and shows the result through MenuLabelAdapter. The load runs in
 * initViews and again whenever a matching EventBus message arrives, and each run sets a new
 * adapter on the list. Subscriptions are kept in disposables and cleared when the view is
 * destroyed.
 */
package com.cynezo.hireader.mvp.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import com.hi.commonlib.db.BookLabel
import com.hi.commonlib.db.LabelDao
import com.hi.commonlib.mvp.BaseFragment
import com.hi.commonlib.utils.RxUtils
import com.cynezo.hireader.R
import com.cynezo.hireader.mvp.ui.adapter.MenuLabelAdapter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_label_menu.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LabelMenuFragment : BaseFragment() {

    // Kept in the arguments, so a fragment the system recreates still has it.
    val bookId : String?
        get() = arguments?.getString("book_id")

    // Label queries still running when the view goes; cleared in onDestroyView.
    private val disposables = CompositeDisposable()

    override fun getLayoutId(): Int {
        return R.layout.fragment_label_menu
    }

    @SuppressLint("CheckResult")
    override fun initViews() {
        disposables.add(Observable.create(object : ObservableOnSubscribe<MutableList<Any>> {
            override fun subscribe(emitter: ObservableEmitter<MutableList<Any>>) {
                // With a null or empty book id, or when getLabels returns null, nothing is emitted
                // and only onComplete fires, so showLabels is not called and the list keeps its
                // old contents.
                if (bookId?.isNotEmpty() == true) {
                    LabelDao.getLabels(bookId!!)?.let {
                        // Flatten into chapter title followed by that chapter's labels
                        val items = mutableListOf<Any>()
                        val sortedList = it.asSequence().sortedWith(ChapterIndexComparator())
                        // groupBy keeps the order in which each title first appears, so headers
                        // follow chapter index, and labels that share a title all land under one
                        // header. Example: labels (3, "B"), (1, "A"), (3, "B") give ["A", labelA,
                        // "B", labelB1, labelB2].
                        val dataClassify = sortedList.groupBy { it.chapterTitle }
                        for ((chapterTitle, labels) in dataClassify) {
                            items.add(chapterTitle)
                            items.addAll(labels)
                        }
                        emitter.onNext(items)
                    }
                }
                emitter.onComplete()
            }
        }).compose(RxUtils.applySchedulers()).subscribe(this::showLabels))
    }

    /**
     * Called with each emitted list; a fresh layout manager and adapter are set every time.
     */
    private fun showLabels(list: MutableList<Any>) {
        rv_label_list.layoutManager = LinearLayoutManager(context)
        rv_label_list.adapter = MenuLabelAdapter(list)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: Message) {
        // Only a message whose what equals 7 reloads the labels; all other messages are ignored.
        if (msg.what == 7) {
            initViews()
        }
    }

    override fun isUseEventBus(): Boolean {
        return true
    }

    companion object Factory {
        fun newInstance(bookId: String): LabelMenuFragment {
            val fragment = LabelMenuFragment()
            fragment.arguments = Bundle().apply { putString("book_id", bookId) }
            return fragment
        }
    }

    /**
     * Both arguments are cast to BookLabel, so this comparator suits only sequences of labels.
     */
    private class ChapterIndexComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as BookLabel).chapterIndex, (o2 as BookLabel).chapterIndex)
        }
    }
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
