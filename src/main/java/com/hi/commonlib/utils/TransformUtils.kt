/*
 * Scheduler pairs for compose: work subscribes off the main thread and results are observed on it.
 */
package com.hi.commonlib.utils

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object TransformUtils {
    /** io 线程请求，主线程回调 */
    @JvmStatic
    fun <T> defaultSchedulers(): ObservableTransformer<T, T> = ObservableTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /** Realm 操作在单一线程执行，主线程回调 */
    @JvmStatic
    fun <T> realmSchedulers(): ObservableTransformer<T, T> = ObservableTransformer {
        // Schedulers.single is one shared thread, so Realm jobs run one after another.
        it.subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread())
    }
}
