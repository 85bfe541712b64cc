/*
 * Handles callbacks from the push SDK's intent service, where only pass-through messages and
 * client-id delivery do any work. For a pass-through message it sends a feedback receipt and logs
 * the message ids. It then decodes the payload bytes as JSON into PayloadData and, when the intent
 * field is "launcher", hands it to launcherPage. launcherPage maps the action field to an
 * activity, packs title and p into the bundle type that activity reads, and starts it from the
 * application context in a new task. Payloads that are missing, unparsable or carry another intent
 * are only logged.
 */
package com.cynezo.hi.read.push

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.hi.commonlib.utils.JsonUtil
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.cynezo.hi.read.entity.CategoryModel
import com.cynezo.hi.read.entity.HRChannelRecommend
import com.cynezo.hi.read.entity.HRWeb
import com.cynezo.hi.read.ui.activity.HRBookDetailActivity
import com.cynezo.hi.read.ui.activity.HRBookVarietyActivity
import com.cynezo.hi.read.ui.activity.HRCategoryDetailActivity
import com.cynezo.hi.read.ui.activity.HRMainActivity
import com.cynezo.hi.read.ui.activity.HRMultiTopicActivity
import com.cynezo.hi.read.ui.activity.HRSingleTopicActivity
import com.cynezo.hi.read.ui.activity.HRWebViewActivity

class GeTuiIntentService : GTIntentService() {

    override fun onReceiveServicePid(context: Context, pid: Int) {
    }

    /**
     * 处理透传消息
     */
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        val appid = msg.appid
        val taskid = msg.taskId
        val messageid = msg.messageId
        val payload = msg.payload
        val pkgName = msg.pkgName
        val cid = msg.clientId

        // 第三方回执调用接口
        val result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001)
        Log.d("GTIntentService", "call sendFeedbackMessage = " + if (result) "success" else "failed")

        Log.d("GTIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkgName
                + "\ncid = " + cid)

        if (payload == null) {
            Log.e("GTIntentService", "receiver payload = null")
        } else {
            // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
            var data = String(payload)

            Log.d("GTIntentService", "receiver payload = $data")
            //跳转指定页面
            val payloadData = JsonUtil.json2Bean(data, PayloadData::class.java)
            // If parsing yields null, the safe call makes the comparison false and no page opens.
            if (payloadData?.intent == "launcher") launcherPage(payloadData)
        }

        Log.d("GTIntentService", "----------------------------------------------------------------------------------------------")
    }

    override fun onReceiveClientId(context: Context, clientid: String) {
        Log.i("GTIntentService", "onReceiveClientId -> clientid = $clientid")
    }

    /**
     * online   true 在线   false 离线
     */
    override fun onReceiveOnlineState(context: Context, online: Boolean) {
    }

    /**
     * 各种事件处理回执
     */
    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
    }

    /**
     * 通知到达
     */
    override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {
    }

    /**
     * 通知被点击
     */
    override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {
    }

    /**
     * 跳转指定页面
     */
    private fun launcherPage(payloadData: PayloadData) {
        val intent = Intent()
        val bundle = Bundle()
        // For example, action "book" with p "42" puts book_id "42" in the bundle and targets
        // HRBookDetailActivity.
        when (payloadData.action) {
            "all_category" -> intent.setClass(baseContext, HRBookVarietyActivity::class.java)
            "category" -> {
                val bookCategory: CategoryModel.CategoryBundle = CategoryModel.CategoryBundle(payloadData.title, payloadData.p)
                bundle.putSerializable("book_category", bookCategory)
                intent.setClass(baseContext, HRCategoryDetailActivity::class.java)
            }
            "simple_recommend" -> {
                // Here p must be a numeric string: a null p makes !! throw and a non-numeric one
                // makes toInt() throw, both inside the message callback.
                val recommendBundle: HRChannelRecommend.RecommendBundle = HRChannelRecommend.RecommendBundle(payloadData.title, "0", payloadData.p!!.toInt(), "3002", "", "")
                bundle.putSerializable("rc_topic", recommendBundle)
                intent.setClass(baseContext, HRSingleTopicActivity::class.java)
            }
            "multi_recommend" -> {
                // Unlike simple_recommend, p goes in as the second, string argument and the
                // numeric slot is 0.
                val recommendBundle: HRChannelRecommend.RecommendBundle = HRChannelRecommend.RecommendBundle(payloadData.title, payloadData.p, 0, "3003", "", "")
                bundle.putSerializable("rc_topic", recommendBundle)
                intent.setClass(baseContext, HRMultiTopicActivity::class.java)
            }
            "book" -> {
                bundle.putString("book_id", payloadData.p)
                intent.setClass(baseContext, HRBookDetailActivity::class.java)
            }
            "web" -> {
                val webBundle : HRWeb.WebBundle = HRWeb.WebBundle(payloadData.title, payloadData.p)
                bundle.putSerializable("web_key", webBundle)
                intent.setClass(baseContext, HRWebViewActivity::class.java)
            }
            else -> {
                // Any unknown action, including an empty one, just opens the main activity.
                intent.setClass(baseContext, HRMainActivity::class.java)
            }
        }
        // The bundle is attached even when empty, as for all_category.
        intent.putExtras(bundle)
        // A service context has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        application.startActivity(intent)
    }
}
