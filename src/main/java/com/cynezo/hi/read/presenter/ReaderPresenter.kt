/*
 * Presents reader-screen actions: the label flag for the current page, a book's catalog, adding a
 * book to the shelf and reporting ad responses. Each request uses RetrofitManager's default
 * service and default schedulers, and is passed to addSubscription so the base presenter holds it.
 * Signed requests take one SecretUtil.stamp() value and use it both inside the signed URL and as
 * the stamp argument. Results reach the view through mRootView, which may be null, or through
 * toasts and an EventBus message.
 */
package com.cynezo.hi.read.presenter

import android.os.Message
import android.text.TextUtils

import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.ToastUtil
import com.hi.commonlib.utils.TransformUtils
import com.orhanobut.logger.Logger
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.contact.ReaderContact
import com.cynezo.hi.read.entity.HRCatalogModel
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer
import com.cynezo.hi.read.widget.BaseReaderView

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

class ReaderPresenter : BasePresenter<ReaderContact.View>(), ReaderContact.Presenter {

    override fun isLabelPage(pageWidget: BaseReaderView?) {
        // A null page widget counts as having no label.
        mRootView?.setLabelView(pageWidget?.isIncludeLabel() ?: false)
    }

    override fun getBookCatalogs(bookId: String) {
        val addSub = RetrofitManager.defaultService().getBookCatalogAll(bookId)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer<HRData<HRCatalogModel>> {
                    mRootView?.showBookCatalogs(it)
                })
        addSubscription(addSub)
    }

    override fun addBookToBookShelf(bookId: String) {
        // An empty id returns early; a non-numeric one makes toInt() below throw.
        if (TextUtils.isEmpty(bookId)) return
        val timestamp = SecretUtil.stamp()
        val sign = SecretUtil.sign("http://api.reader.example/hi_reader/v1/user/favorite/$bookId?stamp=$timestamp")
        val book_shelf = RetrofitManager.defaultService()
                .collectBook(UserManager.getLocalToken()!!.access_token, bookId.toInt(), timestamp.toString(), sign)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer<ResponseBody> ({
                    ToastUtil.showShortToast("添加收藏失败，请稍后重试")}, {
                    mRootView?.bookShelfCompleted()
                }){
                    informBookShelf()
                    ToastUtil.showShortToast("收藏书籍成功")
                })
        addSubscription(book_shelf)
    }

    override fun contentAdResponded(postId: String, from: String, op: String, p: String, extra: String) {
        if (TextUtils.isEmpty(postId)) return
        val tk = UserManager.getLocalToken()!!.access_token
        val stamp = SecretUtil.stamp()
        val sign = SecretUtil.sign(SecretUtil.getSignUrl("https://api.reader.example/hi_reader/v1/ad/notify", mapOf("postid" to postId, "from" to from, "op" to op, "p" to p, "extra" to extra, "stamp" to stamp)))
        val adRespondedNotify = RetrofitManager.defaultService().adRespondedNotify(tk, postId, from, op, p, extra, stamp.toString(), sign)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer<ResponseBody> ({
                    Logger.e("广告响应回调失败")
                }))
        addSubscription(adRespondedNotify)
    }

    private fun informBookShelf() {
        // Posts a Message whose what is 16 to the default EventBus.
        val shelfMessage = Message().apply { what = 16 }
        EventBus.getDefault().post(shelfMessage)
    }
}
