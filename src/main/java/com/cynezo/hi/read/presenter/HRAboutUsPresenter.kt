/*
 * Fetches the about-us data from the default Retrofit service on the default schedulers and hands
 * the result to the view if one is attached. The subscription is registered with the base
 * presenter through addSubscription.
 */
package com.cynezo.hi.read.presenter

import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.hi.read.contract.HRAboutUsContract
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer

class HRAboutUsPresenter : BasePresenter<HRAboutUsContract.View>(), HRAboutUsContract.Presenter {
    override fun getAboutUsInfo() {
        val observer = RetrofitManager.defaultService().getHRAboutUs()
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer { us ->
                    mRootView?.showAboutUsInfo(us)
                })
        addSubscription(observer)
    }

}
