/*
 * Wraps a single Realm read as an Observable: subclasses implement get, and subscribe emits its
 * one result or its error.
 */
package com.cynezo.hi.read.db

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.realm.Realm

/**
 * 在订阅线程打开 Realm，发出 get(realm) 的结果后关闭
 */
abstract class ObservableOnSubscribeRealm<T> : ObservableOnSubscribe<T> {
    abstract fun get(realm: Realm): T

    override fun subscribe(emitter: ObservableEmitter<T>) {
        val realm = Realm.getDefaultInstance()
        try {
            emitter.onNext(get(realm))
            emitter.onComplete()
        } catch (e: Throwable) {
            emitter.onError(e)
        } finally {
            // Closes on success and on failure, on the same thread that opened it.
            realm.close()
        }
    }
}
