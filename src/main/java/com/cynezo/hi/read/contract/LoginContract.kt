/*
 * Declares the login contract, covering image captcha, message-code requests, login and tourist
 * token calls on a Presenter typed as IPresenter of its View.
 */
package com.cynezo.hi.read.contract

import android.content.Context
import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.HRError
import com.cynezo.hi.read.entity.VerifyImg
import io.reactivex.disposables.Disposable

/**
 * Describe :登录功能需包含方法
 */
interface LoginContract {

    interface View : BaseView{
        fun refreshMsgStateTime(time: Long)
        fun refreshMsgStateStart()
        fun refreshMsgStateCompleted()
        fun loginSuccess()
        fun showVerifyImg(verifyImg: VerifyImg)
        fun getMsgCodeError(error: HRError)
    }

    interface Presenter : IPresenter<View>{
        fun getImgVerifyCode()
        fun getTouristToken(context: Context)
        fun requestMessageCode(phone: String, captcha: String, key: String)
        fun loginWithMessageCode(phone: String, verifyCode: String)
        /**
         * The only Presenter call here that returns a value: an RxJava Disposable, or null.
         */
        fun getVerifyTimeDisposable(): Disposable?
    }
}
