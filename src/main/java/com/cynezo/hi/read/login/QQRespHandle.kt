/*
 * Builds the listener that turns a QQ SDK login result into an app session. On completion it reads
 * access_token from the JSON response and exchanges it, along with the tourist id, for app tokens.
 * Those tokens are saved, then a signed, time-stamped profile request fetches the user, which is
 * saved too. Success finishes the login screen and opens the main screen, and failures show a
 * toast.
 */
package com.cynezo.hi.read.login

import com.hi.commonlib.base.BaseActivity
import com.hi.commonlib.common.AppManager
import com.hi.commonlib.rx.switchPageToWithFinish
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.ToastUtil
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.entity.User
import com.cynezo.hi.read.network.HRObserver
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.ui.activity.HRLoginActivity
import com.cynezo.hi.read.ui.activity.HRMainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

object QQRespHandle {
    fun handleQQResp(activity: BaseActivity): IUiListener {
        return object : IUiListener {
            override fun onCancel() {
                ToastUtil.showShortToast("取消登录")
            }

            override fun onComplete(response: Any?) {
                if (response == null) {
                    ToastUtil.showShortToast("QQ 登录失败")
                    return
                }
                // A non-null response that is not a JSONObject matches none of the branches below,
                // so nothing happens and no toast is shown.
                val jsonResponse = response as? JSONObject
                if (jsonResponse != null && jsonResponse.length() == 0) {
                    ToastUtil.showShortToast("QQ 登录失败")
                    return
                }
                if (jsonResponse != null) {
                    // A missing access_token key yields an empty string, which is still sent to
                    // the backend instead of ending the login here.
                    val accessToken = if (jsonResponse.has("access_token"))
                        jsonResponse.getString("access_token")
                    else ""
                    // flatMap runs only after the token call emits, so the token info is saved
                    // before the profile request uses its access_token.
                    RetrofitManager.defaultService()
                        .qqLoginToken(UserManager.getTouristId(), accessToken)
                        .flatMap {
                            UserManager.saveTokenInfo(it)
                            val stamp = SecretUtil.stamp()
                            // The signature covers the profile URL with the same stamp that is
                            // sent as a parameter, so both must come from this one call.
                            val signature = SecretUtil.sign("https://api.example/hi_reader/v1/user/info?stamp=$stamp")
                            RetrofitManager.defaultService().getUserInfo(it.access_token, stamp, signature)
                        }
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.io())
                        .doOnNext {
                            UserManager.saveUserInfo(it)
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HRObserver<User>() {
                            override fun onNext(t: User) {
                                activity.dismissLoading()
                                AppManager.finishActivity(HRLoginActivity::class.java)
                                activity.switchPageToWithFinish(HRMainActivity::class.java)
                            }

                            // Failures in the token exchange, the profile fetch or the save all
                            // end here, after the base observer's own handling.
                            override fun onError(e: Throwable) {
                                super.onError(e)
                                activity.dismissLoading()
                                ToastUtil.showShortToast("QQ 登录失败")
                            }
                        })
                }
            }

            /**
             * The toast text appends the error object's string form.
             */
            override fun onError(error: UiError?) {
                ToastUtil.showShortToast("QQ登录出错$error")
            }

        }
    }
}
