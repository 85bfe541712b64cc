/*
 * Adapts RxJava's DisposableObserver so that subclasses receive values through netSuccess. Errors
 * are first converted by NetErrorHandle into HRError and then passed to netError. Errors with
 * codes from 40000 to 49999 are also posted on the default EventBus as a Message with what set to
 * 23. consumer builds one of these observers from lambdas.
 */
package com.cynezo.hi.read.network

import android.os.Message

import com.cynezo.hi.read.entity.HRError

import io.reactivex.observers.DisposableObserver

import org.greenrobot.eventbus.EventBus

open class HRObserver<T>: DisposableObserver<T>() {
    override fun onNext(t: T) {
        netSuccess(t)
    }

    override fun onError(e: Throwable) {
        val error = NetErrorHandle.handleError(e)
        netError(error)
        // The broadcast happens after netError returns, so the subscriber's own handler runs
        // first.
        if (error.error_code in 40000..49999) {
            val message = Message()
            message.what = 23
            message.obj = error
            EventBus.getDefault().post(message)
        }
    }

    override fun onComplete() {

    }

    open fun netError(e: HRError){

    }

    open fun netSuccess(t: T){

    }
}

fun <T > consumer(
    error: (HRError) -> Unit = {},
    complete: (() -> Unit)? = {},
    result: (T) -> Unit = {}
): HRObserver<T> {
    return object : HRObserver<T>() {
        override fun netSuccess(t: T) {
            result(t)
        }

        override fun netError(e: HRError) {
            error(e)
        }

        /**
         * complete is nullable; passing null skips the completion callback, and the default is an
         * empty one.
         */
        override fun onComplete() {
            complete?.invoke()
        }
    }
}
