/*
 * Serves a book detail screen. It fetches the book, its reviews and its linked recommendations,
 * adds the book to or removes it from the user's favorites, and reports ad responses. Each method
 * builds one request on the default Retrofit service and applies the default schedulers. Success
 * goes to a view callback through the nullable mRootView, and the subscription is registered with
 * the base presenter. The favorite and ad methods read UserManager.localToken with !!, so they
 * expect a logged-in user. They send a stamp from SecretUtil together with a signature computed
 * over a URL that contains that stamp.
 */
package com.cynezo.hi.read.presenter

import android.text.TextUtils
import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.ToastUtil
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.contract.BookDetailContract
import com.cynezo.hi.read.entity.HRBook
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.ReviewModel
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer
import io.reactivex.Observable

class HRBookDetailPresenter : BasePresenter<BookDetailContract.View>(), BookDetailContract.Presenter {
    override fun getBookDetailInfo(bookId: String) {
        val bookDetailInfo: Observable<HRBook>
        // Logged-in users request with their access token, and others use the token-less overload.
        // In both branches bookId must parse as an int, or parseInt throws before any request is
        // made.
        if (UserManager.isOnLoginState()) {
            bookDetailInfo = RetrofitManager.defaultService().getBookDetailInfo(UserManager.localToken!!.access_token, Integer.parseInt(bookId))
        } else {
            bookDetailInfo = RetrofitManager.defaultService().getBookDetailInfo(Integer.parseInt(bookId))
        }
        val observer = bookDetailInfo.compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer { book ->
                    mRootView?.showBookInfo(book)
                })
        addSubscription(observer)
    }

    override fun getBookReviews(bookId: String) {
        val observer = RetrofitManager.defaultService().getBookReviews(bookId)
                .compose<HRData<ReviewModel>>(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer({ ToastUtil.showShortToast("请求评论失败") }) { hrData -> mRootView?.showReviews(hrData) })
        addSubscription(observer)
    }

    override fun getBookLinkInfo(bookId: String) {
        val observer = RetrofitManager.defaultService().getBookLinkRecommend(bookId)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer { model ->
                    mRootView?.showLinkRcInfo(model)
                })
        addSubscription(observer)
    }

    override fun collectBook(bookId: String?) {
        // A null or empty id is ignored without feedback. This check is what keeps the later
        // bookId!! from throwing.
        if (!TextUtils.isEmpty(bookId)) {
            val stamp = SecretUtil.stamp()
            // The signed string is a fixed endpoint with the id in the path and the stamp as a
            // query parameter. The same stamp value is then sent beside the signature.
            val sig = SecretUtil.sign("http://api.reader.example/hi_reader/v1/user/favorite/$bookId" + "?stamp=" + stamp)
            val observer = RetrofitManager.defaultService().collectBook(UserManager.localToken!!.access_token, Integer.parseInt(bookId!!), stamp.toString(), sig)
                    .compose(TransformUtils.defaultSchedulers())
                    .subscribeWith(consumer({ ToastUtil.showShortToast("添加收藏失败，请稍后重试") }) { mRootView?.collectBookSuccess() })
            addSubscription(observer)
        }
    }

    override fun removeBookOutOfBookshelf(bookId: String?) {
        if (!TextUtils.isEmpty(bookId)) {
            val stamp = SecretUtil.stamp()
            // Removal signs the same path and stamp format as collectBook. Only the service call,
            // the toast and the success callback differ.
            val sig = SecretUtil.sign("http://api.reader.example/hi_reader/v1/user/favorite/$bookId" + "?stamp=" + stamp)
            val observer = RetrofitManager.defaultService().deleteFavorBook(UserManager.localToken!!.access_token, Integer.parseInt(bookId!!), stamp.toString(), sig)
                    .compose(TransformUtils.defaultSchedulers())
                    .subscribeWith(consumer({ ToastUtil.showShortToast("移除书籍失败，请稍后重试") }) { mRootView?.removeBookOutSuccess() })
            addSubscription(observer)
        }
    }

    override fun bookAdResponded(postId: String, from: String, op: String, p: String) {
        if (!TextUtils.isEmpty(postId)) {
            val token = UserManager.localToken!!.access_token
            val stamp = SecretUtil.stamp()
            // Every query value, including the stamp, goes into this map, and getSignUrl builds
            // from it the URL that gets signed. The null passed to adRespondedNotify below is not
            // part of the signed parameters.
            val map = mapOf(Pair("postid", postId), Pair("from", from), Pair("op", op), Pair("p", p), Pair("stamp", stamp))
            val url = SecretUtil.getSignUrl("https://api.reader.example/hi_reader/v1/ad/notify", map)
            val sig = SecretUtil.sign(url)
            val observer = RetrofitManager.defaultService().adRespondedNotify(token, postId, from, op, p, null, stamp.toString(), sig)
                    .compose(TransformUtils.defaultSchedulers())
                    .subscribeWith(consumer({ }, {}) { })
            addSubscription(observer)
        }
    }
}
