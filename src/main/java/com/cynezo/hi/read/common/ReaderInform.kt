/*
 * Tells the reader screen to show or hide ads, the insufficient-balance layout, and label or
 * chapter changes by posting android Message objects on the default EventBus. Each event is told
 * apart only by its what code, so subscribers must switch on the same numbers. Extra data rides in
 * arg1, arg2, obj or a Bundle.
 */
package com.cynezo.hi.read.common

import android.os.Bundle
import android.os.Message
import com.cynezo.adlib.AdBean
import com.cynezo.hi.read.db.HRLabelTable
import com.cynezo.hi.read.entity.ChapterModel
import org.greenrobot.eventbus.EventBus

object ReaderInform {
    fun showPageAd(page: Int, chapterModel: ChapterModel, drawY: Float) {
        val msg = Message()
        msg.what = 17

        val b = Bundle()
        // Every field is read null-safely, so a chapter without an ad still yields an AdBean whose
        // fields are all null.
        val adBean = AdBean(chapterModel.ad?.appid,
            chapterModel.ad?.appname,
            chapterModel.ad?.gateway,
            chapterModel.ad?.postid,
            chapterModel.ad?.type)
        b.putSerializable("ad_bean", adBean)
        msg.data = b

        // arg1 carries the page and arg2 the draw Y truncated toward zero, e.g. 152.8 becomes 152.
        msg.arg1 = page
        msg.arg2 = drawY.toInt()
        EventBus.getDefault().post(msg)
    }

    fun hidePageAd() {
        val msg = Message()
        msg.what = 18

        EventBus.getDefault().post(msg)
    }


    fun showBottomAd(chapterModel: ChapterModel) {
        val msg = Message()
        msg.what = 20
        val b = Bundle()
        val adBean = AdBean(chapterModel.ad0?.appid,
            chapterModel.ad0?.appname,
            chapterModel.ad0?.gateway,
            chapterModel.ad0?.postid,
            chapterModel.ad0?.type)
        b.putSerializable("ad_bean", adBean)
        msg.data = b

        EventBus.getDefault().post(msg)
    }

    fun hideBottomAd() {
        val msg = Message()
        msg.what = 21
        EventBus.getDefault().post(msg)
    }

    /**
     * 通知label点击事件
     */
    fun informLabelClickEvent(label: HRLabelTable?) {
        val msg = Message()
        msg.what = 9
        msg.obj = label
        EventBus.getDefault().post(msg)
    }

    fun informLabelChangeEvent() {
        val msg = Message()
        msg.what = 7
        EventBus.getDefault().post(msg)
    }

    fun informChapterChangeEvent(chapterIndex: Int) {
        val msg = Message()
        msg.what = 8
        msg.arg1 = chapterIndex
        EventBus.getDefault().post(msg)
    }


    fun showNotSufficentFundLayout(page: Int, chapterModel: ChapterModel, drawY: Float) {
        val msg = Message()
        msg.what = 32
        msg.arg1 = page
        msg.arg2 = drawY.toInt()
        // Packs balance and price as "balance@price", e.g. 3 and 5 give "3@5", which the receiver
        // has to split on the @.
        msg.obj = "${chapterModel.user_balance_left}@${chapterModel.price}"
        EventBus.getDefault().post(msg)
    }

    fun hideNotSufficentFundLayout() {
        val msg = Message()
        msg.what = 33
        EventBus.getDefault().post(msg)
    }
}
