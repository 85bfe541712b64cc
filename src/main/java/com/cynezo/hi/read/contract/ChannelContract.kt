/*
 * Declares the channel page contract, whose Presenter fetches banner, navigation, recommendation
 * and paged book data by a nullable channelId.
 */
package com.cynezo.hi.read.contract

import android.content.Context
import android.view.ViewGroup
import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.HRBook
import com.cynezo.hi.read.entity.HRChannelNav
import com.cynezo.hi.read.entity.HRChannelRecommend
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.HRPushModel

/**
 * Describe :频道功能需包含方法
 */
interface ChannelContract {

    interface View : BaseView{
        fun showChannelBanner(channelBannerList: List<HRChannelNav>)
        fun showChannelNav(channelNavList: List<HRChannelNav>)
        fun showChannelRecommend(channelRecommendList: List<HRChannelRecommend>)
        fun showChannelRecommendChange(pushList: List<HRPushModel>)
        fun showMoreBook(data: HRData<HRBook>)
        /**
         * The full android.view.View name is needed because plain View here means this contract's
         * nested interface.
         */
        fun showRecommendView(recommendView: android.view.View)
    }

    interface Presenter : IPresenter<View>{
        /**
         * The only Presenter call here that takes Android objects, a Context and a parent
         * ViewGroup, besides the data list.
         */
        fun createView(context: Context, parent: ViewGroup, channelRecommendList: List<HRChannelRecommend>)
        fun getChannelRecommendChange(pushId: String?)
        fun getChannelBanner(channelId:String?)
        fun getChannelNav(channelId:String?)
        fun getChannelRecommend(channelId:String?)
        fun getMoreBook(channelId:String?,page:Int,size:Int)
    }
}
