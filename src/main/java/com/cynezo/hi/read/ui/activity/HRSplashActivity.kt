/*
 * Runs the app's launch screen, where the app starts up, may show a splash ad and then opens the
 * main or login page. initActivity attaches the presenter, sets up the file directories and app
 * through it, and registers the WeChat API. The home and login switches each request an ad and
 * post a 5-second fallback navigation. Ad callbacks can navigate sooner through onADDismissed, and
 * the isSwitchPage flag keeps the two paths from both opening a page. On first launch, permissions
 * are requested and a channel picker is shown instead of the ad and timer.
 */
package com.cynezo.hi.read.ui.activity

import android.Manifest
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.hi.commonlib.base.BaseActivity
import com.hi.commonlib.rx.switchPageToWithFinish
import com.hi.commonlib.utils.FileUtil
import com.hi.commonlib.utils.SecretUtil
import com.orhanobut.logger.Logger
import com.qq.e.comm.util.AdError
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.cynezo.adlib.AdBean
import com.cynezo.adlib.CommSplashADListener
import com.cynezo.adlib.HRADManager
import com.cynezo.hi.read.R
import com.cynezo.hi.read.common.SettingManager
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.contract.SplashContract
import com.cynezo.hi.read.entity.ADModel
import com.cynezo.hi.read.presenter.HRSplashPresenter
import kotlinx.android.synthetic.main.activity_splash.*

class HRSplashActivity : BaseActivity(), SplashContract.View, CommSplashADListener {

    // Set to true only when a 5-second fallback post runs, so an ad dismissal that arrives later
    // opens no second page.
    private var isSwitchPage = false
    // Post id taken from the server's ad model, which splashAdRespondedNotify sends with each
    // reported ad response.
    private var mAdPostId: String? = null
    private val mPresenter: SplashContract.Presenter by lazy { HRSplashPresenter() }
    // Holds the 5-second fallback posts; onADDismissed clears them when the ad ends first, and
    // onDestroy when the screen goes.
    private val mHandler = Handler()
    // Used both for the isGranted checks before loading an ad and for the first-launch permission
    // request.
    private val mRxPermissions = RxPermissions(this)


    override fun initActivity() {
        // The presenter is attached before initApp runs, so it already holds this view when the
        // init work starts.
        mPresenter.attachView(this)
        initFileDirAndApp()
        registerWeChat()
    }

    private fun registerWeChat() {
        val wxApi = WXAPIFactory.createWXAPI(this, null)
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER")
    }

    /**
     * 初始化文件目录和应用
     */
    private fun initFileDirAndApp() {
        FileUtil.initFileDir()
        mPresenter.initApp(this)
    }

    /**
     * 获取启动页广告
     */
    private fun fetchSplashAD() {
        mPresenter.loadSplashADInfo()
    }

    /**
     * 显示启动页广告
     */
    override fun showSplashAD(adModel: ADModel) {
        // Without an ad nothing is fetched, and the page switch then waits for the 5-second post.
        if (adModel.has_ad) {
            mAdPostId = adModel.ad?.postid
            // The server's ad settings are used only if both permissions are granted; otherwise a
            // fixed built-in bean is passed to the ad manager.
            if(mRxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE) && mRxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                val bean = AdBean(adModel.ad?.appid, adModel.ad?.appname, adModel.ad?.gateway, adModel.ad?.postid, adModel.ad?.type)
                HRADManager.fetchSplashAD(bean, this, fl_ad_container, this)
            } else {
                val bean = AdBean("AD_APP_ID_PLACEHOLDER", "嗨阅读_android", "Toutiao", "AD_POST_ID_PLACEHOLDER", "splash")
                HRADManager.fetchSplashAD(bean, this, fl_ad_container, this)
            }
        }
    }

    /**
     * 跳转首页
     */
    override fun switchHomePage() {
        // An empty first-enter record marks a first launch. The guidance is shown once the
        // permission request emits, whatever the grant result.
        if (TextUtils.isEmpty(UserManager.getUserFirstEnter())) {
            val disposable = mRxPermissions.request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe { _ ->
                        showGuidance()
                    }
            addSubscription(disposable)
        } else {
            // Returning users never see the channel picker; they get the ad and the timed switch.
            lyt_select_channel.visibility = View.GONE
            //跳转到首页
            fetchSplashAD()
            // The flag is set before navigating, so an onADDismissed that comes after this post
            // does nothing.
            mHandler.postDelayed({
                isSwitchPage = true
                switchPageToWithFinish(this@HRSplashActivity, HRMainActivity::class.java)
            }, 5000)
        }
    }

    // Each of the three click paths opens the main page and saves a timestamp as the first-enter
    // record, so the next launch takes the ad path. The man and woman choices also store the
    // reading preference, both locally and through the presenter.
    private fun showGuidance() {
        lyt_select_channel.visibility = View.VISIBLE
        tv_jump.setOnClickListener {
            switchPageToWithFinish(this@HRSplashActivity, HRMainActivity::class.java)
            UserManager.saveUserFirstEnter(SecretUtil.stamp().toString())
        }
        img_man.setOnClickListener {
            switchPageToWithFinish(this, HRMainActivity::class.java)
            mPresenter.setReadFavor(SettingManager.DEFAULT_READ_FAVOUR_MAN_CHANNEL_SETTING)
            SettingManager.setReadFavourSetting(SettingManager.DEFAULT_READ_FAVOUR_MAN_CHANNEL_SETTING)
            UserManager.saveUserFirstEnter(SecretUtil.stamp().toString())

        }
        img_woman.setOnClickListener {
            switchPageToWithFinish(this, HRMainActivity::class.java)
            mPresenter.setReadFavor(SettingManager.DEFAULT_READ_FAVOUR_WOMAN_CHANNEL_SETTING)
            SettingManager.setReadFavourSetting(SettingManager.DEFAULT_READ_FAVOUR_WOMAN_CHANNEL_SETTING)
            UserManager.saveUserFirstEnter(SecretUtil.stamp().toString())
        }
    }

    override fun changeReadFavor() {

    }

    /**
     * 跳转登录页
     */
    override fun switchLoginPage() {
        fetchSplashAD()
        mHandler.postDelayed({
            isSwitchPage = true
            switchPageToWithFinish(this@HRSplashActivity, HRLoginActivity::class.java)
        }, 5000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending 5-second post, so no page is started after this activity is gone.
        mHandler.removeCallbacksAndMessages(null)
        mPresenter.detachView()
    }

    /**
     * 重写该方法，禁用返回键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consuming Back and Home keeps the user on the splash until the ad or the timer moves on.
        return if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            true// 禁用返回键
        } else super.onKeyDown(keyCode, event)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun onADPresent() {}

    override fun onADClicked() {
        splashAdRespondedNotify("clicked", "Tencent")
    }

    // A null ad is ignored, and the 5-second fallback then does the navigation.
    override fun onSplashAdLoad(ad: TTSplashAd?) {
        if (ad == null) {
            return
        }
        //获取SplashView
        val view = ad.splashView
        // The container is cleared first, so only one splash view is ever shown in it.
        fl_ad_container.removeAllViews()
        //把SplashView 添加到ViewGroup中
        fl_ad_container.addView(view)
        //设置开屏广告交互监听
        ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                splashAdRespondedNotify("clicked", "Toutiao")
            }

            override fun onAdShow(view: View, type: Int) {
                splashAdRespondedNotify("exposure", "Toutiao")
            }

            // Both skip and time-over count as a dismissal and navigate through onADDismissed.
            override fun onAdSkip() {
                onADDismissed()
            }

            override fun onAdTimeOver() {
                onADDismissed()
            }
        })
    }

    override fun onADTick(millisUntilFinished: Long) {

    }

    override fun onADExposure() {
        splashAdRespondedNotify("exposure", "Tencent")
    }

    // Runs only if the fallback has not fired yet, and removes the pending post so it cannot fire
    // as well. The target page depends on the login state here, while the fallback's target is
    // fixed by whichever switch method posted it.
    override fun onADDismissed() {
        if (!isSwitchPage) {
            mHandler.removeCallbacksAndMessages(null)
            if (UserManager.isOnLoginState()) {
                switchPageToWithFinish(this, HRMainActivity::class.java)
            } else {
                switchPageToWithFinish(this, HRLoginActivity::class.java)
            }
        }
    }

    // A missing ad is only logged; the pending fallback post still handles navigation.
    override fun onNoAD(error: AdError?) {
        val errorMsg = error?.errorMsg ?: "加载广告出现错误"
        Logger.e(errorMsg)
    }

    override fun onTimeout() {

    }

    override fun onError(code: Int, message: String?) {
        Logger.i("$code --------------   $message")
    }

    // Each response is reported twice: as an analytics event with behavior, position and gateway,
    // and to the presenter with the post id, "splash" and op. The op value is "clicked" or
    // "exposure".
    private fun splashAdRespondedNotify(op: String, gateway: String) {
        val paramMap = mutableMapOf<String, String>("behavior" to op, "position" to "HRSplashActivity", "gateway" to gateway)
        MobclickAgent.onEvent(this, "hr_ssp_ad", paramMap)
        mPresenter.splashAdResponded(mAdPostId!!, "splash", op)
    }
}
