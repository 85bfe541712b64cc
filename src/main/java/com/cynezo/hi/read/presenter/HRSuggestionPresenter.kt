/*
 * Checks a suggestion and a phone number locally, then submits them with the stored access token.
 * It reports the outcome by toast and moves the view to the mine page after success.
 */
package com.cynezo.hi.read.presenter

import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.RegexUtil
import com.hi.commonlib.utils.ToastUtil
import com.hi.commonlib.utils.TransformUtils
import com.orhanobut.logger.Logger
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.contract.HRSuggestionContract
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer
import okhttp3.ResponseBody

class HRSuggestionPresenter:BasePresenter<HRSuggestionContract.View>(),
        HRSuggestionContract.Presenter {
    override fun submitSuggestion(description: String,tel: String) {
        // A description that fails RegexUtil.isMin with 10 stops here with a toast and sends no
        // request.
        if (!RegexUtil.isMin(description,10)){
            ToastUtil.showShortToast("建议不得少于10个字！")
            return
        }
        // The phone number must pass isMobileExact; otherwise the same early return applies.
        if (!RegexUtil.isMobileExact(tel)){
            ToastUtil.showShortToast("请输入正确手机号码！")
            return
        }

        // Requires a stored login token, as the !! throws when getLocalToken returns null.
        val observer = RetrofitManager.defaultService()
                .addSuggestion(UserManager.getLocalToken()!!.access_token,description,tel)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer<ResponseBody>({
                    // The failure text appends it.msg from the callback's argument, in both the
                    // log and the toast.
                    Logger.i("提交失败：" + it.msg)
                    ToastUtil.showShortToast("提交失败：" + it.msg)
                },{
                    // 完成时不做处理
                },{
                    Logger.i("提交成功")
                    ToastUtil.showShortToast("提交成功")
                    // Only this callback changes pages, so the view stays put when the first
                    // callback runs.
                    mRootView?.switchMinePage()
                }))

        addSubscription(observer)
    }
}
