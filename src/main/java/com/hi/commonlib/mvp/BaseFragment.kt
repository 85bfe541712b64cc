package com.hi.commonlib.mvp

import a.a.b.a_2
import a.a.b.b_2

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.a.a.f
import com.umeng.analytics.MobclickAgent

import org.greenrobot.eventbus.c_2

abstract class BaseFragment : Fragment(), BaseView {
    private var isVisibleF = false
    private val compositeDisposable = a_2()

    /**
     * attachToRoot is false because the host attaches the fragment's view; attaching here would
     * add it twice.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(setContentId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // isOpenEventBus() must return the same value here and in onDestroyView so the two calls
        // stay paired.
        if (isOpenEventBus()) {
            c_2.a().a(this)
        }
        initFragment()
    }
    abstract fun initFragment()
    abstract fun setContentId(): Int
    open fun isOpenEventBus(): Boolean = false

    /**
     * 懒加载
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The pager can call this before onViewCreated, so onVisible and lazyLoad must not touch
        // views.
        if (isVisibleToUser) {
            isVisibleF = true
            onVisible()
        } else {
            isVisibleF = false
            onInvisible()
        }
    }

    fun onInvisible() {
        f.c(javaClass.simpleName, javaClass.simpleName + "不可见")
    }

    fun onVisible() {
        f.c(javaClass.simpleName, javaClass.simpleName + "可见")
        lazyLoad()
    }

    fun lazyLoad() {
        f.c(javaClass.simpleName, javaClass.simpleName + "懒加载")
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    fun addSubscription(disposable: b_2) {
        compositeDisposable.a(disposable)
    }

    override fun onStart() {
        super.onStart()
        f.c(javaClass.simpleName, "onStart")
    }

    override fun onResume() {
        super.onResume()
        // The page name is the runtime class name, so each subclass is reported on its own;
        // onPause ends the same name.
        MobclickAgent.onPageStart(this.javaClass.simpleName);
    }

    override fun onStop() {
        super.onStop()
        f.c(javaClass.simpleName, "onStop")
    }

    override fun onPause() {
        super.onPause()
        f.c(javaClass.simpleName, "onPause")
        MobclickAgent.onPageEnd(this.javaClass.simpleName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (isOpenEventBus()) {
            c_2.a().b(this)
        }
        compositeDisposable.a()
    }
}
