/*
 * Drives the login screen: it checks input, runs a 30-second resend countdown for SMS codes,
 * fetches and decodes an image captcha, and logs in either by phone and SMS code or as a tourist
 * from device identifiers. Both login paths share one chain: the token is saved through
 * UserManager, a signed user-info request follows, the user is saved on an IO thread, and
 * loginSuccess reaches the view on the main thread. Every subscription goes to addSubscription,
 * and results reach the view only through the nullable mRootView.
 */
package com.cynezo.hi.read.presenter

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.Base64Util
import com.hi.commonlib.utils.DeviceUtils
import com.hi.commonlib.utils.RegexUtil
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.ToastUtil
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.contract.LoginContract
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class HRLoginPresenter : BasePresenter<LoginContract.View>(), LoginContract.Presenter {

    /**
     * Holds the most recent countdown; each valid requestMessageCode call replaces it, and it
     * stays null until the first one.
     */
    var verifyCodeTimeDispose: Disposable? = null //用于控制验证码时间间隔变量

    // 获取手机验证码
    override fun requestMessageCode(phone: String, captcha: String, key: String) {
        // An invalid number returns here, so neither the countdown nor the SMS request starts.
        if (!RegexUtil.isMobileExact(phone)) {
            ToastUtil.showShortToast("请输入正确手机号码！")
            return
        }
        //倒计时
        verifyCodeTimeDispose = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(30)
                .map { 30L - it }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { mRootView?.refreshMsgStateStart() }
                .subscribe({ seconds -> mRootView?.refreshMsgStateTime(seconds) }, {}, {
                    // interval emits 0 to 29, so the view sees 30, 29, … 1, one per second; after
                    // the thirtieth value take completes and this resets the state, while errors
                    // are ignored.
                    mRootView?.refreshMsgStateCompleted()
                })

        // The countdown starts before and apart from the SMS request, so it keeps running even
        // when getMsgCodeError is reported.
        addSubscription(verifyCodeTimeDispose!!)
        val observer = RetrofitManager.defaultService().getMessageCode(phone, captcha, key, "login")
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer(error = {
                    mRootView?.getMsgCodeError(it)
                }))
        addSubscription(observer)
    }

    /**
     * Returns null until a valid phone number has started a countdown.
     */
    override fun getVerifyTimeDisposable(): Disposable? {
        return verifyCodeTimeDispose
    }

    // 手机号码短信登录
    override fun loginWithMessageCode(phone: String, verifyCode: String) {
        if (!RegexUtil.isMobileExact(phone)) {
            ToastUtil.showShortToast("请输入正确的手机号")
            return
        }
        // Both checks run before any network call, so bad input never reaches the server.
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showShortToast("请输入验证码")
            return
        }
        val observer = RetrofitManager.defaultService()
                .loginWithMessageCode(UserManager.getTouristId(), phone, verifyCode)
                .flatMap { token ->
                    //获取个人信息
                    token.let {
                        // The token is saved before the user-info request, so it stays stored even
                        // if that request fails.
                        UserManager.saveTokenInfo(it)
                    }
                    val stamp = SecretUtil.stamp()
                    // The same stamp is signed into the user-info URL and sent as a parameter, so
                    // both must come from this one call.
                    val sign = SecretUtil.sign("https://reader.example/hi_reader/v1/user/info?stamp=$stamp")
                    RetrofitManager.defaultService().getUserInfo(token.access_token, stamp, sign)
                }.subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .doOnNext { user -> UserManager.saveUserInfo(user) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(consumer {
                    // Runs on the main thread, and only after saveUserInfo has finished on the IO
                    // thread.
                    mRootView?.loginSuccess()
                })
        addSubscription(observer)
    }

    // 获取图片验证码
    override fun getImgVerifyCode() {
        val observer = RetrofitManager.defaultService()
                .getImgVerifyCode()
                .map { verifyImg ->
                    val imgBase64 = verifyImg.image_content!!.substring(23)
                    // The first 23 characters of image_content are dropped and the rest is
                    // Base64-decoded; a null image_content makes the !! throw inside map.
                    val decode = Base64Util.decode(imgBase64)
                    // The bitmap is set on the same object that is passed on to showVerifyImg.
                    verifyImg.image = BitmapFactory.decodeByteArray(decode, 0, decode.size)
                    verifyImg
                }.compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer {
                    mRootView?.showVerifyImg(it)
                })
        addSubscription(observer)
    }

    // 游客登录
    override fun getTouristToken(context: Context) {
        val mac = DeviceUtils.getMachineHardwareAddress()
        val imei = DeviceUtils.getIMEI(context)
        val androidId = DeviceUtils.getAndroidID(context)
        // Builds a 15-character string, "35" followed by 13 digits, each one a Build field's
        // length modulo 10: a 12-character BOARD adds 2, a 5-character BRAND adds 5. Since the
        // string comes first, each + appends a digit rather than summing.
        val boardCode =
                "35" + Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.CPU_ABI.length % 10 + Build.DEVICE.length % 10 + Build.DISPLAY.length % 10 + Build.HOST.length % 10 + Build.ID.length % 10 + Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10 + Build.TAGS.length % 10 + Build.TYPE.length % 10 + Build.USER.length % 10
        val observer = RetrofitManager.defaultService()
                .touristLoginToken(mac, imei, androidId, boardCode)
                .flatMap { token ->
                    //获取个人信息
                    token.let {
                        UserManager.saveTokenInfo(it)
                    }
                    val stamp = SecretUtil.stamp()
                    val sign = SecretUtil.sign("https://reader.example/hi_reader/v1/user/info?stamp=$stamp")
                    RetrofitManager.defaultService().getUserInfo(token.access_token, stamp, sign)
                }.subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .doOnNext { user ->
                    UserManager.saveUserInfo(user)
                    // Unlike the SMS path, this also stores user_id as the tourist id;
                    // loginWithMessageCode sends UserManager.getTouristId with its request.
                    UserManager.saveTouristId(user.user_id)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(consumer {
                    mRootView?.loginSuccess()
                })
        addSubscription(observer)
    }
}
