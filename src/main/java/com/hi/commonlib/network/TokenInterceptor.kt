/*
 * Before each request passes on, this interceptor checks whether the stored token has expired. If
 * it has, it refreshes the token with a blocking call to the refresh endpoint and saves the result
 * through UserManager. The refresh is synchronized and checks expiry again, so requests that queue
 * behind a running refresh do not repeat it. Any failure is logged and swallowed, and the
 * intercepted request always goes on as received, whether or not the refresh worked.
 */
package com.hi.commonlib.network

import android.util.Log

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import com.google.gson.Gson
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.entity.HRError
import com.hi.commonlib.entity.HRToken
import com.hi.commonlib.utils.DeviceUtils
import com.hi.commonlib.utils.SecretUtil

import java.io.IOException

class TokenInterceptor: Interceptor{

    override fun intercept(chain: Interceptor.Chain): Response {
        // The request is captured before any refresh, and it is forwarded unchanged.
        val request = chain.request()
        if(UserManager.isTokenExpired()){
            // This runs on the thread of the intercepted call, so that call waits until the
            // refresh finishes.
            refreshToken()
        }
        return chain.proceed(request)
    }

    /**
     * 刷新token信息
     */
    @Synchronized
    private fun refreshToken(){
        // A request that waited here while another refreshed finds the token fresh again.
        if(!UserManager.isTokenExpired()) return
        // With no stored local user nothing is refreshed, and the request goes on.
        val userId = UserManager.getLocalUser()?.user_id ?: return
        val stamp = SecretUtil.stamp()
        // The map holds the same id and stamp that are posted in the form below, so the signature
        // is computed over the values actually sent.
        val params = mapOf(Pair("id", userId),Pair("stamp",stamp))
        val baseUrl = "https://reader.example/hi_reader/v1/token/refresh"
        val sign = SecretUtil.sign(SecretUtil.getSignUrl(baseUrl, params))
        val formBody = FormBody.Builder()
                .add("id", userId.toString())
                .add("stamp", stamp.toString())
                .add("sign", sign.toString()).build()
        Log.i("TokenInterceptor", "刷新access_token：url = $baseUrl")
        // A separate client is used so that the refresh call does not pass back through this
        // interceptor and cannot recurse into intercept.
        val okHttpClient = okhttp3.OkHttpClient()
        val request = Request.Builder()
                .url(baseUrl)
                .post(formBody)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", DeviceUtils.getDefaultUserAgent())
                .addHeader("token", UserManager.getLocalToken()?.refresh_token?:"")
                .build()
        val call = okHttpClient.newCall(request)
        try{
            // execute is synchronous and blocks until the refresh response arrives or fails.
            val response = call.execute()
            if(response.isSuccessful){
                val responseBody = response.body()?.string()
                val hRToken: HRToken = Gson().fromJson(responseBody, HRToken::class.java)
                // The new token is stored only when the response is successful. On any other
                // outcome the old token stays in place and is still expired.
                UserManager.saveTokenInfo(hRToken)
                Log.i("TokenInterceptor", "token刷新成功：expires_id = ${hRToken.expires_in}")
            }else{
                val responseBody = response.body()?.string()
                Gson().fromJson(responseBody, HRError::class.java).error_code
                Log.e("TokenInterceptor", "token刷新失败")
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * 初始化游客身份
     */
    private fun initTouristToken(){
        val driveId = DeviceUtils.getDeviceId()
        val stamp = SecretUtil.stamp()
        val params = mapOf(Pair("drive_id", driveId),Pair("stamp",stamp))
        val baseUrl = "https://reader.example/hi_reader/v1/token/tourist"
        val sign = SecretUtil.sign(SecretUtil.getSignUrl(baseUrl, params))
        val formBody = FormBody.Builder()
                .add("drive_id", driveId.toString())
                .add("stamp", stamp.toString())
                .add("sign", sign.toString()).build()
        Log.i("TokenInterceptor", "初始化游客身份：url = https://reader.example/hi_reader/v1/token/tourist")
        val okHttpClient = okhttp3.OkHttpClient()
        val request = Request.Builder()
                .url("https://reader.example/hi_reader/v1/token/tourist")
                .post(formBody)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", DeviceUtils.getDefaultUserAgent())
                .build()
        val call = okHttpClient.newCall(request)
        try{
            val response = call.execute()
            if(response.isSuccessful){
                val responseBody = response.body()?.string()
                val hRToken: HRToken = Gson().fromJson(responseBody, HRToken::class.java)
                UserManager.saveTokenInfo(hRToken)
                Log.i("TokenInterceptor", "初始化游客身份成功：expires_id = ${hRToken.expires_in}")
            }else{
                Log.e("TokenInterceptor", "初始化游客身份失败")
            }
        }catch (e: IOException){
            e.printStackTrace()
        }
    }
}
