/*
 * Hosts the chapter list in the reader menu. newInstance stores the catalog and the current
 * chapter index, and initViews hands them to a MenuChapterAdapter. The selection can later be
 * moved through updateSelectedChapter.
 */
package com.cynezo.hireader.mvp.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import com.hi.commonlib.entity.HRCatalogModel
import com.hi.commonlib.entity.HRData
import com.hi.commonlib.mvp.BaseFragment
import com.cynezo.hireader.R
import com.cynezo.hireader.mvp.ui.adapter.MenuChapterAdapter
import kotlinx.android.synthetic.main.fragment_chapter_menu.*

class ChapterMenuFragment : BaseFragment() {

    var chapterData : HRData<HRCatalogModel>? = null

    private var adapter: MenuChapterAdapter? = null

    var selectedIndex  = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_chapter_menu
    }

    override fun initViews() {
        rv_chapter_list.layoutManager = LinearLayoutManager(context)
        // The adapter is built once and reused when the view is recreated, so a selection made by
        // tapping survives; selectedIndex is read only here.
        if (adapter == null) {
            adapter = MenuChapterAdapter(chapterData?.data, selectedIndex)
        }
        rv_chapter_list.adapter = adapter
    }

    fun updateSelectedChapter(index : Int) {
        // This does nothing before initViews has created the adapter.
        adapter?.selectedPosition = index
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object Factory {
        fun newInstance(data: HRData<HRCatalogModel>?, currentChapterIndex: Int): ChapterMenuFragment {
            val fragment = ChapterMenuFragment()
            fragment.run {
                chapterData = data
                selectedIndex = currentChapterIndex
            }
            return fragment
        }
    }
}
