/*
 * Base fragment that inflates the layout id a subclass returns from setContentId. On view creation
 * it can register with the default EventBus, and it then calls initFragment. Visibility changes
 * reported through setUserVisibleHint are stored in isVisibleF and passed to onVisible or
 * onInvisible. Becoming visible goes on to lazyLoad. Subclasses hand Rx subscriptions to
 * addSubscription, and the shared CompositeDisposable is cleared in onDestroyView, where EventBus
 * is also unregistered. onResume and onPause mark the start and end of each page visit with
 * MobclickAgent.
 */
package com.hi.commonlib.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.orhanobut.logger.Logger
import com.umeng.analytics.MobclickAgent

import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : Fragment(), BaseView {
    private var isVisibleF = false
    private val compositeDisposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(setContentId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration happens before initFragment, so events posted during setup reach this
        // subscriber. isOpenEventBus is checked again in onDestroyView, so it must return the same
        // value both times for register and unregister to stay paired.
        if (isOpenEventBus()) {
            EventBus.getDefault().register(this)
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
        if (isVisibleToUser) {
            isVisibleF = true
            onVisible()
        } else {
            isVisibleF = false
            onInvisible()
        }
    }

    fun onInvisible() {
        Logger.d(javaClass.simpleName, javaClass.simpleName + "不可见")
    }

    fun onVisible() {
        Logger.d(javaClass.simpleName, javaClass.simpleName + "可见")
        lazyLoad()
    }

    fun lazyLoad() {
        Logger.d(javaClass.simpleName, javaClass.simpleName + "懒加载")
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun onStart() {
        super.onStart()
        Logger.d(javaClass.simpleName, "onStart")
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(this.javaClass.simpleName);
    }

    override fun onStop() {
        super.onStop()
        Logger.d(javaClass.simpleName, "onStop")
    }

    override fun onPause() {
        super.onPause()
        Logger.d(javaClass.simpleName, "onPause")
        MobclickAgent.onPageEnd(this.javaClass.simpleName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (isOpenEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        // clear disposes every added subscription but leaves the container usable, so
        // subscriptions added after the view is recreated are still tracked.
        compositeDisposable.clear()
    }
}
