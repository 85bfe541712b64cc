/*
 * Handles QQ SDK callbacks by logging them only: errors with their message or a fallback text,
 * completion and cancel as info.
 */
package com.hi.commonlib.manager

import com.orhanobut.logger.Logger
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

class QQUiListener:IUiListener{

    override fun onError(error: UiError?) {
        Logger.e("${error?.errorMessage ?:"未知错误"}")
    }

    override fun onComplete(result: Any?) {
        Logger.i("操作完成")
    }

    override fun onCancel() {
        Logger.i("操作取消")
    }
}
