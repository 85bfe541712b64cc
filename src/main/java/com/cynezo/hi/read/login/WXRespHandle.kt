/*
 * Completes a WeChat login from the SDK's response. The auth code is exchanged with the backend,
 * along with the tourist id, for app tokens, which are saved before a signed, time-stamped profile
 * request. Its result is saved on the io scheduler before control returns to the main thread.
 * Success finishes the login screen and opens the main screen, and failure shows a toast.
 */
package com.cynezo.hi.read.login

import android.app.Activity
import com.hi.commonlib.common.AppManager
import com.hi.commonlib.rx.switchPageToWithFinish
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.ToastUtil
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.entity.User
import com.cynezo.hi.read.network.HRObserver
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.ui.activity.HRLoginActivity
import com.cynezo.hi.read.ui.activity.HRMainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object WXRespHandle {
    fun handleOk(activity: Activity, resp: BaseResp) {
        // A response of any other type is ignored and gives no feedback.
        if (resp is SendAuth.Resp) {
            RetrofitManager.defaultService()
                .wxLoginToken(UserManager.getTouristId(), resp.code)
                .flatMap {
                    UserManager.saveTokenInfo(it)
                    val stamp = SecretUtil.stamp()
                    // The stamp and signature are made together for each request, because the
                    // signature covers the URL with that stamp.
                    val signature = SecretUtil.sign("https://api.example/hi_reader/v1/user/info?stamp=$stamp")
                    RetrofitManager.defaultService().getUserInfo(it.access_token, stamp, signature)
                }
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .doOnNext {
                    saveUserInfo(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HRObserver<User>() {
                    // Unlike the QQ flow, no loading indicator is dismissed here.
                    override fun onNext(t: User) {
                        AppManager.finishActivity(HRLoginActivity::class.java)
                        activity.switchPageToWithFinish(HRMainActivity::class.java)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ToastUtil.showShortToast("微信登录失败")
                    }
                })
        }
    }

    private fun saveUserInfo(user: User) {
        UserManager.saveUserInfo(user)
    }

}
