/*
 * Turns any throwable from a network call into an HRError: an HTTP error's body is parsed from
 * JSON, and otherwise a default HRError is returned.
 */
package com.cynezo.hi.read.network

import com.hi.commonlib.utils.JsonUtil
import com.orhanobut.logger.Logger
import com.cynezo.hi.read.entity.HRError
import retrofit2.HttpException

object NetErrorHandle {
    fun handleError(throwable: Throwable): HRError {
        var error: HRError? = null
        // Only HTTP errors carry a server body. Other throwables go straight to the default.
        if (throwable is HttpException) {
            val errResult = throwable.response()!!.errorBody()?.string()
            if (errResult != null) {
                error = JsonUtil.json2Bean(errResult, HRError::class.java)
            }
        }
        Logger.e("${throwable.javaClass}${throwable.message}")
        // The default is used when there was no HTTP error, no error body, or nothing was parsed
        // into error.
        return error ?: HRError("未定义的异常", 0, "", "")
    }
}
