/*
 * Rx observer that passes each emitted value to netSuccess and turns any error into an HRError
 * through NetErrorHandle before handing it to netError. After netError runs, error codes from
 * 40000 to 49999 inclusive are also posted on the default EventBus as a Message with what set to
 * 23 and the HRError as obj. consumer builds such an observer from three lambdas, each a no-op by
 * default.
 */
package com.hi.commonlib.network

import io.reactivex.observers.DisposableObserver

import android.os.Message

import com.hi.commonlib.entity.HRError

open class HRObserver<T> : DisposableObserver<T>() {

    override fun onNext(o: T) {
        netSuccess(o)
    }

    override fun onError(e: Throwable) {
        val hrError = NetErrorHandle.handleError(e)
        netError(hrError)
        //错误码在40000~49999之间时通过EventBus发出通知
        if (hrError.error_code in 40000..49999){
            val msg = Message()
            msg.what=23
            msg.obj=hrError
            org.greenrobot.eventbus.EventBus.getDefault().post(msg)
        }
    }

    open fun netSuccess(o: T) {

    }

    open fun netError(e: HRError) {

    }

    override fun onComplete() {

    }
}

fun <T> consumer(error:(e: HRError)->Unit={}, complete:()->Unit={}, success:(it: T)->Unit={}): HRObserver<T> {
    return object :HRObserver<T>(){
        override fun netSuccess(o: T) {
            success.invoke(o)
        }
        override fun netError(e: HRError) {
            error.invoke(e)
        }
        override fun onComplete() {
            complete.invoke()
        }
    }
}
