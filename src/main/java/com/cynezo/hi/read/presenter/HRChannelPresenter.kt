/*
 * Loads the parts of a book channel screen (recommendation sections, their replacement batches,
 * navigation entries, banners and paged book lists) and hands each result to the attached view.
 * Each fetch method follows one path: a string id that is null or empty is ignored, a non-empty
 * one is parsed with toInt and sent to the default service, the call runs on
 * TransformUtils.defaultSchedulers, and the subscription is registered through addSubscription on
 * BasePresenter. Results reach the view only through the nullable mRootView, so a detached view
 * receives nothing.
 */
package com.cynezo.hi.read.presenter

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.contract.ChannelContract
import com.cynezo.hi.read.entity.HRBook
import com.cynezo.hi.read.entity.HRChannelNav
import com.cynezo.hi.read.entity.HRChannelRecommend
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.HRPushModel
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer

class HRChannelPresenter : BasePresenter<ChannelContract.View>(), ChannelContract.Presenter {

    override fun getChannelRecommend(channelId: String?) {
        // A null or empty id sends no request and shows no loading. Otherwise the id must be a
        // decimal integer, because toInt throws NumberFormatException.
        channelId?.takeIf { !TextUtils.isEmpty(it) }?.let {
            // Loading is shown only once the id has passed the check, and both callbacks below
            // dismiss it, so the indicator clears on success and on failure alike.
            mRootView?.showLoading()
            // Unlike the other requests, this one also sends UserManager.userLocation alongside
            // the parsed id.
            addSubscription(RetrofitManager.defaultService().getChannelRecommend(it.toInt(), UserManager.userLocation)
                    .compose<List<HRChannelRecommend>>(TransformUtils.defaultSchedulers())
                    .subscribeWith(
                            consumer({
                                mRootView?.dismissLoading()
                            }) {
                                mRootView?.dismissLoading()
                                mRootView?.showChannelRecommend(it)
                            }))
        }
    }

    override fun getChannelRecommendChange(pushId: String?) {
        // pushId goes through the same null/empty guard and toInt parsing as the channel ids, so a
        // non-numeric push id throws before any request is made.
        pushId?.takeIf { !TextUtils.isEmpty(it) }?.let {
            mRootView?.showLoading()
            addSubscription(RetrofitManager.defaultService().getChannelRecommendChange(it.toInt())
                    .compose<List<HRPushModel>>(TransformUtils.defaultSchedulers())
                    .subscribeWith(
                            consumer({
                                mRootView?.dismissLoading()
                            }) {
                                mRootView?.dismissLoading()
                                mRootView?.showChannelRecommendChange(it)
                            }))
        }
    }

    override fun getChannelNav(channelId: String?) {
        channelId?.takeIf { !TextUtils.isEmpty(it) }?.let {
            addSubscription(RetrofitManager.defaultService().getChannelNav(it.toInt())
                    .compose<List<HRChannelNav>>(TransformUtils.defaultSchedulers())
                    .subscribeWith(
                            consumer({  }) {
                                mRootView?.showChannelNav(it)
                            }))

        }
    }

    override fun getChannelBanner(channelId: String?) {
        channelId?.takeIf { !TextUtils.isEmpty(it) }?.let {
            // The banner response is read as a list of HRChannelNav, the same entry type the
            // navigation request uses.
            addSubscription(RetrofitManager.defaultService().getChannelBanner(it.toInt())
                    .compose<List<HRChannelNav>>(TransformUtils.defaultSchedulers())
                    .subscribeWith(
                            consumer({  }) {
                                mRootView?.showChannelBanner(it)
                            }))

        }
    }

    override fun getMoreBook(channelId: String?, page: Int, size: Int) {
        channelId?.takeIf { !TextUtils.isEmpty(it) }?.let {
            // page and size are passed through unchanged; this method never calls showLoading
            // itself but still dismisses loading in both callbacks.
            addSubscription(RetrofitManager.defaultService().getMoreBook(it.toInt(), page, size)
                    .compose<HRData<HRBook>>(TransformUtils.defaultSchedulers())
                    .subscribeWith(
                            consumer({
                                mRootView?.dismissLoading()
                            }) {
                                mRootView?.dismissLoading()
                                mRootView?.showMoreBook(it)
                            }))
        }

    }

    override fun createView(context: Context, parent: ViewGroup, channelRecommendList: List<HRChannelRecommend>) {
    }
}
