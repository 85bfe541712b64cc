/*
 * Subclasses read mRootView and mRealm, which are null before attachView and after detachView, and
 * register each Rx subscription through addSubscription.
 */
package com.hi.commonlib.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.realm.Realm

/**
 * attachView 时打开 Realm，detachView 时关闭并取消订阅
 */
open class BasePresenter<V : BaseView> : IPresenter<V> {
    var mRootView: V? = null
    var mRealm: Realm? = null
    private val compositeDisposable = CompositeDisposable()

    override fun attachView(mRootView: V) {
        this.mRootView = mRootView
        mRealm = Realm.getDefaultInstance()
    }

    override fun detachView() {
        mRootView = null
        // clear, unlike dispose, leaves the container usable, so the presenter can be attached
        // again later.
        compositeDisposable.clear()
        mRealm?.close()
        mRealm = null
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }
}
