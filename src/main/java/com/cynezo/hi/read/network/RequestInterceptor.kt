/*
 * Stamps every outgoing request with the device's default User-Agent and a fixed Product-Name
 * header before passing it down the chain.
 */
package com.cynezo.hi.read.network

import com.hi.commonlib.utils.DeviceUtils
import okhttp3.Interceptor
import okhttp3.Response

class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request().newBuilder()
        // Removing first leaves exactly one User-Agent, since addHeader appends rather than
        // replaces.
        request.removeHeader("User-Agent")
        request.addHeader("User-Agent", DeviceUtils.getDefaultUserAgent())
        request.addHeader("Product-Name", "HiReader")
        return chain.proceed(request.build())
    }
}
