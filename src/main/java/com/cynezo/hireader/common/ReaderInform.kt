/*
 * Sends reader events as android.os.Message objects on the default EventBus, and each method uses
 * its own `what` code. Subscribers must tell the events apart by that code alone. Ad events carry
 * a serializable AdBean in the message data under "ad_bean". Page ads also carry the page in arg1
 * and the draw height in arg2. The label and chapter events use obj and arg1 instead, or nothing
 * at all.
 */
package com.cynezo.hireader.common

import android.os.Bundle
import android.os.Message
import com.hi.commonlib.db.LabelTable
import com.hi.commonlib.entity.ChapterModel
import com.cynezo.adlib.AdBean
import org.greenrobot.eventbus.EventBus

object ReaderInform {
    fun showPageAd(page: Int, chapterModel: ChapterModel, drawY: Float) {
        val message = Message()
        message.what = 17
        // When the chapter has no ad, every field of the bean is null, but the message is still
        // posted.
        val bean = AdBean(
            chapterModel.ad?.appid, chapterModel.ad?.appname
            , chapterModel.ad?.gateway, chapterModel.ad?.postid, chapterModel.ad?.type
        )
        val bundle = Bundle()
        bundle.putSerializable("ad_bean", bean)
        message.data = bundle
        message.arg1 = page
        // The float is truncated toward zero, so 123.9f arrives as 123.
        message.arg2 = drawY.toInt()
        EventBus.getDefault().post(message)
    }

    fun hidePageAd() {
        val message = Message()
        message.what = 18
        EventBus.getDefault().post(message)
    }

    fun showBottomAd(chapterModel: ChapterModel) {
        val message = Message()
        message.what = 20;

        // Bottom ads are read from ad0, not ad, and carry no page or position.
        val bean = AdBean(
            chapterModel.ad0?.appid, chapterModel.ad0?.appname
            , chapterModel.ad0?.gateway, chapterModel.ad0?.postid, chapterModel.ad0?.type
        )
        val bundle = Bundle()
        bundle.putSerializable("ad_bean", bean)
        message.data = bundle
        EventBus.getDefault().post(message)
    }

    fun hideBottomAd() {
        val message = Message()
        message.what = 21
        EventBus.getDefault().post(message)
    }

    fun informLabelClickEvent(label: LabelTable?) {
        val message = Message()
        message.what = 9
        // The label may be null, so subscribers must check obj before casting it.
        message.obj = label
        EventBus.getDefault().post(message)
    }

    fun informLabelChangeEvent() {
        val message = Message()
        message.what = 7
        EventBus.getDefault().post(message)
    }

    fun informChapterChangeEvent(chapterIndex: Int) {
        val message = Message()
        message.what = 8
        // The index goes as a plain int in arg1; obj stays null.
        message.arg1 = chapterIndex
        EventBus.getDefault().post(message)
    }
}
