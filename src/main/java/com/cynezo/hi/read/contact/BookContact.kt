/*
 * Declares the book content contract: View callbacks for the reading pages and a Presenter, typed
 * as IPresenter of that View, whose calls mostly operate on a PageFactory.
 */
package com.cynezo.hi.read.contact

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.compose.PageFactory
import com.cynezo.hi.read.db.HRLabelTable
import com.cynezo.hi.read.entity.HRCatalogModel
import com.cynezo.hi.read.entity.PageToc

/**
 * Describe :书籍章节内容功能需包含方法
 */
interface BookContact {

    interface View : BaseView{
        fun showTempPage()
        fun advancedComposeComplete(fontSizeType: Int,pageToc: PageToc)
        fun advancedComposeFailure(e: Throwable)
        fun refreshPage()
    }

    interface Presenter : IPresenter<View>{
        fun initTempCompose(pageFactory: PageFactory,bookId:String)
        fun chapterCache(chapterId:String?)
        fun jumpToPage(pageFactory: PageFactory,label: HRLabelTable)
        /**
         * 从已有的章节信息跳转到对应的某一章
         * @param pageFactory pageFactory实例
         * @param chapter 需要跳转的章节
         */
        fun jumpToChapter(pageFactory: PageFactory, chapter: Int)
        /**
         * pageFactory is nullable only here, while the other page calls require one; chapterId may
         * also be null in chapterCache and loadChapterPages.
         */
        fun startRead(pageFactory: PageFactory?,bookId:String,firstChapter:HRCatalogModel)
        /**加载章节*/
        fun loadChapterPages(pageFactory: PageFactory,chapterId:String?, chapterIndex: Int,isPrevChapter:Boolean)
        fun advancedCompose(pageFactory: PageFactory,bookId:String,fontSize:Int)
    }
}
