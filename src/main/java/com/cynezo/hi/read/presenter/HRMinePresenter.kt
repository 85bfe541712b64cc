/*
 * Loads the current user's profile with the stored access token and a stamp-signed request, saves
 * it through UserManager, then shows it; failures are only logged.
 */
package com.cynezo.hi.read.presenter

import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.TransformUtils
import com.orhanobut.logger.Logger
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.contract.MineContract
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer

class HRMinePresenter : BasePresenter<MineContract.View>(), MineContract.Presenter {

    override fun getUserInfo() {
        val stamp = SecretUtil.stamp()
        val sign = SecretUtil.sign("https://reader.example/hi_reader/v1/user/info?stamp=$stamp")
        // A token must already be stored: if getLocalToken returns null, the !! throws before any
        // request is sent.
        val subscribeWith = RetrofitManager.defaultService().getUserInfo(UserManager.getLocalToken()!!.access_token, stamp, sign)
                .compose(TransformUtils.defaultSchedulers())
                .doOnNext { t -> UserManager.saveUserInfo(t) }
                .subscribeWith(consumer(error = {
                    Logger.e("${it.msg}---${it.request_url!!}")
                }, result = {
                    mRootView?.showUserInfo(it)
                }))
        addSubscription(subscribeWith)
    }
}
