/*
 * Pairs a splash view, which shows an ADModel ad and switches to the home or login page, with a
 * presenter that initialises the app, loads ad info, reports ad responses and sets the read favor
 * by id.
 */
package com.cynezo.hi.read.contract

import android.content.Context
import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.ADModel

interface SplashContract {

    interface View: BaseView {
        fun switchHomePage()
        fun switchLoginPage()
        fun changeReadFavor()
        fun showSplashAD(adModel: ADModel)
    }

    interface Presenter: IPresenter<SplashContract.View> {
        fun setReadFavor(id: Int )
        fun initApp(context: Context)
        fun loadSplashADInfo()
        fun splashAdResponded(postId: String, from: String, op: String)
    }

}
