/*
 * Loads book chapters for the reader and positions a PageFactory inside them. The chapter loads in
 * jumpToPage, startRead and loadChapterPages share one path. CacheManager returns a pair of a
 * source flag and a chapter observable, and the chapter is cached when the flag is FROM_NET. Its
 * content is then AES-decrypted with a key computed from its stamp, split into lines and composed
 * into pages, and the factory gets the new page list, position and chapter before pageDown. When
 * the error callback gets code 70001 with a result, that result is turned into a ChapterModel and
 * composed the same way, without decryption and with has_cut set. Every call that reaches
 * CacheManager dereferences mRealm with !!, so it must be set first.
 */
package com.cynezo.hi.read.presenter

import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.AesUtils
import com.hi.commonlib.utils.JsonUtil
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.TransformUtils
import com.orhanobut.logger.Logger
import com.cynezo.hi.read.common.CacheManager
import com.cynezo.hi.read.common.SettingManager
import com.cynezo.hi.read.compose.PageFactory
import com.cynezo.hi.read.contact.BookContact
import com.cynezo.hi.read.db.HRBookProgressTable
import com.cynezo.hi.read.db.HRLabelTable
import com.cynezo.hi.read.entity.ChapterModel
import com.cynezo.hi.read.entity.HRCatalogModel
import com.cynezo.hi.read.entity.HRError
import com.cynezo.hi.read.entity.PageToc
import com.cynezo.hi.read.network.consumer

/**
 * Calls to the view go through mRootView with ?., so they are skipped while mRootView is null.
 */
class BookLoader : BasePresenter<BookContact.View>(), BookContact.Presenter {

    /**
     * Moves the reader to the position saved in a label, given by chapter id, paragraph id and
     * start index. When the label's chapter is already current, the page is looked up in the
     * current page list with no load. Otherwise the chapter is fetched and composed first, and the
     * page is found in the new list.
     */
    override fun jumpToPage(pageFactory: PageFactory, label: HRLabelTable) {
        if (pageFactory.isCurrentChapterByID(label.chapterId)) {
            val bean = pageFactory.findPageByInfo(
                pageFactory.getCurrentPageToc(),
                label.chapterId,
                label.paragraphId,
                label.startIndex
            )
            // With no matching page the position stays as it was, but the page-changed notice and
            // the temp page still run.
            if (bean != null) {
                pageFactory.setBookPos(bean)
                pageFactory.pageDown()
            }
            pageFactory.onPageChanged(pageFactory.isAdvancedCompose())
            mRootView?.showTempPage()

        } else {
            // pair.first tells where the source comes from and pair.second emits the chapter; the
            // flag is read inside map to decide on caching.
            val pair = CacheManager.getCatalogSourceObservable(mRealm!!, label.chapterId)
            val observable = pair.second
                    .map {
                        // FROM_NET: the chapter has to be written to the cache
                        if (pair.first == CacheManager.FROM_NET) {
                            CacheManager.addChapterSourceToCache(mRealm!!, it.copy())
                        }
                        //解析章节
                        val key =
                            SecretUtil.calculateAESPKey(it.stamp!!)
                        // Null content is decrypted as an empty string.
                        it.content =
                            AesUtils.decrypt(it.content ?: "", key)
                        it.params = createParams(it.content)
                        // The index comes from the label, not from the fetched chapter.
                        it.index = label.chapterIndex
                        val local = pageFactory.onlineChapterCompose(it)
                        if (local != null) {
                            val bean =
                                pageFactory.findPageByInfo(
                                    local, label.chapterId, label.paragraphId,
                                    label.startIndex
                                )
                            pageFactory.setPageToc(local)
                            pageFactory.setBookPos(bean)
                            pageFactory.setChapterModel(it)
                            // pageDown runs only after the page list, position and chapter model
                            // are replaced, so it works on the newly composed chapter.
                            pageFactory.pageDown()
                        }
                        // Unit makes the map emit a bare signal; the results live in pageFactory,
                        // not downstream.
                        Unit
                    }
                    .compose(TransformUtils.defaultSchedulers())

            // On the normal path the page is shown from the last callback given to consumer, not
            // from inside map.
            addSubscription(observable.subscribeWith(consumer(
                { error ->
                    if (error.error_code == 70001 && error.result != null) {
                        // If the conversion gives null, nothing in run executes and the view is
                        // not called.
                        val bean = trans2chapterBean(error.result!!)
                        bean?.run {
                            //解析章节
                            params = createParams(content)
                            index = label.chapterIndex
                            // has_cut is set only on this fallback path; chapters from the normal
                            // stream keep their own value.
                            has_cut = true
                            // This content is composed as it arrives, without the AES step of the
                            // normal path.
                            val local = pageFactory.onlineChapterCompose(this)
                            if (local != null) {
                                val pagePos =
                                    pageFactory.findPageByInfo(
                                        local,
                                        label.chapterId,
                                        label.paragraphId,
                                        label.startIndex
                                    )
                                pageFactory.setPageToc(local)
                                pageFactory.setBookPos(pagePos)
                                pageFactory.setChapterModel(bean)
                                pageFactory.pageDown()
                            }
                            // These run even when composition returns null, so the factory is
                            // notified with the page list it already holds.
                            pageFactory.onPageChanged(pageFactory.isAdvancedCompose())
                            mRootView?.showTempPage()
                        }
                    } else {
                        // Logged, and the view dismisses loading, as in startRead and
                        // loadChapterPages.
                        Logger.e("错误信息:$error")
                        mRootView?.dismissLoading()
                    }
                },
                null,
                {
                    pageFactory.onPageChanged(pageFactory.isAdvancedCompose())
                    mRootView?.showTempPage()
                }
            )))
        }
    }

    /**
     * Opens a book at the saved reading progress, or at the first page of firstChapter when none
     * is stored. pageFactory may be null. With no progress nothing then loads. With progress the
     * chapter is still fetched and cached, but it is not composed, and only the view calls run.
     */
    override fun startRead(
        pageFactory: PageFactory?,
        bookId: String,
        firstChapter: HRCatalogModel
    ) {
        val bean : HRBookProgressTable? = SettingManager.getReadProgress(mRealm!!, bookId)
        // pagesBean is a var because the lookups below replace it, and the callbacks read its
        // chapterIndex after that replacement.
        var pagesBean = PageToc.PagesBean()
        if (bean != null) {
            // The saved progress is taken over through copyProgress, and the fields read below
            // come from this copy.
            pagesBean.copyProgress(bean)
        }

        if (bean == null) {
            if (pageFactory != null) {
                // With no progress the book starts at page index 0 of firstChapter, since
                // isPrevChapter is false.
                loadChapterPages(pageFactory, firstChapter.content_id, 0, false)
            }
        } else {
            val chapterId = pagesBean.chapterId

            val pair = CacheManager.getCatalogSourceObservable(mRealm!!, chapterId)
            val observable =
                pair.second.map {
                    // Same cache rule as in jumpToPage: the chapter is written to the cache only
                    // when pair.first is FROM_NET, before decryption.
                    if (pair.first == CacheManager.FROM_NET) {
                        CacheManager.addChapterSourceToCache(mRealm!!, it.copy())
                    }
                    //解析章节
                    val key =
                        SecretUtil.calculateAESPKey(it.stamp!!)
                    it.content =
                        AesUtils.decrypt(it.content ?: "", key)
                    it.params = createParams(it.content)
                    it.index = pagesBean.chapterIndex
                    val local = pageFactory?.onlineChapterCompose(it)
                    if (local != null) {
                        // The saved paragraph and start index select the page. From here pagesBean
                        // holds the found page, and its chapterIndex is what onChapterChanged
                        // receives later.
                        pagesBean = pageFactory.findPageByInfo(
                            local,
                            pagesBean.chapterId,
                            pagesBean.paragraphId,
                            pagesBean.startIndex
                        )
                        pageFactory.setPageToc(local)
                        pageFactory.setBookPos(pagesBean)
                        pageFactory.setChapterModel(it)
                        pageFactory.pageDown()
                    }
                }
            addSubscription(observable
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer(
                    { error ->
                        if (error.error_code == 70001 && error.result != null) {
                            val chapterBean = trans2chapterBean(error.result!!)
                            chapterBean?.run {
                                //解析章节
                                params = createParams(content)
                                index = pagesBean.chapterIndex
                                has_cut = true
                                val local = pageFactory?.onlineChapterCompose(this)
                                if (local != null) {
                                    pagesBean = pageFactory.findPageByInfo(
                                        local,
                                        pagesBean.chapterId,
                                        pagesBean.paragraphId,
                                        pagesBean.startIndex
                                    )
                                    pageFactory.setPageToc(local)
                                    pageFactory.setBookPos(pagesBean)
                                    pageFactory.setChapterModel(chapterBean)
                                    pageFactory.pageDown()
                                }
                                // onChapterChanged runs here and in the last callback of startRead
                                // and loadChapterPages, but jumpToPage never calls it.
                                pageFactory?.onChapterChanged(pagesBean.chapterIndex)
                                pageFactory?.onPageChanged(pageFactory.isAdvancedCompose())
                                mRootView?.showTempPage()
                            }
                        } else {
                            // Any error other than 70001 with a result only dismisses loading,
                            // with no log.
                            mRootView?.dismissLoading()
                        }
                    },
                    { mRootView?.dismissLoading() },
                    {
                        pageFactory?.onChapterChanged(pagesBean.chapterIndex)
                        pageFactory?.onPageChanged(pageFactory.isAdvancedCompose())
                        mRootView?.showTempPage()
                    }
                ))
            )
        }
    }

    override fun advancedCompose(
        pageFactory: PageFactory,
        bookId: String,
        fontSize: Int
    ) {
    }

    override fun initTempCompose(
        pageFactory: PageFactory,
        bookId: String
    ) {

    }

    override fun jumpToChapter(
        pageFactory: PageFactory,
        chapter: Int
    ) {
    }

    /**
     * Loads a chapter by id and opens it on its first or last page, for crossing a chapter edge
     * forward or back. A null or blank id does nothing, with no view call.
     */
    override fun loadChapterPages(
        pageFactory: PageFactory,
        chapterId: String?,
        chapterIndex: Int,
        isPrevChapter: Boolean
    ) {
        if (!chapterId.isNullOrBlank()) {
            val pair = CacheManager.getCatalogSourceObservable(mRealm!!, chapterId)
             val observable =
                 pair.second.map {
                     if (pair.first == CacheManager.FROM_NET) {
                         CacheManager.addChapterSourceToCache(mRealm!!, it.copy())
                     }
                     //解析章节
                     val key =
                         SecretUtil.calculateAESPKey(it.stamp!!)
                     it.content =
                         AesUtils.decrypt(it.content ?: "", key)
                     it.params = createParams(it.content)
                     it.index = chapterIndex
                     val local = pageFactory.onlineChapterCompose(it)
                     if (local != null) {
                         // isPrevChapter opens the chapter on its last page, otherwise on its first;
                         // with 5 pages that is index 4 or 0. onlineChapterCompose must return at
                         // least one page, or both indexes are out of range.
                         val pos =
                             if (isPrevChapter) local.pages.size - 1 else 0
                         val bean = local.pages[pos]
                         pageFactory.setPageToc(local)
                         pageFactory.setBookPos(bean)
                         pageFactory.setChapterModel(it)
                         pageFactory.pageDown()
                     }
                 }
                     .compose(TransformUtils.defaultSchedulers())
                     .doOnSubscribe {}
            addSubscription(observable.subscribeWith(
                consumer({ error: HRError ->
                    if (error.error_code == 70001 && error.result != null) {
                        // This is the same fallback as in the other loads; it picks the first or
                        // last page by isPrevChapter, as the normal path does.
                        val chapterBean = trans2chapterBean(error.result!!)
                        chapterBean?.run {
                            //解析章节
                            params = createParams(content)
                            index = chapterIndex
                            has_cut = true
                            val local = pageFactory.onlineChapterCompose(this)
                            if (local != null) {
                                val pos =
                                    if (isPrevChapter) local.pages.size - 1 else 0
                                val bean = local.pages[pos]
                                pageFactory.setPageToc(local)
                                pageFactory.setBookPos(bean)
                                pageFactory.setChapterModel(chapterBean)
                                pageFactory.pageDown()
                            }
                            pageFactory.onChapterChanged(chapterIndex)
                            pageFactory.onPageChanged(pageFactory.isAdvancedCompose())

                            mRootView?.showTempPage()
                        }
                    } else {
                        mRootView?.dismissLoading()
                    }
                },
                    { mRootView?.dismissLoading() },
                    {
                        // The index passed in is reported here, not one read from the composed
                        // pages.
                        pageFactory.onChapterChanged(chapterIndex)
                        pageFactory.onPageChanged(pageFactory.isAdvancedCompose())
                        mRootView?.showTempPage()
                    }
                )
            ))
        }
    }

    /**
     * Prefetches a chapter into the cache without decrypting it, composing it or touching the
     * view; a null or blank id does nothing.
     */
    override fun chapterCache(chapterId: String?) {
        if (!chapterId.isNullOrBlank()) {

            val pair = CacheManager.getCatalogSourceObservable(mRealm!!, chapterId)

            val observable = pair.second.map {
                // The chapter is written to the cache only when pair.first is FROM_NET; otherwise the
                // map does nothing.
                if (pair.first == CacheManager.FROM_NET) {
                    CacheManager.addChapterSourceToCache(mRealm!!, it.copy())
                }
            }.subscribeWith(consumer({ t ->
                Logger.e("章节预加载缓存失败 :" + t.msg)
            }))

            // Like the loads, the subscription is registered through addSubscription. Only its
            // error is handled, by logging the message.
            addSubscription(observable)
        }
    }

    /**
     * Splits content into one entry per line at "\n". For "a\nb" the result is [a, b]. A trailing
     * newline adds an empty last entry, "" gives one empty entry and null gives an empty list. A
     * "\r\n" break leaves the \r at the end of the line before it.
     */
    private fun createParams(content: String?): List<String> {
        val params = arrayListOf<String>()
        content?.let {
            params.addAll(it.split("\n"))
        }
        return params
    }

    /**
     * Turns an arbitrary object into a ChapterModel by serializing it to JSON and parsing that
     * back. The result is nullable, and each caller skips its work when it is null.
     */
    private fun trans2chapterBean(obj: Any): ChapterModel? {
        return JsonUtil.json2Bean(
            JsonUtil.bean2Json(obj),
            ChapterModel::class.java
        )
    }
}
