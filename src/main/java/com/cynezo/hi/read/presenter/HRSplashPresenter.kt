/*
 * Drives the splash screen in two ways: it sends a logged-in user straight home, or it first gets
 * a tourist token and then the tourist's profile. It also loads the splash ad, reports ad events
 * and stores a reading preference. Each request starts from RetrofitManager.defaultService and is
 * subscribed with consumer callbacks that reach the view through mRootView. Signed requests pair a
 * SecretUtil.stamp value with a SecretUtil.sign result over the request URL.
 */
package com.cynezo.hi.read.presenter

import android.content.Context
import android.text.TextUtils
import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.DeviceUtils
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.TransformUtils
import com.orhanobut.logger.Logger
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.contract.SplashContract
import com.cynezo.hi.read.entity.ADModel
import com.cynezo.hi.read.entity.HRError
import okhttp3.ResponseBody
import com.cynezo.hi.read.entity.User
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 闪屏页面实现
 */
class HRSplashPresenter:BasePresenter<SplashContract.View>(),SplashContract.Presenter {

    /**
     * 初始化APP
     * 1.从服务器上获取游客token
     * 2.更具token获取游客身份信息
     */
    override fun initApp(context: Context) {
        // A stored login skips the whole tourist sequence, so no network call is made.
        if (UserManager.isOnLoginState()){
            mRootView?.switchHomePage()
        }else{
            // The tourist token request identifies the device by hardware address, IMEI, Android
            // ID and device id, all read through DeviceUtils.
            val touristLoginToken = RetrofitManager.defaultService().touristLoginToken(DeviceUtils.getMachineHardwareAddress(),DeviceUtils.getIMEI(context)
                    ,DeviceUtils.getAndroidID(context),DeviceUtils.getDeviceId())
            //创建一个上游 Observable：
            val ob = touristLoginToken
                    //创建一个新的上游，通过token去获取游客信息
                    .flatMap{
                        // The token is saved before the user-info call, and that call sends its
                        // access_token.
                        UserManager.saveTokenInfo(it)
                        val stamp = SecretUtil.stamp()

                        // The same stamp goes into the signed URL and into the request, so the
                        // signature and the stamp argument match.
                        val sign = SecretUtil.sign("https://reader-api.example/hi_reader/v1/user/info?stamp=" + stamp)

                        RetrofitManager.defaultService().getUserInfo(it.access_token,stamp,sign)
                    }
                    //在新线程中订阅上游
                    .subscribeOn(Schedulers.newThread())
                    //切换到IO线程保存用户信息
                    .observeOn(Schedulers.io())
                    //对获取的信息进行处理
                    .doOnNext{
                        // Runs on the io scheduler set just above, so the user record and its
                        // user_id as tourist id are stored before the main-thread callback
                        // switches pages.
                        UserManager.saveUserInfo(it)
                        UserManager.saveTouristId(it.user_id)
                    }
                    //回到主线程更新UI
                    .observeOn(AndroidSchedulers.mainThread())

            //创建一个下游 Observer
            val observer = ob.subscribeWith(consumer<User> {
                // In the tourist branch, only this callback switches to the home page, so both
                // chained requests must succeed first.
                mRootView?.switchHomePage()
                Logger.d("游客身份初始化成功")
            })

            addSubscription(observer)
        }
    }

    /**
     * 获取闪屏广告信息
     */
    override fun loadSplashADInfo() {
        val observer = RetrofitManager.defaultService()
                .loadSplashADInfo()
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer<ADModel> {
                    mRootView?.showSplashAD(it)
                })

        addSubscription(observer)
    }

    /**
     * 广告出现或点击上报
     */
    override fun splashAdResponded(postId: String, from: String, op: String) {
        // An empty postId means no report is sent at all.
        if (!TextUtils.isEmpty(postId)){
            // Needs a stored token; the !! throws NullPointerException when getLocalToken returns
            // null.
            val accessToken = UserManager.getLocalToken()!!.access_token
            val stamp = SecretUtil.stamp()

            // The signed URL is built from postid, from, op and stamp. The request then sends the
            // same values plus two null arguments, with stamp turned into a string.
            val signUrl = SecretUtil.getSignUrl("https://reader-api.example/hi_reader/v1/ad/notify",
                    signInfo = mapOf(
                            Pair("postid", postId),
                            Pair("from", from),
                            Pair("op", op),
                            Pair("stamp", stamp)
                    )
            )
            val sign = SecretUtil.sign(signUrl)
            val observer = RetrofitManager.defaultService()
                    .adRespondedNotify(accessToken,postId,from,op,null,null,stamp.toString(),sign)
                    .compose(TransformUtils.defaultSchedulers())
                    .subscribeWith(consumer<ResponseBody>({
                        // Only a log line is written here, and the view is never notified about ad
                        // reports.
                        Logger.i("广告响应回调失败")
                    }))
            addSubscription(observer)
        }
    }

    /**
     * 设阅读偏好
     */
    override fun setReadFavor(id: Int) {
        val observer = RetrofitManager.defaultService()
                .setUserReadingPreference(UserManager.getLocalToken()!!.access_token,id)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer<ResponseBody>({
                    // Both callbacks passed to consumer call changeReadFavor, so the view goes on
                    // the same way on either path.
                    mRootView?.changeReadFavor()
                },{
                    mRootView?.changeReadFavor()
                }))

        addSubscription(observer)
    }
}
