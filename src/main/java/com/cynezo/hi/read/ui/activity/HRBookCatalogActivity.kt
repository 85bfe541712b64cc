/*
 * Shows a book's table of contents as a paged list. initActivity attaches the presenter and
 * requests the catalog for the book id taken from the intent. showBookCatalogs builds the adapter
 * and its load-more callback, which steps mCurrentPage and requests each following page. Those
 * pages arrive in showMoreCatalogs, and failures arrive in loadMoreFailure.
 */
package com.cynezo.hi.read.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hi.commonlib.base.BaseActivity
import com.cynezo.hi.read.R
import com.cynezo.hi.read.contract.BookCatalogContract
import com.cynezo.hi.read.entity.HRCatalogModel
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.HRError
import com.cynezo.hi.read.presenter.HRBookCatalogPresenter
import com.cynezo.hi.read.ui.adapter.HRBookCatalogAdapter

/**
 * des:书籍目录
 * currentPage即可判断加载到了第几页
 */
class HRBookCatalogActivity : BaseActivity(),BookCatalogContract.View{
    private val mPresenter:BookCatalogContract.Presenter by lazy {
        HRBookCatalogPresenter()
    }
    private var mBookCatalogAdapter:HRBookCatalogAdapter?=null
    /**
     * mCurrentPage is the last page requested. It starts at 1, which matches the first page shown
     * by showBookCatalogs before any load-more.
     */
    private var mCurrentPage=1
    private val mBookId by lazy {
        // getStringExtra gives null if the starting intent has no book_id extra, and that null is
        // passed on to the presenter as it is.
        intent.getStringExtra("book_id")
    }

    override fun initActivity() {
        mPresenter.attachView(this)
        findViewById<ImageView>(R.id.iv_title_back).visibility=View.VISIBLE
        findViewById<TextView>(R.id.tv_common_green_title).text="目录"
        findViewById<RecyclerView>(R.id.rv_book_catalogs).layoutManager = LinearLayoutManager(this)
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener {
            finish()
        }
        mPresenter.getBookCatalog(mBookId)
    }

    override fun showBookCatalogs(catalogModel: HRData<HRCatalogModel>) {
        var itemSize = catalogModel.data?.size
        if(itemSize == null|| itemSize == 0){
            findViewById<TextView>(R.id.tv_empty_view).visibility=View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_book_catalogs).visibility=View.GONE
        }else{
            //显示RecycleView
            findViewById<TextView>(R.id.tv_empty_view).visibility=View.GONE
            findViewById<RecyclerView>(R.id.rv_book_catalogs).visibility=View.VISIBLE
            // The load-more lambda captures this first response, so its last_page and per_page
            // stay fixed even if setNewData later replaces the items. With last_page 3, load-more
            // requests page 2, then page 3, and the next trigger raises mCurrentPage to 4, which
            // ends loading.
            if(mBookCatalogAdapter==null){
                mBookCatalogAdapter= HRBookCatalogAdapter(this,catalogModel.data!!)
                mBookCatalogAdapter?.setEnableLoadMore(true)
                mBookCatalogAdapter?.setOnLoadMoreListener({
                    //这里加载下一页
                    mCurrentPage++
                    if(mCurrentPage>catalogModel.last_page){
                        //当前页超过了总页数
                        mBookCatalogAdapter?.loadMoreEnd()
                    }else{
                        //传入下一页的page,和页面大小
                        mPresenter.loadMoreCatalogs(mBookId,mCurrentPage,catalogModel.per_page)
                    }
                },findViewById<RecyclerView>(R.id.rv_book_catalogs))
                findViewById<RecyclerView>(R.id.rv_book_catalogs).adapter=mBookCatalogAdapter
            }else{
                mBookCatalogAdapter?.setNewData(catalogModel.data!!)
            }
            // A first page shorter than per_page means there is nothing more to load. For example,
            // 12 items with per_page 20 call loadMoreEnd with true at once.
            if(catalogModel.current_page==1&&catalogModel.data!!.size<catalogModel.per_page){
                //当前只有1页,且第一页的数量小于页面大小
                mBookCatalogAdapter?.loadMoreEnd(true)
            }
        }
    }

    override fun showMoreCatalogs(catalogModel: HRData<HRCatalogModel>) {
        if(catalogModel.data!=null){//如果当前页的数据存在
            mBookCatalogAdapter?.addData(catalogModel.data!!)
        }
        // This runs whether or not the page had data, so every successful load-more request is
        // closed with loadMoreComplete.
        mBookCatalogAdapter?.loadMoreComplete()
    }

    override fun loadMoreFailure(error: HRError) {
        // The failed page is given back, so a retry asks for it again.
        mCurrentPage--
        mBookCatalogAdapter?.loadMoreFail()
    }

    override fun getLayoutId(): Int = R.layout.activity_book_catalog

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
