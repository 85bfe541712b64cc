package com.hi.commonlib.network

import c.ac
import c.u

import com.hi.commonlib.common.UserManager

class UserAgentInterceptor: u{

    override fun intercept(chain: u.a): ac {
        val request = chain.a()
        // When logged in with no stored access token, an empty string takes its place.
        if(UserManager.isOnLoginState()){
            val newRequest = request.e().b("token", UserManager.getLocalToken()?.access_token?:"").a()
            return chain.a(newRequest)
        }else{
            return chain.a(request)
        }
    }
}
