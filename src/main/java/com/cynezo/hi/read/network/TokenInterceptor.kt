/*
 * Keeps the access token current for outgoing requests. Before each request goes on, intercept
 * asks UserManager whether the stored token has expired. If it has, refreshToken posts a signed
 * form on a separate OkHttpClient and saves the returned HRToken. The request's token header is
 * then rewritten with the stored access token. Refreshes are serialized on the interceptor
 * instance, and the caller's request is sent whether or not the refresh worked. initTouristToken
 * fetches a token for the device id with the same signed-form steps.
 */
package com.cynezo.hi.read.network

import android.util.Log
import com.google.gson.Gson
import com.hi.commonlib.utils.DeviceUtils
import com.hi.commonlib.utils.SecretUtil
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.entity.HRError
import com.cynezo.hi.read.entity.HRToken
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class TokenInterceptor: Interceptor {
    // 网络请求拦截器
    override fun intercept(chain: Interceptor.Chain): Response {
        var originalRequest = chain.request()
        // Checked on every request, so whichever request first meets an expired token triggers the
        // refresh. header() replaces an existing token header instead of adding a second.
        if (UserManager.isTokenExpired) {
            // 已过期，去刷新token
            refreshToken()
            // The request was built with the old access_token; it goes on with the stored one.
            originalRequest = originalRequest.newBuilder()
                .header("token", UserManager.localToken?.access_token ?: "")
                .build()
        }
        // Sent in every case, including when the refresh saved nothing.
        return chain.proceed(originalRequest)
    }

    // 刷新token
    @Synchronized
    private fun refreshToken() {
        // A request that waited here while another refreshed finds the token fresh again.
        if (!UserManager.isTokenExpired) return
        val localUserInfo = UserManager.localUser
        // A refresh needs the stored user. Without one nothing is refreshed and the call goes on.
        if (localUserInfo == null) {
            return
        }
        // id
        val id = localUserInfo.user_id
        // 时间戳
        val stamp = SecretUtil.stamp()
        // 生成签名
        val sign = SecretUtil.sign(SecretUtil.getSignUrl("https://api.reader.example/hi_reader/v1/token/refresh", mapOf(
                Pair("id", id),
                Pair("stamp", stamp))))
        // The form repeats the id and stamp that went into the signature, next to their sign.
        val formBuilder = FormBody.Builder()
            .add("id", id.toString())
            .add("stamp", stamp.toString())
            .add("sign", sign.toString())
        val formBody = formBuilder.build()
        Log.i("TokenInterceptor", "刷新access_token：url = https://api.reader.example/hi_reader/v1/token/refresh")
        // A new client has none of this app's interceptors, so the refresh call cannot pass back
        // through intercept and start another refresh.
        val loginClient = OkHttpClient()
        // The refresh token, not the access token, goes in the token header. With no stored token
        // an empty value is sent.
        val loginRequest = Request.Builder()
            .url(REFRESH_TOKEN_URL)
            .post(formBody)
            .removeHeader("User-Agent")
            .addHeader("User-Agent", DeviceUtils.getDefaultUserAgent())
            .addHeader("token", UserManager.localToken?.refresh_token ?: "")
            .build()

        val loginCall = loginClient.newCall(loginRequest)
        // On a network failure or an unreadable answer no token is saved and the caller's request
        // still goes ahead.
        try {
            // execute() blocks the thread of the intercepted request until the refresh call
            // answers.
            val loginResponse = loginCall.execute()
            // isSuccessful holds only for codes 200 to 299; a 401, for example, takes the else
            // branch.
            if (loginResponse.isSuccessful) {
                // The body is read once as a string and parsed as HRToken. Once saved, intercept
                // takes the new access token from UserManager.
                val token = Gson().fromJson(loginResponse.body()?.string(), HRToken::class.java)
                UserManager.saveTokenInfo(token)
                Log.i("TokenInterceptor", "token刷新成功：expires_id = ${token.expires_in}")
            } else {
                // The error body is parsed as HRError, but only the failure is logged.
                Gson().fromJson(loginResponse.body()?.string(), HRError::class.java).error_code
                Log.e("TokenInterceptor", "token刷新失败")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 初始化游客身份
    private fun initTouristToken() {
        // 设备id
        val driveId: String = DeviceUtils.getDeviceId()
        // 时间戳
        val stamp = SecretUtil.stamp()
        // 生成签名
        val sign = SecretUtil.sign(SecretUtil.getSignUrl("https://api.reader.example/hi_reader/v1/token/tourist", mapOf(
            Pair("drive_id", driveId),
            Pair("stamp", stamp))))
        // Built like the refresh form, but keyed by the device id instead of a user id.
        val formBuilder = FormBody.Builder()
            .add("drive_id", driveId.toString())
            .add("stamp", stamp.toString())
            .add("sign", sign.toString())
        val formBody = formBuilder.build()
        Log.i("TokenInterceptor", "初始化游客身份：url = https://api.reader.example/hi_reader/v1/token/tourist")
        val loginClient = OkHttpClient()
        // No token header is sent: the tourist call carries only the signed device id.
        val loginRequest = Request.Builder()
            .url(TOURIST_TOKEN_URL)
            .post(formBody)
            .removeHeader("User-Agent")
            .addHeader("User-Agent", DeviceUtils.getDefaultUserAgent())
            .build()

        val loginCall = loginClient.newCall(loginRequest)
        try {
            val loginResponse = loginCall.execute()
            if (loginResponse.isSuccessful) {
                // A tourist token is stored through the same UserManager.saveTokenInfo as a
                // refreshed one.
                val token = Gson().fromJson(loginResponse.body()?.string(), HRToken::class.java)
                UserManager.saveTokenInfo(token)
                Log.i("TokenInterceptor", "初始化游客身份成功：expires_id = ${token.expires_in}")
            } else {
                Log.e("TokenInterceptor", "初始化游客身份失败")
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

}
