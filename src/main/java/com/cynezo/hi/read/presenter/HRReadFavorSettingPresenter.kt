/*
 * Reads and updates the user's reading preference through the API, with both calls authenticated
 * by the stored access token. getReadFavor wraps the fetch in a loading indicator and passes the
 * result to the view. setReadFavor sends the chosen id and, on success, tells the view to refresh
 * through changeReadFavor.
 */
package com.cynezo.hi.read.presenter

import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.ToastUtil
import com.hi.commonlib.utils.TransformUtils
import com.orhanobut.logger.Logger
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.contract.ReadFavorSettingContract
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer

class HRReadFavorSettingPresenter : BasePresenter<ReadFavorSettingContract.View>(), ReadFavorSettingContract.Presenter
{
    override fun getReadFavor() {
        // dismissLoading is called from both the failure and the success callback below.
        mRootView?.showLoading()
        RetrofitManager.defaultService()
            .getUserReadingPreference(UserManager.getLocalToken()!!.access_token)
            .compose(TransformUtils.defaultSchedulers())
            .subscribeWith(consumer({
                // Loading must end on failure too, or the indicator would stay visible.
                mRootView?.dismissLoading()
            }) {
                mRootView?.dismissLoading()
                mRootView?.showReadFavor(it)
            })
            .run { addSubscription(this) }
    }

    // No loading indicator is shown here. A failure is logged and toasted with the server's msg,
    // and the view is told to change only on success.
    override fun setReadFavor(id: Int)
    {
        RetrofitManager.defaultService()
            .setUserReadingPreference(UserManager.getLocalToken()!!.access_token, id)
            .compose(TransformUtils.defaultSchedulers())
            .subscribeWith(consumer({
                Logger.i("设置失败: " + it.msg)
                ToastUtil.showShortToast("设置失败: " + it.msg)
            },{

            },{
                Logger.i("用户阅读偏好设置成功")
                ToastUtil.showShortToast("设置成功")
                mRootView?.changeReadFavor()
            }))
            .run { addSubscription(this) }
    }
}
