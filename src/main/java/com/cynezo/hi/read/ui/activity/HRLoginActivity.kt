/*
 * Login screen that forwards each user action to HRLoginPresenter and renders its callbacks. Phone
 * login takes two steps: the presenter supplies a captcha image and key, that key goes back with
 * the phone number and captcha when the SMS code is requested, and the SMS code then logs in.
 * During the SMS request the presenter drives the button through start, countdown ticks and
 * completion. Guest, QQ and WeChat logins are started from here as well, and loginSuccess opens
 * the main screen and closes this one.
 */
package com.cynezo.hi.read.ui.activity

import android.view.View
import com.hi.commonlib.base.BaseActivity
import com.hi.commonlib.manager.LoginManager
import com.hi.commonlib.rx.switchPageToWithFinish
import com.hi.commonlib.utils.ToastUtil
import com.cynezo.hi.read.R
import com.cynezo.hi.read.contract.LoginContract
import com.cynezo.hi.read.entity.HRError
import com.cynezo.hi.read.entity.VerifyImg
import com.cynezo.hi.read.login.QQRespHandle
import com.cynezo.hi.read.presenter.HRLoginPresenter
import kotlinx.android.synthetic.main.activity_login.*

/**
 * 登录：手机号 + 图形验证码 + 短信验证码，游客、QQ、微信
 */
class HRLoginActivity : BaseActivity(), LoginContract.View, View.OnClickListener {

    // Created on first use; attachView in initActivity comes before any presenter call, and
    // detachView in onDestroy releases it.
    private val mPresenter: LoginContract.Presenter by lazy { HRLoginPresenter() }

    // 当前图形验证码的key，获取短信验证码时随验证码一起提交
    var mVerifyKey: String? = null

    override fun initActivity() {
        mPresenter.attachView(this)
        tv_common_green_title.text = "登录"
        iv_title_back.visibility = View.VISIBLE
        iv_title_back.setOnClickListener { finish() }
        iv_img_code.setOnClickListener(this)
        tv_get_msg_code.setOnClickListener(this)
        tv_login.setOnClickListener(this)
        tv_tourist_login.setOnClickListener(this)
        tv_qq_login.setOnClickListener(this)
        tv_wx_login.setOnClickListener(this)
        // Loads the first captcha so its key is ready before the SMS request.
        mPresenter.getImgVerifyCode()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_img_code -> mPresenter.getImgVerifyCode()
            // A null key is sent as an empty string when no captcha has loaded yet.
            R.id.tv_get_msg_code -> mPresenter.requestMessageCode(et_phone.text.toString(), et_img_code.text.toString(), mVerifyKey ?: "")
            R.id.tv_login -> mPresenter.loginWithMessageCode(et_phone.text.toString(), et_msg_code.text.toString())
            R.id.tv_tourist_login -> mPresenter.getTouristToken(this)
            R.id.tv_qq_login -> LoginManager.qqLogin(this, QQRespHandle.handleQQResp(this))
            R.id.tv_wx_login -> LoginManager.wxLogin()
        }
    }

    override fun showVerifyImg(verifyImg: VerifyImg) {
        mVerifyKey = verifyImg.key
        iv_img_code.setImageBitmap(verifyImg.image)
    }

    // Disabling blocks repeat requests until refreshMsgStateCompleted enables the button again.
    override fun refreshMsgStateStart() {
        tv_get_msg_code.isEnabled = false
    }

    override fun refreshMsgStateTime(time: Long) {
        tv_get_msg_code.text = "${time}s"
    }

    override fun refreshMsgStateCompleted() {
        tv_get_msg_code.isEnabled = true
        tv_get_msg_code.text = "获取验证码"
    }

    override fun getMsgCodeError(error: HRError) {
        // 发送失败：停止倒计时，图形验证码已用过，换一张
        ToastUtil.showShortToast(error.msg.toString())
        mPresenter.getVerifyTimeDisposable()?.dispose()
        refreshMsgStateCompleted()
        mPresenter.getImgVerifyCode()
    }

    override fun loginSuccess() {
        switchPageToWithFinish(HRMainActivity::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
