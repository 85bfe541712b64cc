/*
 * Base activity for subclasses to extend. onCreate sets the window flags, inflates the subclass
 * layout and registers the activity with AppManager. It then optionally registers on EventBus and
 * opens the default Realm, and finally calls initActivity. onDestroy undoes each step, including
 * disposing subscriptions added through addSubscription. Umeng page timing runs from onResume to
 * onPause.
 */
package com.hi.commonlib.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import android.os.Bundle
import android.view.View
import com.orhanobut.logger.Logger
import com.hi.commonlib.common.AppManager
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.umeng.analytics.MobclickAgent
import io.realm.Realm
import org.greenrobot.eventbus.EventBus

/**
 * 初始化窗口，设置布局，设置公共参数
 */
abstract class BaseActivity : RxAppCompatActivity(), BaseView {
    /**
     * Collects subscriptions from addSubscription; onDestroy clears it, disposing every added
     * subscription.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Stays null unless isOpenRealm returns true; closed in onDestroy.
     */
    var mRealm: Realm? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow()
        setContentView(getLayoutId())
        AppManager.addActivity(this)
        if (isOpenEventBus()) {
            EventBus.getDefault().register(this)
        }
        if (isOpenRealm()) {
            mRealm = Realm.getDefaultInstance()
        }
        // Runs last, so subclasses can use the inflated views and mRealm here.
        initActivity()

    }

    /**
     * 初始化窗口
     */
    private fun initWindow() {
        val window = window
        val decorView = window.decorView
        // Lets content draw behind the system bars; layouts must handle that space themselves.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * 是否支持使用EventBus
     */
    open fun isOpenEventBus(): Boolean {
        return false
    }

    /**
     * 是否打开 Realm（mRealm）
     */
    open fun isOpenRealm(): Boolean {
        return false
    }

    /**
     * 是否支持友盟页面统计
     */
    open fun isCountPageByUM(): Boolean {
        return true
    }

    /**
     * 初始化布局view
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化activity设置
     */
    abstract fun initActivity()

    /**
     * 添加订阅
     */
    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    /**
     * 处理恢复状态
     */
    override fun onResume() {
        super.onResume()
        // Session tracking always runs; only per-page timing depends on isCountPageByUM.
        MobclickAgent.onResume(this)
        if (isCountPageByUM()) {
            Logger.d("Umeng", javaClass.simpleName)
            MobclickAgent.onPageStart(javaClass.simpleName)
        }
    }

    /**
     * 处理暂停状态
     */
    override fun onPause() {
        super.onPause()
        if (isCountPageByUM()) {
            MobclickAgent.onPageEnd(javaClass.simpleName)
        }
    }

    /**
     * 处理销毁
     */
    override fun onDestroy() {
        super.onDestroy()
        // The flag is read again here, so it must return the same value as in onCreate for
        // register and unregister to pair up.
        if (isOpenEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        compositeDisposable.clear()
        mRealm?.close()
        AppManager.removeActivity(this)
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }
}
