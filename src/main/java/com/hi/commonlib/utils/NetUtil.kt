/*
 * Reports whether the active network is connected; having no active network counts as offline.
 */
package com.hi.commonlib.utils

import android.content.Context
import android.net.ConnectivityManager
import com.hi.commonlib.BaseApplication

object NetUtil {
    fun isNetworkAvailable(): Boolean {
        val cm = BaseApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }
}
