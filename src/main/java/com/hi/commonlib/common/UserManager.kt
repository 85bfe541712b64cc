/*
 * Stores and reads the signed-in user, the auth token, a tourist id and three first-use date
 * strings as key/value preferences through SPUtil. The user and the token are saved with
 * toString() and read back by parsing JSON with JsonUtil. Login state depends only on a non-empty
 * stored user string, and token expiry is checked only while logged in. Clearing writes empty
 * strings, which the readers treat as absent.
 */
package com.hi.commonlib.common

import android.text.TextUtils
import com.hi.commonlib.entity.HRToken
import com.hi.commonlib.entity.User
import com.hi.commonlib.utils.JsonUtil
import com.hi.commonlib.utils.SPUtil
import com.hi.commonlib.utils.SecretUtil
import java.text.SimpleDateFormat
import java.util.Locale

object UserManager {
    private const val TOKEN_INFO = "token_info"
    private const val TOURIST_ID = "tourist_id"
    private const val USER_FIRST_ENTER = "user_first_enter"
    private const val USER_FIRST_READ = "user_first_read"
    private const val USER_FIRST_OPEN_HOMEPAGE = "user_first_open_homepage"
    private const val USER_INFO = "user_info"

    val localUser: User? = null
        get() = if (field == null) {
            val json = getUserInfo()
            if (TextUtils.isEmpty(json)) {
                null
            } else {
                JsonUtil.json2Bean(json!!, User::class.java)
            }
        } else {
            field
        }

    /**
     * This works the same way as localUser, but for the token. Because each read parses again, a
     * token saved with saveTokenInfo is visible at once.
     */
    val localToken: HRToken? = null
        get() {
            if (field == null) {
                val json = getTokenInfo()
                return if (TextUtils.isEmpty(json)) {
                    null
                } else {
                    JsonUtil.json2Bean(json!!, HRToken::class.java)
                }
            } else {
                return field
            }
        }

    fun saveTokenInfo(hrToken: HRToken) {
        SPUtil.putString(TOKEN_INFO, hrToken.toString())
    }

    fun getTokenInfo() = SPUtil.getString(TOKEN_INFO)

    fun saveTouristId(id: Int) {
        SPUtil.putInt(TOURIST_ID, id)
    }

    fun getTouristId() = SPUtil.getInt(TOURIST_ID)

    fun saveUserInfo(user: User) {
        SPUtil.putString(USER_INFO, user.toString())
    }

    fun getUserInfo() = SPUtil.getString(USER_INFO)

    fun saveUserFirstEnter(date: String) {
        SPUtil.putString(USER_FIRST_ENTER, date)
    }

    fun getUserFirstEnter() = SPUtil.getString(USER_FIRST_ENTER)

    fun saveUserFirstRead(date: String) {
        SPUtil.putString(USER_FIRST_READ, date)
    }

    fun getUserFirstRead() = SPUtil.getString(USER_FIRST_READ)

    fun saveUserFirstOpenHomepage(date: String) {
        SPUtil.putString(USER_FIRST_OPEN_HOMEPAGE, date)
    }

    fun getUserFirstOpenHomepage() = SPUtil.getString(USER_FIRST_OPEN_HOMEPAGE)

    /**
     * This checks only the stored user string, not the token. A user who is still stored with an
     * empty token counts as logged in.
     */
    fun isOnLoginState() = !TextUtils.isEmpty(getUserInfo())

    /**
     * Returns false when logged out or when no token is stored. The stored expiry is parsed in the
     * device's default locale and compared in seconds: a parsed time of 1_700_000_000_000 ms
     * compares as 1_700_000_000.
     */
    fun isTokenExpired(): Boolean {
        val currentTime = SecretUtil.stamp()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return if (isOnLoginState()) {
            // The bare return exits isTokenExpired itself with false when no token parses, so a
            // missing token never counts as expired.
            val expiredTime = localToken?.expires_in ?: return false
            val expired = sdf.parse(expiredTime)
            currentTime >= expired.time / 1000
        } else {
            false
        }
    }

    /**
     * Empty strings make isOnLoginState false and make both localUser and localToken return null.
     * The tourist id and the first-use dates are kept.
     */
    fun clearUserInfo() {
        SPUtil.putString(USER_INFO, "")
        SPUtil.putString(TOKEN_INFO, "")
    }

}
