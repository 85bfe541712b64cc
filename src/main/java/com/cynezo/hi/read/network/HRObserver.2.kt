package com.cynezo.hi.read.network

import com.cynezo.hi.read.entity.HRError

/**
 * Each callback defaults to a no-op, so callers pass only the ones they need.
 */
fun <T > consumer(
    error: (HRError) -> Unit = {},
    complete: () -> Unit = {},
    success: (T) -> Unit = {}
): HRObserver<T> {
    return object : HRObserver<T>() {
        override fun netSuccess(t: T) {
            success(t)
        }

        override fun netError(e: HRError) {
            error(e)
        }

        override fun onComplete() {
            complete()
        }
    }
}
