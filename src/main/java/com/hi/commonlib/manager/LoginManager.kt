/*
 * Starts social logins. A single WeChat API handle is created lazily and kept for install checks
 * and auth requests. For QQ, an SDK instance is requested on each call, and login is started only
 * when its session is not valid.
 */
package com.hi.commonlib.manager

import android.app.Activity
import android.widget.Toast

import com.hi.commonlib.BaseApplication
import com.hi.commonlib.R
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent

object LoginManager {
    private var wxapi: IWXAPI? = null

    //微信api检测
    fun isWeiXinAppInstall(): Boolean {
        // Shares the same cached handle with getWxApi, so whichever method is called first creates
        // it.
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(BaseApplication.appContext, "YOUR_WECHAT_APP_ID")
        }
        // When WeChat is missing, a short toast is shown before returning false, so callers need
        // not show their own message.
        return if (wxapi!!.isWXAppInstalled) {
            true
        } else {
            Toast.makeText(BaseApplication.appContext, R.string.no_install_wx, Toast.LENGTH_SHORT)
                    .show()
            false
        }
    }

    //获取微信api
    fun getWxApi(): IWXAPI {
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(BaseApplication.appContext, "YOUR_WECHAT_APP_ID")
        }
        return wxapi!!
    }

    //微信登录
    fun wxLogin() {
        // Returns without sending anything when the check fails; the check has already shown the
        // toast.
        if (!isWeiXinAppInstall()) {
            return
        }
        val api = getWxApi()
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wx_state"
        api.sendReq(req)
    }

    //获取qq api
    fun getTencentApi(): Tencent {
        // Unlike wxapi, nothing is stored here; each call asks createInstance again.
        return Tencent
                .createInstance("YOUR_QQ_APP_ID", BaseApplication.appContext)
    }

    //qq登录
    fun qqLogin(activity: Activity, listener: IUiListener) {
        val tencent = getTencentApi()
        // When the session is still valid, nothing happens and the listener is never called.
        if (!tencent.isSessionValid) {
            tencent.login(activity, "get_user_info", listener)
        }
    }

}
