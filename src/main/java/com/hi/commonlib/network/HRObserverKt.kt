@file:JvmName("HRObserverKt")

package com.hi.commonlib.network

import com.hi.commonlib.entity.HRError

/**
 * All callbacks default to no-ops; success is last, so a trailing lambda binds to it.
 */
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
