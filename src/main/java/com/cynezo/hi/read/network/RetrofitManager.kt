/*
 * Supplies one Retrofit service over a single shared OkHttp client that has a disk cache and
 * rewrites cache headers depending on connectivity. Application interceptors run in the order
 * added: the cache rewrite, then token, user-agent and request. The same rewrite interceptor is
 * also registered as a network interceptor, so it sees server responses before the cache stores
 * them. Connectivity is checked on every request, so offline calls are forced onto the cache while
 * online responses carry the request's own cache policy.
 */
package com.cynezo.hi.read.network

import android.support.annotation.NonNull
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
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
    private var sOkHttpClient: OkHttpClient? = null
    /**
     * 60 * 60 * 24 * 2 = 172800 seconds, i.e. two days; also reused in the offline response
     * header.
     */
    private var CACHE_STALE_SEC: Long = (60 * 60 * 24 * 2).toLong()  //时效性2天
    /**
     * only-if-cached makes OkHttp answer from the cache, or with a 504, without touching the
     * network; max-stale accepts entries up to 172800 seconds past expiry.
     */
    private var CACHE_CONTROL_CACHE = "only-if-cached, max-stale=" + CACHE_STALE_SEC //本地缓存
    /**
     * max-age=0 makes any cached entry count as stale, so the server is asked to revalidate it.
     */
    private var CACHE_CONTROL_AGE = "max-age=0" // 网络缓存

    @NonNull private fun getCacheControl(): String =
            if (NetUtil.isNetworkAvailable()) CACHE_CONTROL_AGE else CACHE_CONTROL_CACHE

    /**
     * 云端响应头拦截器，用来配置缓存策略
     */
    private val mRewriteCacheControlInterceptor = Interceptor { chain ->
        var req = chain.request()
        if (!NetUtil.isNetworkAvailable()) {
            // FORCE_CACHE combines only-if-cached with an unbounded max-stale, so any stored entry
            // is returned offline however old it is.
            req = req.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()
        }
        val originalResponse = chain.proceed(req)
        // Connectivity is checked again after the call, so the branch can differ from the check
        // above if the network changed in between.
        if (NetUtil.isNetworkAvailable()) {
            val header = req.cacheControl().toString()
            originalResponse.newBuilder()
                    .header("Cache-Control", header)
                    .removeHeader("Pragma")
                    .build()
        } else {
            // When offline, the response header allows stale entries up to 172800 seconds (two
            // days).
            originalResponse.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=$CACHE_STALE_SEC")
                    .removeHeader("Pragma")
                    .build()
        }
    }

    /**
     * 日志拦截器，当前未添加到客户端
     */
    private val mLoggingInterceptor = Interceptor { chain ->
        val request = chain.request()
        val t1 = System.nanoTime()
        val url = request.url().toString()
        if (url.contains("token")) {
            chain.proceed(request)
        } else {
            val response = chain.proceed(request)
            System.nanoTime()
            chain.proceed(request)
        }
    }
    /**
     * mBookService is built when the object is initialized and its initializer calls
     * getOkHttpClient(), so sOkHttpClient and mRewriteCacheControlInterceptor must stay declared
     * above it or they are still unset at that point.
     */
    fun defaultService(): ApiInterface{
        // Returns the same instance on every call.
        return mBookService
    }

    //Service
    private val mBookService: ApiInterface = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(getOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiInterface::class.java)
    private fun getOkHttpClient(): OkHttpClient {
        if (sOkHttpClient == null) {
            // Locks on the class object so concurrent first callers build only one client.
            synchronized(RetrofitManager::class.java) {
                // 1024 * 1024 * 10 = 10485760 bytes (10 MiB) under cacheDir/HttpCache; the inner
                // null check stops a second thread from replacing a client already built.
                val cache = Cache(File(BaseApplication.appContext.cacheDir, "HttpCache"), 1024 * 1024 * 10.toLong())
                if (sOkHttpClient == null) {
                    // Registering the rewrite interceptor as a network interceptor lets its header
                    // edits reach the cache, which sits between application and network
                    // interceptors.
                    sOkHttpClient = OkHttpClient.Builder()
                            .cache(cache)
                            .connectTimeout(20L, TimeUnit.SECONDS)
                            .readTimeout(20L, TimeUnit.SECONDS)
                            .writeTimeout(20L, TimeUnit.SECONDS)
                            .addInterceptor(mRewriteCacheControlInterceptor)
                            .addInterceptor(TokenInterceptor())
                            .addInterceptor(UserAgentInterceptor())
                            .addInterceptor(RequestInterceptor())
                            .addNetworkInterceptor(mRewriteCacheControlInterceptor)
                            .build()
                }
            }
        }
        // Non-null here because the block above assigns it on the first call.
        return sOkHttpClient!!
    }


}
