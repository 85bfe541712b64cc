/*
 * Shows a two-pane category screen: top-level categories in a vertical list, and a two-column grid
 * holding the children of the selected category. The presenter delivers the categories to
 * showCategories. That method binds the list, shows the first category's children and marks the
 * first row as selected once the list has laid out. A tap on a row moves the selection and
 * rebuilds the grid. mLastClickPosition holds the selected row so that its view can be deselected
 * on the next tap. A tap on a grid child opens the detail screen with that child's name and id.
 */
package com.cynezo.hi.read.ui.activity

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewTreeObserver
import com.hi.commonlib.base.BaseActivity
import com.hi.commonlib.rx.switchPageTo
import com.cynezo.hi.read.R
import com.cynezo.hi.read.contract.BookVarietyContract
import com.cynezo.hi.read.entity.CategoryModel
import com.cynezo.hi.read.presenter.HRBookVarietyPresenter
import com.cynezo.hi.read.ui.adapter.HRBookCategoryAdapter
import com.cynezo.hi.read.ui.adapter.HRCategoryChildrenAdapter
import kotlinx.android.synthetic.main.activity_book_variety.*

class HRBookVarietyActivity : BaseActivity(),BookVarietyContract.View {

    private var mLastClickPosition = 0//记录上一个item点击位置
    private val mPresenter: BookVarietyContract.Presenter by lazy{HRBookVarietyPresenter()}


    override fun getLayoutId(): Int {
        return R.layout.activity_book_variety
    }

    override fun initActivity() {
        // The view is attached before the request so the presenter can call showCategories on it.
        mPresenter.attachView(this)
        initView()
        initListener()
        mPresenter.getBookVarieties()
    }

    private fun initView() {
        tv_common_green_title.text = "分类"
        iv_title_back.visibility = View.VISIBLE
        iv_search.visibility = View.VISIBLE

        rv_book_category.layoutManager = LinearLayoutManager(this)
        rv_book_category_children.layoutManager = GridLayoutManager(this,2)
    }

    private fun initListener() {
        //返回
        iv_title_back.setOnClickListener {
            finish()
        }
        //搜索
        iv_search.setOnClickListener {
            switchPageTo(HRSearchBookActivity::class.java)
        }
    }


    override fun showCategories(categories: List<CategoryModel>) {
        val categoryAdapter = HRBookCategoryAdapter(categories)
        rv_book_category.adapter = categoryAdapter
        // The row views do not exist until the RecyclerView has laid them out, so the first row is
        // highlighted inside a layout callback instead of right away.
        rv_book_category.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    // The listener removes itself so it highlights only once. Without this, every
                    // later layout would select the stored row again.
                    rv_book_category.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // mLastClickPosition is read when layout happens, and defaultShowCategory has
                    // already reset it to 0 by then, so the first row is the one marked.
                    val tvCategoryName = categoryAdapter.getViewByPosition(rv_book_category,mLastClickPosition,R.id.tv_category_name)
                    tvCategoryName?.isSelected = true
                }
            }
        )
        defaultShowCategory(categories[0].child)
        categoryAdapter.setOnItemClickListener { adapter, view, position ->
            val childrenData = categories[position].child
            // getViewByPosition can return null for a row that is off screen, and the safe calls
            // then skip that row.
            val preClickView = adapter.getViewByPosition(rv_book_category,mLastClickPosition,R.id.tv_category_name)
            val currentClickView = adapter.getViewByPosition(rv_book_category,position,R.id.tv_category_name)
            preClickView?.isSelected = false
            currentClickView?.isSelected = true
            showCategoryChildren(childrenData)
            // The position is stored only after the old row has been deselected, because that step
            // needs the previous value.
            mLastClickPosition = position
        }
    }

    private fun showCategoryChildren(children: List<CategoryModel>?) {
        if (children != null && children.isNotEmpty()){
            tv_empty_view.visibility = View.GONE
            rv_book_category_children.visibility = View.VISIBLE
            // Each selection creates a new adapter for the grid, so the click listener below
            // captures that category's own children list.
            val categoryChildrenAdapter = HRCategoryChildrenAdapter(children)
            rv_book_category_children.adapter = categoryChildrenAdapter
            categoryChildrenAdapter.setOnItemClickListener { adapter, view, position ->
                val bundle = Bundle()
                // The detail screen gets the child's name and id together as one serializable
                // CategoryBundle under "book_category".
                bundle.putSerializable("book_category",CategoryModel.CategoryBundle(children[position].cate_name,children[position].cate_id))
                switchPageTo(HRCategoryDetailActivity::class.java,bundle)
            }
        }else{
            // A category with null or empty children shows the empty view in place of the grid.
            tv_empty_view.visibility = View.VISIBLE
            rv_book_category_children.visibility = View.GONE
        }
    }

    private fun defaultShowCategory(children: List<CategoryModel>?) {
        // The reset keeps the stored selection in line with the first category, whose children are
        // shown next.
        mLastClickPosition = 0
        showCategoryChildren(children)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
