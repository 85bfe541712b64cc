/*
 * Rewrites each outgoing request to carry the device user agent and a fixed Product-Name header.
 */
package com.hi.commonlib.network

import okhttp3.Interceptor
import okhttp3.Response

import com.hi.commonlib.utils.DeviceUtils

/**
 * 请求拦截器，这里可以在请求的时候统一加一些header以及做一些其它的工作
 */
class RequestInterceptor: Interceptor{

    override fun intercept(chain: Interceptor.Chain): Response {
        // addHeader appends rather than replaces, so User-Agent is removed first and is never sent
        // twice.
        val request = chain.request().newBuilder().removeHeader("User-Agent")
                .addHeader("User-Agent", DeviceUtils.getDefaultUserAgent()).addHeader("Product-Name", "HiReader").build()
        return chain.proceed(request)
    }
}
