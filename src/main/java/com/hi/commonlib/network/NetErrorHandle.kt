/*
 * Turns any Throwable into an HRError. For a Retrofit HttpException, the error body string is
 * parsed as HRError JSON. Other throwables, a missing body or a null parse result fall back to a
 * default HRError built with 0. The throwable's class and message are logged in every case.
 */
package com.hi.commonlib.network

import com.orhanobut.logger.Logger
import com.hi.commonlib.entity.HRError
import com.hi.commonlib.utils.JsonUtil

import retrofit2.HttpException

object NetErrorHandle {
    fun handleError(throwable: Throwable):HRError {
        //将Throwable根据具体情况转化为可读性比较好的提示
        var hrError:HRError?=null
        if (throwable is HttpException){
            val errorBody = throwable.response().errorBody()
            val errMsg = errorBody?.string()
            if (errMsg!=null) {
                hrError = JsonUtil.json2Bean(errMsg, HRError::class.java)
            }
        }
        Logger.e(throwable::class.java.toString()+throwable.message)
        hrError = hrError?:HRError("未定义的异常",0,"")
        return hrError
    }
}
