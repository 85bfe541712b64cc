/*
 * Keeps the signed-in user, the token, a tourist id, first-use times and a location under fixed
 * keys in SPUtil. User and HRToken are saved as their toString text and parsed back with JsonUtil
 * on every read, since nothing is cached in this object. Login state rests only on the user string
 * being non-empty, and isTokenExpired builds on that check. clearUserInfo blanks the user and
 * token strings, which returns the getters and checks to their signed-out results.
 */
package com.cynezo.hi.read.common

import android.text.TextUtils
import com.hi.commonlib.utils.JsonUtil
import com.hi.commonlib.utils.SPUtil
import com.hi.commonlib.utils.SecretUtil
import com.cynezo.hi.read.entity.HRToken
import com.cynezo.hi.read.entity.User
import java.text.SimpleDateFormat
import java.util.Locale

object UserManager {
    /**
     * Storage keys; renaming one leaves values already saved under the old key unread.
     */
    private const val TOKEN_INFO = "token_info"
    private const val USER_INFO = "user_info"
    private const val TOURIST_ID = "tourist_id"
    private const val USER_FIRST_ENTER = "user_first_enter"
    private const val USER_FIRST_READ = "user_first_read"
    private const val USER_FIRST_OPEN_HOMEPAGE = "user_first_open_homepage"
    private const val USER_LOCATION = "user_location"

    /**
     * 获取用户信息
     */
    val localUser: User?
        @JvmName("localUser")
        get() = run {
            val userInfo = getUserInfo()
            // TextUtils.isEmpty is true for null as well as empty text, so the !! below is reached
            // only with real text.
            if (TextUtils.isEmpty(userInfo)) null else {
                JsonUtil.json2Bean(userInfo!!, User::class.java)
            }
        }

    fun getLocalUser() = localUser

    /**
     * 获取token的信息
     */
    val localToken: HRToken?
        @JvmName("localToken")
        get() = run {
        val tokenInfo = getTokenInfo()
        if(TextUtils.isEmpty(tokenInfo)) null else{
            JsonUtil.json2Bean(tokenInfo!!,HRToken::class.java)
        }
    }

    fun getLocalToken() = localToken

    fun saveTokenInfo(hrToken: HRToken) {
        // localToken parses this text through JsonUtil, so HRToken.toString must give JSON that
        // maps back to HRToken.
        SPUtil.putString(TOKEN_INFO, hrToken.toString())
    }

    /**
     * 获取存储的token
     */
    fun getTokenInfo() = SPUtil.getString(TOKEN_INFO)

    /**
     * 保存游客Id
     */
    fun saveTouristId(touristId: Int) {
        // clearUserInfo does not touch this key, so the tourist id outlives a sign-out.
        SPUtil.putInt(TOURIST_ID, touristId)
    }

    /**
     * 获取游客Id
     */
    fun getTouristId() = SPUtil.getInt(TOURIST_ID)

    /**
     * 保存用户信息
     */
    fun saveUserInfo(user: User) {
        SPUtil.putString(USER_INFO, user.toString())
    }

    /**
     * 获取存储的用户信息
     */
    fun getUserInfo() = SPUtil.getString(USER_INFO)
    /**
     * 保存用户首次进入APP的时间
     */
    fun saveUserFirstEnter(date: String) {
        SPUtil.putString(USER_FIRST_ENTER, date)
    }
    /**
     * 获取用户首次进入APP的时间
     */
    fun getUserFirstEnter()= SPUtil.getString(USER_FIRST_ENTER)

    /**
     * 保存用户首次阅读的时间
     */
    fun saveUserFirstRead(date: String) {
        SPUtil.putString(USER_FIRST_READ, date)
    }

    /**
     * 获取用户首次阅读的时间
     */
    fun getUserFirstRead()= SPUtil.getString(USER_FIRST_READ)

    /**
     * 保存用户首次进入首页的时间
     */
    fun saveUserFirstOpenHomepage(date: String) {
        SPUtil.putString(USER_FIRST_OPEN_HOMEPAGE, date)
    }

    /**
     * 获取用户首次进入首页的时间
     */
    fun getUserFirstOpenHomepage() = SPUtil.getString(USER_FIRST_OPEN_HOMEPAGE)

    val userFirstOpenHomepage: String?
        @JvmName("userFirstOpenHomepage") get() = getUserFirstOpenHomepage()

    fun saveUserLocation(location: String) {
        SPUtil.putString(USER_LOCATION, location)
    }

    /**
     * 获取用户位置信息
     */
    fun getUserLocation() = SPUtil.getString(USER_LOCATION, "")

    val userLocation: String
        @JvmName("userLocation") get() = getUserLocation()

    /**
     * 判断是否登录
     */
    fun isOnLoginState(): Boolean {
        // A stored token with no user string still counts as signed out.
        return !TextUtils.isEmpty(getUserInfo())
    }

    val isOnLoginState: Boolean
        @JvmName("onLoginState") get() = isOnLoginState()

    val isTokenExpired: Boolean
        @JvmName("tokenExpired") get() = isTokenExpired()

    /**
     * 判断用户的token是否过期
     * @return true过期，false未过期
     */
    fun isTokenExpired(): Boolean {
        val currentTime= SecretUtil.stamp()
        // expires_in must match this pattern exactly, or parse throws. It is read in the device's
        // default time zone. With no stored token there is nothing to expire, so this gives false.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return if (isOnLoginState()) {
            val localToken = getLocalToken()
            // A missing token or null expires_in leaves through the Elvis return with false.
            val date = sdf.parse(localToken?.expires_in ?: return false)
            // Integer division drops the milliseconds, and equality counts as expired: an expiry
            // of 90_500 ms gives 90, so a stamp of 90 already returns true.
            currentTime>=date.time/1000
        } else{
            false
        }
    }

    /**
     * 清空用户信息
     */
    fun clearUserInfo() {
        // Empty strings read like absent ones, so localUser and localToken become null and
        // isOnLoginState false.
        SPUtil.putString(USER_INFO, "")
        SPUtil.putString(TOKEN_INFO, "")
    }

}
