/*
 * Shows short toasts with the application context, so no Activity is needed.
 */
package com.hi.commonlib.utils

import android.widget.Toast
import com.hi.commonlib.BaseApplication

object ToastUtil {
    fun showShortToast(msg: String) {
        Toast.makeText(BaseApplication.appContext, msg, Toast.LENGTH_SHORT).show()
    }
}
