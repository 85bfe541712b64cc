package com.hi.commonlib.network

import android.support.annotation.NonNull
import c.c_2
import c.d_2
import c.u
import c.x
import com.hi.commonlib.BaseApplication
import com.hi.commonlib.utils.NetUtil
import java.io.File
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络请求管理
 */
object RetrofitManager {
    private var sOkHttpClient: x? = null
    /**
     * 60 * 60 * 24 * 2 = 172800 seconds, i.e. two days; also reused in the offline response
     * header.
     */
    private var CACHE_STALE_SEC: Long = (60 * 60 * 24 * 2).toLong()  //时效性2天
    private var CACHE_CONTROL_CACHE = "only-if-cached, max-stale=" + CACHE_STALE_SEC //本地缓存
    private var CACHE_CONTROL_AGE = "max-age=0" // 网络缓存

    @NonNull private fun getCacheControl(): String =
            if (NetUtil.isNetworkAvailable()) CACHE_CONTROL_AGE else CACHE_CONTROL_CACHE

    /**
     * 云端响应头拦截器，用来配置缓存策略
     */
    private val mRewriteCacheControlInterceptor = u { chain ->
        var req = chain.a()
        if (!NetUtil.isNetworkAvailable()) {
            req = req.e().a(d_2.b).a()
        }
        val originalResponse = chain.a(req)
        if (NetUtil.isNetworkAvailable()) {
            val header = req.f().toString()
            originalResponse.i()
                    .a("Cache-Control", header)
                    .b("Pragma")
                    .a()
        } else {
            // When offline, the response header allows stale entries up to 172800 seconds (two
            // days).
            originalResponse.i()
                    .a("Cache-Control", "public, only-if-cached, max-stale=$CACHE_STALE_SEC")
                    .b("Pragma")
                    .a()
        }
    }

    /**
     * 日志拦截器，当前未添加到客户端
     */
    private val mLoggingInterceptor = u { chain ->
        val request = chain.a()
        val t1 = System.nanoTime()
        val url = request.a().h()
        if (url.contains("token")) {
            chain.a(request)
        } else {
            val response = chain.a(request)
            System.nanoTime()
            chain.a(request)
        }
    }
    /**
     * mBookService is built when the object is initialized and its initializer calls
     * getOkHttpClient(), so sOkHttpClient and mRewriteCacheControlInterceptor must stay declared
     * above it or they are still unset at that point.
     */
    fun defaultService(): ReaderService{
        return mBookService
    }

    //Service
    private val mBookService: ReaderService = Retrofit.Builder()
            .baseUrl("https://api.example/")
            .client(getOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ReaderService::class.java)
    private fun getOkHttpClient(): x {
        if (sOkHttpClient == null) {
            synchronized(RetrofitManager::class.java) {
                // 1024 * 1024 * 10 = 10485760 bytes (10 MiB) under cacheDir/HttpCache; the inner
                // null check stops a second thread from replacing a client already built.
                val cache = c_2(File(BaseApplication.appContext.cacheDir, "HttpCache"), 1024 * 1024 * 10.toLong())
                if (sOkHttpClient == null) {
                    sOkHttpClient = x.a_2()
                            .a(cache)
                            .a(20L, TimeUnit.SECONDS)
                            .b(20L, TimeUnit.SECONDS)
                            .c(20L, TimeUnit.SECONDS)
                            .a(mRewriteCacheControlInterceptor)
                            .a(TokenInterceptor())
                            .a(UserAgentInterceptor())
                            .a(RequestInterceptor())
                            .b(mRewriteCacheControlInterceptor)
                            .a()
                }
            }
        }
        return sOkHttpClient!!
    }


}
