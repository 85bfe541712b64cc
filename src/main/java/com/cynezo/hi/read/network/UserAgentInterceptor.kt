/*
 * Adds the stored access token as a token header to every request while the user is logged in.
 * Other requests pass through unchanged.
 */
package com.cynezo.hi.read.network

import com.cynezo.hi.read.common.UserManager
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var originalRequest = chain.request()
        // addHeader appends, so any token header already on the request stays beside this one.
        originalRequest = if (UserManager.isOnLoginState) {
            originalRequest.newBuilder()
                .addHeader("token", UserManager.localToken?.access_token ?: "")
                .build()
        } else {
            originalRequest
        }
        return chain.proceed(originalRequest)
    }

}
