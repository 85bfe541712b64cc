/*
 * Shows a full-screen share panel and, when the user taps a target, asks the server for share data
 * for that source, target and id, then hands the result to the WeChat or QQ/Qzone sending code.
 * mShareData is shared state: shareToWx, shareImg_TextToQQ and shareToQzone all read it, so they
 * have data to send only after fetchShareData's result callback has stored it. Each WeChat sender
 * builds a WXMediaMessage and first takes the launcher icon, scaled down, as the thumbnail. On a
 * new thread it then tries to replace that thumbnail with an image fetched by getImageStream
 * before calling sendReq. mDisposable holds the request in flight, and a new fetch or a close tap
 * disposes it first.
 */
package com.cynezo.hi.read.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.hi.commonlib.BaseApplication
import com.hi.commonlib.manager.LoginManager
import com.hi.commonlib.manager.QQUiListener
import com.hi.commonlib.utils.FileUtil
import com.hi.commonlib.utils.ToastUtil
import com.hi.commonlib.utils.TransformUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.tauth.IUiListener
import com.cynezo.hi.read.R
import com.cynezo.hi.read.entity.HRShareModel
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer

import io.reactivex.disposables.Disposable

import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * The object keeps an Activity's views in fields (mShareView, mPopupWindow), which this
 * suppression covers; they stay referenced after the popup is dismissed, until the next
 * showShareView replaces them.
 */
@SuppressLint("StaticFieldLeak")
object ShareManager {

    /**
     * WECHAT, CIRCLE, QQ and QZONE are sent to the server as the target and then matched in
     * fetchShareData's when to pick the sender.
     */
    private const val WECHAT = "wechat"
    private const val CIRCLE = "moments"
    /**
     * Thumbnail side in pixels; every thumbnail is scaled to exactly 100 by 100, so the aspect
     * ratio is not kept.
     */
    private const val THUMB_SIZE = 100
    /**
     * Used only by isWXAppSupportAPI, as the lowest accepted wxAppSupportAPI of the installed
     * client.
     */
    private const val TIMELINE_SUPPORTED_VERSION = 553779201
    private const val TEXT_TYPE = "TEXT_TYPE"
    /**
     * IMG_TYPE, VIDEO_TYPE, MUSIC_TYPE and URL_TYPE are compared with shareObj.type in shareToWx
     * to choose the message kind.
     */
    private const val IMG_TYPE = "IMG_TYPE"
    private const val MUSIC_TYPE = "MUSIC_TYPE"
    private const val VIDEO_TYPE = "VIDEO_TYPE"
    /**
     * URL_TYPE is also the transaction prefix in shareUrlToWx.
     */
    private const val URL_TYPE = "webpage"
    private const val QQ = "qq"
    private const val QZONE = "qzone"

    /**
     * Each showShareView call overwrites this and mPopupWindow, so only the latest panel can be
     * reached from here.
     */
    private var mShareView: View? = null
    private var mPopupWindow: PopupWindow? = null
    /**
     * Set by each successful fetch and never cleared here, so a failed fetch leaves the previous
     * data in place.
     */
    private var mShareData: HRShareModel? = null
    /**
     * Disposed before a new request starts, on close or cancel, and after the result or error
     * callback has run.
     */
    private var mDisposable: Disposable? = null

    /**
     * Does nothing when id is null; otherwise the panel is inflated and shown at once, and the
     * four target buttons each start a fetch for the same id.
     */
    fun showShareView(activity: Activity, from: String, id: String?) {

        if (id != null) {
            val inflater = LayoutInflater.from(activity)
            // The decor view is passed only so the layout gets its parent's layout params;
            // attachToRoot is false because the PopupWindow hosts the view.
            mShareView = inflater.inflate(R.layout.layout_share_view, activity.window.decorView as ViewGroup, false)
            mPopupWindow = PopupWindow(activity)
            mPopupWindow?.width = ViewGroup.LayoutParams.MATCH_PARENT
            mPopupWindow?.height = ViewGroup.LayoutParams.MATCH_PARENT
            mPopupWindow?.contentView = mShareView
            // Colour 0 makes the popup background fully transparent, so only the layout's own
            // drawing is visible.
            mPopupWindow?.setBackgroundDrawable(ColorDrawable(0))
            mPopupWindow?.isOutsideTouchable = false
            mPopupWindow?.isFocusable = true
            mPopupWindow?.isTouchable = true
            mPopupWindow?.isOutsideTouchable = false
            mPopupWindow?.animationStyle = R.style.AnimPopupWindowBottom
            // With width and height both MATCH_PARENT, CENTER with zero offsets makes the panel
            // cover the whole window.
            mPopupWindow?.showAtLocation(mShareView, Gravity.CENTER, 0, 0)

            // Close and cancel both dispose any pending share-data request before dismissing, so a
            // late result cannot start a share after the panel is gone.
            mShareView?.findViewById<ImageView>(R.id.iv_share_close)?.setOnClickListener {
                if (mDisposable?.isDisposed == false) {
                    mDisposable?.dispose()
                }
                mPopupWindow?.dismiss()
            }
            // The cancel text's id comes from the shared library's resources, not from this app's
            // R.
            mShareView?.findViewById<TextView>(com.hi.commonlib.R.id.txt_cancel)?.setOnClickListener {
                if (mDisposable?.isDisposed == false) {
                    mDisposable?.dispose()
                }
                mPopupWindow?.dismiss()
            }

            // A target tap only starts a fetch; the send happens in the result callback, and the
            // popup stays open meanwhile.
            mShareView?.findViewById<ImageView>(R.id.iv_share_to_wx)?.setOnClickListener {
                fetchShareData(activity, from, WECHAT, id)
            }

            mShareView?.findViewById<ImageView>(R.id.iv_share_to_circle)?.setOnClickListener {
                fetchShareData(activity, from, CIRCLE, id)
            }
            mShareView?.findViewById<ImageView>(R.id.iv_share_to_qq)?.setOnClickListener {
                fetchShareData(activity, from, QQ, id)
            }
            mShareView?.findViewById<ImageView>(R.id.iv_share_to_qzone)?.setOnClickListener {
                fetchShareData(activity, from, QZONE, id)
            }
        }
    }

    /**
     * Disposes any earlier request so quick repeated taps leave one live request, then fetches
     * (from, to, value), stores the result in mShareData and dispatches on to. A to outside the
     * four target constants stores the data but sends nothing.
     */
    fun fetchShareData(activity: Activity, from: String, to: String, value: String) {
        if (mDisposable?.isDisposed == false) {
            mDisposable?.dispose()
        }
        mDisposable = RetrofitManager.defaultService()
            .getShareData(from, to, value)
            .compose(TransformUtils.defaultSchedulers())
            .subscribeWith(
                consumer<HRShareModel?>(error = {
                    mDisposable?.dispose()
                    ToastUtil.showShortToast("${it.msg},无法分享！")
                }, result = {
                    mShareData = it
                    when (to) {
                        // WECHAT and CIRCLE both go through shareToWx and differ only in the scene
                        // passed on.
                        WECHAT -> {
                            shareToWx(activity, SendMessageToWX.Req.WXSceneSession)
                        }
                        CIRCLE -> {
                            shareToWx(activity, SendMessageToWX.Req.WXSceneTimeline)
                        }
                        QQ -> {
                            // A new QQUiListener is made per share to receive that share's SDK
                            // callback.
                            shareImg_TextToQQ(activity, QQUiListener())
                        }
                        QZONE -> {
                            // A fresh empty list is passed, so Qzone's imageUrl array ends up
                            // holding only the cover thumb.
                            shareToQzone(activity, QQUiListener(), arrayListOf())
                        }
                    }
                    mDisposable?.dispose()
                })
            )
    }

    /**
     * 分享文本到微信 type
     */
    fun shareTextToWx(text: String?, type: Int) {

        // Null or empty text returns without sending anything.
        if (text.isNullOrEmpty()) return


        //初始化一个wxTextObject对象
        val textObj = WXTextObject()
        textObj.text = text


        //用wxTextObject对象初始化一个WXMediaMessage对象
        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        //发送文本类型的消息时，title字段不起作用
        msg.description = text.toString()

        val req = SendMessageToWX.Req()
        //唯一标识一个请求
        req.transaction = buildTransaction("text")
        //用WXMediaMessage对象初始化一个SendMessageToWX.Req
        req.message = msg
        //发送的目标场景
        //可以选择发送到会话 WXSceneSession 或者朋友圈 WXSceneTimeline。默认发送到会话。
        req.scene = type
        //调用api接口发送数据到微信
        LoginManager.getWxApi().sendReq(req)
    }


    /**
     * 分享图片到微信 type
     */
    fun shareImageToWx(
        imgUrl: String,
        title: String,
        desc: String,
        wxSceneSession: Int
    ) {
        // The launcher icon is the fallback: imgObj and the first thumbnail are both built from it
        // before any network call.
        val bitmap = BitmapFactory.decodeResource(
            BaseApplication.getAppContext().resources,
            R.mipmap.ic_launcher
        )

        //初始化一个WXImageObject对象
        val imgObj = WXImageObject(bitmap)

        // 初始化WXMediaMessage对象，填写标题、描述
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        msg.title = title
        msg.description = desc

        // 设置缩略图
        var thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true)

        // The source icon is recycled once imgObj and the scaled thumbnail have been built from
        // it.
        bitmap.recycle()

        // Network access cannot run on the main thread, so the download, encoding and sendReq all
        // run on this plain thread, which reassigns thumbBmp and fills imgObj.
        val thread = Thread {
            try {
                // If the request fails or is not 200, decodeStream gets null or throws. Either way
                // the exception is caught and the launcher icon made above is kept as the image and
                // its scaled copy as the thumbnail.
                val bitmap2 = BitmapFactory.decodeStream(getImageStream(imgUrl))
                thumbBmp = Bitmap.createScaledBitmap(bitmap2, THUMB_SIZE, THUMB_SIZE, true)
                // Only this sender puts the downloaded image into the message body; the music,
                // video and web page senders use their download only as the thumbnail.
                imgObj.imageData = FileUtil.bmpToByteArray(bitmap2, false)
                bitmap2.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // thumbBmp is whichever bitmap survived, the icon copy or the downloaded copy, so a
            // thumbnail is always encoded.
            val thumbData = FileUtil.bmpToByteArray(thumbBmp, true)
            msg.thumbData = thumbData

            //构造一个Req
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("img")
            req.message = msg
            req.scene = wxSceneSession
            //调用api接口发送数据到微信
            LoginManager.getWxApi().sendReq(req)
        }
        thread.start()
    }


    /**
     * 分享音乐到微信 type
     */
    fun shareMusicToWx(
        musicUrl: String,
        title: String,
        desc: String,
        iconUrl: String,
        wxSceneSession: Int
    ) {
        //初始化一个WXMusicObject，填写url
        val music = WXMusicObject()
        // Music is sent as a link; iconUrl is downloaded only to replace the thumbnail, in the
        // same way as in shareImageToWx.
        music.musicUrl = musicUrl

        //用 WXMusicObject 对象初始化一个 WXMediaMessage 对象
        val msg = WXMediaMessage()
        msg.mediaObject = music

        //填写标题、描述
        msg.title = title
        msg.description = desc

        // The icon fallback and background-thread download follow the same steps as
        // shareImageToWx, except that no image bytes are set.
        val bitmap = BitmapFactory.decodeResource(
            BaseApplication.getAppContext().resources,
            R.mipmap.ic_launcher
        )

        // 设置缩略图
        var thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true)
        bitmap.recycle()

        //上面是应用本地的图片


        val thread = Thread {
            try {
                val bitmap2 = BitmapFactory.decodeStream(getImageStream(iconUrl))
                thumbBmp = Bitmap.createScaledBitmap(bitmap2, THUMB_SIZE, THUMB_SIZE, true)
                bitmap2.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val thumbData = FileUtil.bmpToByteArray(thumbBmp, true)
            msg.thumbData = thumbData

            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("music")
            req.message = msg
            req.scene = wxSceneSession
            LoginManager.getWxApi().sendReq(req)
        }
        thread.start()
    }


    /**
     * 分享视频到微信 type
     */
    fun shareVideoToWx(
        videoUrl: String,
        title: String,
        desc: String,
        iconUrl: String,
        wxSceneSession: Int
    ) {
        //初始化一个 WXVideoObject，填写一个视频的网络地址
        val video = WXVideoObject()
        // Same flow as shareMusicToWx, with a WXVideoObject carrying the video link.
        video.videoUrl = videoUrl

        //用 WXVideoObject 对象初始化一个 WXMediaMessage 对象
        val msg = WXMediaMessage(video)

        //填写标题、描述
        msg.title = title
        msg.description = desc

        val bitmap = BitmapFactory.decodeResource(
            BaseApplication.getAppContext().resources,
            R.mipmap.ic_launcher
        )

        // 设置缩略图
        var thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true)
        bitmap.recycle()
        //上面是应用本地的图片

        val thread = Thread {
            try {
                val bitmap2 = BitmapFactory.decodeStream(getImageStream(iconUrl))
                thumbBmp = Bitmap.createScaledBitmap(bitmap2, THUMB_SIZE, THUMB_SIZE, true)
                bitmap2.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val thumbData = FileUtil.bmpToByteArray(thumbBmp, true)
            msg.thumbData = thumbData


            //构造一个Req
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("video")
            req.message = msg
            req.scene = wxSceneSession
            // 调用api接口发送数据到微信
            LoginManager.getWxApi().sendReq(req)
        }
        thread.start()
    }


    /**
     * 分享网页到微信 type
     */
    fun shareUrlToWx(
        url: String,
        title: String,
        desc: String,
        iconUrl: String,
        wxSceneSession: Int
    ) {
        // 初始化一个WXWebpageObject对象
        val webPage = WXWebpageObject()
        // Same flow as shareMusicToWx, with a WXWebpageObject carrying the page link.
        webPage.webpageUrl = url

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        val msg = WXMediaMessage(webPage)

        // 填写标题、描述
        msg.title = title

        msg.description = desc

        val bitmap = BitmapFactory.decodeResource(
            BaseApplication.getAppContext().resources,
            R.mipmap.ic_launcher
        )

        // 设置缩略图
        var thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true)
        bitmap.recycle()
        //上面是应用本地的图片

        val thread = Thread {
            try {
                val bitmap2 = BitmapFactory.decodeStream(getImageStream(iconUrl))
                thumbBmp = Bitmap.createScaledBitmap(bitmap2, THUMB_SIZE, THUMB_SIZE, true)
                bitmap2.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val thumbData = FileUtil.bmpToByteArray(thumbBmp, true)
            msg.thumbData = thumbData

            // 构造一个Req
            val req = SendMessageToWX.Req()
            // The transaction becomes "webpage" followed by the current milliseconds.
            req.transaction = buildTransaction(URL_TYPE)
            req.message = msg

            // 调用api接口发送数据到微信
            req.scene = wxSceneSession
            LoginManager.getWxApi().sendReq(req)
        }
        thread.start()
    }

    /**
     * 分享到微信 type
     */
    fun shareToWx(context: Context, wxSceneSession: Int) {
        // Data missing a title, description, thumb or link (an image needs none) cannot be shared,
        // and gets the same toast as no data.
        if (mShareData?.shareObj?.title != null && mShareData?.shareObj?.description != null
            && mShareData?.shareObj?.thumb != null
            && (mShareData?.shareObj?.type == IMG_TYPE || mShareData?.shareObj?.media?.webpageUrl != null)) {
            var title = mShareData?.shareObj?.title
            // Longer text is cut to the first 511 or 1023 characters: a 600-character title is
            // sent as 511.
            if (title!!.length > 512) {
                title = title.substring(0, 511)
            }
            var description = mShareData?.shareObj?.description
            if (description!!.length > 1024) {
                description = description.substring(0, 1023)
            }
            val webpageUrl = mShareData?.shareObj?.media?.webpageUrl
            val thumb = mShareData?.shareObj?.thumb
            // An unknown or null type falls back to a web page share, the same as URL_TYPE.
            when (mShareData?.shareObj?.type) {
                // The guard above required thumb for every type and webpageUrl for all types but
                // IMG_TYPE, so each !! below relies on mShareData being unchanged since that
                // check.
                IMG_TYPE -> {
                    // For an image share the thumb URL is passed as imgUrl.
                    shareImageToWx(thumb!!, title, description, wxSceneSession)
                }
                VIDEO_TYPE -> {
                    shareVideoToWx(webpageUrl!!, title, description, thumb!!, wxSceneSession)
                }
                MUSIC_TYPE -> {
                    shareMusicToWx(webpageUrl!!, title, description, thumb!!, wxSceneSession)
                }
                URL_TYPE -> {
                    shareUrlToWx(webpageUrl!!, title, description, thumb!!, wxSceneSession)
                }
                else -> {
                    shareUrlToWx(webpageUrl!!, title, description, thumb!!, wxSceneSession)
                }
            }
        } else {
            Toast.makeText(context, "分享的数据为空，无法分享", Toast.LENGTH_SHORT).show()
        }
    }

    @Throws(Exception::class)
    fun getImageStream(path: String): InputStream? {
        val url = URL(path)
        val conn = url
            .openConnection() as HttpURLConnection
        conn.connectTimeout = 5 * 1000
        conn.requestMethod = "GET"
        return if (conn.responseCode == 200) {
            conn.inputStream
        } else null
    }

    /**
     * 判断微信客户端是否已安装且支持分享到朋友圈
     *
     * @return true 支持，false 不支持
     */
    val isWXAppSupportAPI: Boolean
        get() = LoginManager.isWeiXinAppInstall() && LoginManager.getWxApi().wxAppSupportAPI >= TIMELINE_SUPPORTED_VERSION

    /**
     * Builds the type followed by the epoch milliseconds, e.g. "img" at 123456 ms gives
     * "img123456"; a null type gives the milliseconds alone. Two calls with the same type in the
     * same millisecond return equal strings.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) java.lang.String.valueOf(System.currentTimeMillis()) else type + System.currentTimeMillis()
    }

    /*********
     * QQ
     */
    fun shareImg_TextToQQ(activity: Activity, listener: IUiListener) {
        // Sends the current mShareData to QQ: title, summary, jump link and thumb URL. Fields
        // missing from the data are put into the bundle as null.
        val tencent = LoginManager.getTencentApi()
        val bundle = Bundle()
        bundle.putInt("req_type", 1)
        bundle.putString("title", mShareData?.shareObj?.title)
        bundle.putString("summary", mShareData?.shareObj?.description)

        //分享的跳转链接
        bundle.putString("targetUrl", mShareData?.shareObj?.media?.webpageUrl)
        bundle.putString("imageUrl", mShareData?.shareObj?.thumb)
        bundle.putString("appName", "嗨阅读")
        tencent.shareToQQ(activity, bundle, listener)
    }

    /**
     * 打开 qq 分享框，分享图片
     *
     * @param activity
     */
    fun shareImgToQQ(activity: Activity, imgUrl: String, listener: IUiListener) {
        // Unlike the other QQ senders this does not read mShareData; imgUrl is passed unchanged
        // under the local-image key.
        val tencent = LoginManager.getTencentApi()
        val bundle = Bundle()
        bundle.putString("imageLocalUrl", imgUrl)
        bundle.putString("appName", "嗨阅读") // 必填
        bundle.putInt("req_type", 5)
        bundle.putInt("cflag", 1)
        tencent.shareToQQ(activity, bundle, listener)
    }

    /**
     * 打开 qq 分享框，分享音频
     *
     * @param activity
     */
    fun shareAudioToQQ(activity: Activity, listener: IUiListener) {
        // Fixed bundle values are sent here; mShareData is not read.
        val tencent = LoginManager.getTencentApi()
        val bundle = Bundle()
        bundle.putInt("req_type", 2) // 必填
        bundle.putString("title", "要分享的标题") // 必填
        bundle.putString("summary", "要分享的摘要")
        bundle.putString("targetUrl", "http://www.qq.com/news/1.html")
        bundle.putString(
            "imageUrl",
            "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif"
        )
        bundle.putString("audio_url", "音乐链接")
        bundle.putString("appName", "嗨阅读") // 必填
        bundle.putInt("cflag", 1)
        tencent.shareToQQ(activity, bundle, listener)
    }

    /**
     * 分享app
     *
     * @param activity
     */
    fun shareAppToQQ(activity: Activity, listener: IUiListener) {
        // Fixed bundle values are sent here; mShareData is not read.
        val tencent = LoginManager.getTencentApi()
        val bundle = Bundle()
        bundle.putInt("req_type", 6) // 必填
        bundle.putString("title", "要分享的标题") // 必填
        bundle.putString("summary", "要分享的摘要")
        bundle.putString(
            "imageUrl",
            "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif"
        )
        bundle.putString("appName", "嗨阅读") // 必填
        tencent.shareToQQ(activity, bundle, listener)
    }

    fun shareToQQ() {
    }


    /**
     * 打开 qzone 分享框，分享图文
     *
     * @param activity
     * @param listener
     * @param imgUrls  图片的url List
     */
    fun shareToQzone(activity: Activity, listener: IUiListener, imgUrls: ArrayList<String>) {
        // Sends the current mShareData to Qzone with the same title, summary and link fields as
        // shareImg_TextToQQ.
        val tencent = LoginManager.getTencentApi()
        val bundle = Bundle()
        bundle.putInt("req_type", 1)
        bundle.putString("title", mShareData?.shareObj?.title) //必填
        bundle.putString("summary", mShareData?.shareObj?.description)
        bundle.putString(
            "targetUrl",
            mShareData?.shareObj?.media?.webpageUrl
        )
        // The caller's list is modified: the thumb, or an empty string when the data has none, is
        // appended before the list goes into the bundle.
        val coverUrl = mShareData?.shareObj?.thumb ?: ""
        imgUrls.add(coverUrl)
        bundle.putStringArrayList("imageUrl", imgUrls)
        tencent.shareToQzone(activity, bundle, listener)
    }
}
