/*
 * Shows the books of one category taken from the intent extra "book_category": the title shows its
 * cate_name, and the presenter is attached and then asked for that category's books by cate_id.
 * The presenter answers through showCategoryBooks or showErrorMsg. The first non-empty answer
 * builds the adapter and its load-more and item-click listeners, and later answers replace the
 * whole list. Load-more never calls the presenter; it appends the next_item list carried by the
 * first response, through showNextBookPage.
 */
package com.cynezo.hi.read.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.base.BaseActivity
import com.hi.commonlib.rx.switchPageTo
import com.hi.commonlib.utils.ToastUtil
import com.cynezo.hi.read.R
import com.cynezo.hi.read.contract.CategoryDetailContact
import com.cynezo.hi.read.entity.CateBooksModel
import com.cynezo.hi.read.entity.CategoryModel
import com.cynezo.hi.read.entity.HRError
import com.cynezo.hi.read.presenter.HRCategoryDetailPresenter
import com.cynezo.hi.read.ui.adapter.HRCateBookAdapter
import kotlinx.android.synthetic.main.activity_category_detail.*

class HRCategoryDetailActivity : BaseActivity(), CategoryDetailContact.View {

    private val mPresenter: CategoryDetailContact.Presenter by lazy { HRCategoryDetailPresenter() }
    private var mAdapter: HRCateBookAdapter? = null //分类列表的适配器

    override fun getLayoutId(): Int = R.layout.activity_category_detail

    override fun initActivity() {
        // A missing extra gives null, and casting null to this non-null type throws, so every
        // caller must put a CategoryBundle under "book_category".
        val categoryBundleM: CategoryModel.CategoryBundle = intent.getSerializableExtra("book_category")
                as CategoryModel.CategoryBundle

        // 初始化标题
        tv_common_green_title.text = categoryBundleM.cate_name
        iv_search.visibility = View.VISIBLE
        iv_title_back.visibility = View.VISIBLE
        iv_title_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        iv_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                switchPageTo(this@HRCategoryDetailActivity, HRSearchBookActivity::class.java)
            }
        })

        // 初始化列表
        rv_book_list.layoutManager = LinearLayoutManager(this)
        // attachView comes before the request so the view is already set when getCategoryBooks is
        // called.
        mPresenter.attachView(this)
        mPresenter.getCategoryBooks(categoryBundleM.cate_id)
    }


    override fun showCategoryBooks(books: CateBooksModel) {
        // A null or empty list shows the empty view and hides the list, and leaves any existing
        // adapter and its rows as they are.
        if (books.data == null || books.data!!.isEmpty()) {
            tv_empty_view.visibility = View.VISIBLE
            rv_book_list.visibility = View.GONE
            return
        }

        val data = books.data!!
        tv_empty_view.visibility = View.GONE
        rv_book_list.visibility = View.VISIBLE

        // The adapter is built only once, so the listeners set here keep the books object from
        // this first response.
        if (mAdapter == null) {

            mAdapter = HRCateBookAdapter(this, data)
            mAdapter?.setEnableLoadMore(books.has_more)
            mAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    // Because books is captured here, load-more always appends the first
                    // response's next_item, whatever later setNewData calls show.
                    showNextBookPage(books.next_item)
                }
            }, rv_book_list)

            mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                    val bookM: CateBooksModel.BookBean? = mAdapter?.getItem(position)

                    ToastUtil.showShortToast("打开书籍${bookM?.book_id}")
                }
            })

            rv_book_list.adapter = mAdapter
        } else {
            // Later responses replace every row instead of appending.
            mAdapter?.setNewData(books.data)
        }

        if (!books.has_more) {
            // Here true is passed, unlike the call in showNextBookPage.
            mAdapter?.loadMoreEnd(true)
        }
    }

    override fun showErrorMsg(error: HRError) {
        tv_empty_view.visibility = View.VISIBLE
        rv_book_list.visibility = View.GONE
        // A null msg falls back to the fixed text.
        tv_empty_view.text = error.msg?.toString() ?: "未知错误"
    }


    /**
     * 显示下一页数据
     */
    private fun showNextBookPage(books: List<CateBooksModel.BookBean>?) {
        // A null or empty next page returns early, so the loading state is not cleared.
        if (books == null || books.isEmpty()) return

        mAdapter?.addData(books)
        mAdapter?.loadMoreComplete()
        // Load-more ends right after one appended page, so the list grows by at most that page.
        mAdapter?.loadMoreEnd()
    }
}
