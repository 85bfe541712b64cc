/*
 * Receives WeChat SDK callbacks: onCreate hands its Intent to the shared API from LoginManager,
 * which then calls onReq or onResp on this activity.
 */
package com.cynezo.hi.read.wxapi

import android.app.Activity
import android.os.Bundle
import com.hi.commonlib.manager.LoginManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.cynezo.hi.read.login.WXRespHandle

/**
 * 微信SDK回调页：授权成功交给 WXRespHandle 换取 token，其余回调直接关闭
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoginManager.getWxApi().handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp) {
        // Cancelled or failed auths and any non-auth response close the screen; on success the
        // activity stays open and WXRespHandle takes the response.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WXRespHandle.handleOk(this, resp)
        } else {
            finish()
        }
    }
}
