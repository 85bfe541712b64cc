/*
 * Shows a book's chapter catalog as a vertical list and marks the current chapter. newInstance
 * puts the catalog and current chapter straight into fields, which initFragment reads when it
 * builds the adapter. onChapterChange later moves the mark.
 */
package com.cynezo.hi.read.ui.fragment

import android.support.v7.widget.LinearLayoutManager

import com.hi.commonlib.base.BaseFragment
import com.cynezo.hi.read.R
import com.cynezo.hi.read.entity.HRCatalogModel
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.ui.adapter.MenuChapterAdapter
import kotlinx.android.synthetic.main.fragment_chapter_menu.*

class ChapterMenuFragment : BaseFragment() {

    // 数据源
    var mBookCatalog: HRData<HRCatalogModel>? = null
    // 适配器
    private var mAdapter: MenuChapterAdapter? = null
    // 当前章节
    var mCurChapter: Int = 0

    companion object {
        fun newInstance(bookCatalogs: HRData<HRCatalogModel>?, currentChapter: Int): ChapterMenuFragment {
            val fragment = ChapterMenuFragment()
            fragment.mBookCatalog = bookCatalogs
            fragment.mCurChapter = currentChapter
            return fragment
        }
    }

    override fun setContentId(): Int = R.layout.fragment_chapter_menu

    override fun initFragment() {
        rv_chapter_list.layoutManager = LinearLayoutManager(context)
        // The adapter is built only once, so a rebuilt view reuses it and keeps any chapter set by
        // onChapterChange.
        if (mAdapter == null) {
            mAdapter = MenuChapterAdapter(mBookCatalog?.data, mCurChapter)
        }

        rv_chapter_list.adapter = mAdapter
    }

    fun onChapterChange(chapterIndex: Int) {
        // Before initFragment has run, mAdapter is null, so the call does nothing and mCurChapter
        // is not updated.
        mAdapter?.curChapter = chapterIndex
        mAdapter?.notifyDataSetChanged()
    }

}
