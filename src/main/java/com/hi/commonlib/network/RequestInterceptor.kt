package com.hi.commonlib.network

import c.ac
import c.u

import com.hi.commonlib.utils.DeviceUtils

/**
 * 请求拦截器，这里可以在请求的时候统一加一些header以及做一些其它的工作
 */
class RequestInterceptor: u{

    override fun intercept(chain: u.a): ac {
        // Product-Name is always the fixed string HiReader, while User-Agent comes from
        // DeviceUtils.
        val request = chain.a().e().b("User-Agent")
                .b("User-Agent", DeviceUtils.getDefaultUserAgent()).b("Product-Name", "HiReader").a()
        return chain.a(request)
    }
}
