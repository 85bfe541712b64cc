/*
 * While UserManager reports a logged-in state, this interceptor adds the stored access token as a
 * token header to each request. Otherwise it forwards the request untouched.
 */
package com.hi.commonlib.network

import okhttp3.Interceptor
import okhttp3.Response

import com.hi.commonlib.common.UserManager

class UserAgentInterceptor: Interceptor{

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if(UserManager.isOnLoginState()){
            // If no token is stored, the header value is an empty string.
            val newRequest = request.newBuilder().addHeader("token", UserManager.getLocalToken()?.access_token?:"").build()
            return chain.proceed(newRequest)
        }else{
            return chain.proceed(request)
        }
    }
}
