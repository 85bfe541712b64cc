/*
 * Declares the personal center contract: one request and one User callback.
 */
package com.cynezo.hi.read.contract

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.User

/**
 * Describe :个人中心功能需包含方法
 */
interface MineContract {

    interface View : BaseView{
        fun showUserInfo(it: User)
    }

    interface Presenter : IPresenter<View>{
        fun getUserInfo()
    }
}
