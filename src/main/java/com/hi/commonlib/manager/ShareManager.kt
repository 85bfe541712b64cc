/*
 * Builds share requests for the WeChat open SDK and the Tencent QQ SDK, and shows a book-share
 * dialog that feeds them. showShareView loads a book's details over Retrofit into a ShareData
 * object. Each platform button then stamps a link on that object and passes it to shareToWx,
 * shareImg_TextToQQ or shareToQzone. shareToWx trims the title and description and picks a WeChat
 * message builder by shareType. The image, music, video and webpage builders start with a
 * launcher-icon thumbnail, fetch the real image through getImageStream on a new thread, and send
 * the request from that thread. Every request goes through API handles held by LoginManager.
 */
package com.hi.commonlib.manager

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.hi.commonlib.BaseApplication
import com.hi.commonlib.R
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.entity.HRBook
import com.hi.commonlib.entity.ShareData
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.network.consumer
import com.hi.commonlib.utils.FileUtil
import com.hi.commonlib.utils.ImageUtil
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

import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList

/**
 * Holds only constants, so no state is shared between calls: each call builds its own dialog,
 * bundle or request.
 */
object ShareManager {

    /**
     * Edge length in pixels of the square thumbnails. Every WeChat builder scales both the
     * fallback icon and the downloaded image to 100 x 100.
     */
    private const val THUMB_SIZE = 100
    private const val TIMELINE_SUPPORTED_VERSION = 0x21020001

    /**
     * These values are compared against ShareData.shareType in shareToWx. showShareView always
     * builds its data with URL_TYPE.
     */
    private const val TEXT_TYPE = 0//文本类型
    private const val IMG_TYPE = 1//图片类型
    private const val MUSIC_TYPE = 2//音乐类型
    private const val VIDEO_TYPE = 3//视频类型
    private const val URL_TYPE = 4//网页类型

    /**
     * 显示图书分享界面
     * */
    fun showShareView(activity: Activity, book_id: String?) {

        // A null id does nothing: no dialog is shown and no request is made.
        if (book_id != null) {
            // The decor view is passed only so the layout's root layout_* attributes can be
            // resolved. Because attachToRoot is false, the view is attached only by setContentView
            // below.
            val shareView = LayoutInflater.from(activity).inflate(R.layout.layout_share_view, activity.window.decorView as ViewGroup, false)
            val shareDialog = Dialog(activity)
            shareDialog.setContentView(shareView)
            // Outside touches and Back are both disabled, so the close icon is the only way out,
            // and that is also where the request is disposed.
            shareDialog.setCanceledOnTouchOutside(false)
            shareDialog.setCancelable(false)
            val dialogWindow = shareDialog.window
            val layoutParams = dialogWindow?.attributes

            // The dialog width is 80% of the screen width. For example, a 1080 px screen gives
            // (1080 * 0.8).toInt() = 864 px. The height keeps the window's existing value.
            layoutParams?.width = (activity.resources.displayMetrics.widthPixels * 0.8).toInt()

            // Writing the attributes back is what applies the new width to the window.
            dialogWindow?.attributes = layoutParams

            dialogWindow?.setGravity(Gravity.CENTER)

            // The dialog appears before any data arrives. The cover and title are filled in when
            // the request completes.
            shareDialog.show()

            // Stays null until the book detail arrives, and stays null if the request fails. While
            // it is null, the WeChat buttons reach the empty-data toast in shareToWx, and the QQ
            // buttons send bundles with null fields.
            var shareData: ShareData? = null

            // toInt throws NumberFormatException for a non-numeric id, after the dialog is already
            // on screen. The disposable is kept for the close button. A missing name or
            // description falls back to a fixed string, and a missing cover falls back to an empty
            // image URL.
            val hrObserver = RetrofitManager.defaultService().getBookDetailInfo(book_id.toInt())
                    .compose(TransformUtils.defaultSchedulers())
                    .subscribeWith(consumer(next = { book: HRBook ->
                        shareData = ShareData(book.book_name ?: "嗨阅读",
                                book.book_desc ?: "嗨阅读是一款免费小说阅读APP，是示例文学网旗下的小说App，致力于为用户提供新颖的阅读娱乐服务。",
                                URL_TYPE)
                        shareData?.img_url = book.cover ?: ""

                        ImageUtil.loadBookCover(book.cover, shareView.findViewById(R.id.iv_share_book_cover))
                        shareView.findViewById<TextView>(R.id.tv_share_book_name).text = book.book_name
                    }, error = {
                        ToastUtil.showShortToast(it.msg + ",无法分享！")
                    }))

            shareView.findViewById<ImageView>(R.id.iv_share_close).setOnClickListener {
                // Disposing before dismissing keeps a late response from writing into the views of
                // a closed dialog.
                hrObserver.dispose()
                shareDialog.dismiss()
            }

            // Read once when the dialog opens, then reused by all four buttons.
            val user_id = UserManager.localUser?.user_id

            shareView.findViewById<ImageView>(R.id.iv_share_to_wx).setOnClickListener {
                // The link is rewritten on every tap. The QQ buttons append a from parameter, so
                // the last tapped button decides the link stored on the shared object.
                shareData?.link = "http://mobile.bookshare.example/#/book/" + book_id + "?uid=" + user_id
                ShareManager.shareToWx(shareData, activity, SendMessageToWX.Req.WXSceneSession)
            }

            shareView.findViewById<ImageView>(R.id.iv_share_to_circle).setOnClickListener {
                // Same link as the chat button, but sent to the Timeline scene instead of Session.
                shareData?.link = "http://mobile.bookshare.example/#/book/" + book_id + "?uid=" + user_id
                ShareManager.shareToWx(shareData, activity, SendMessageToWX.Req.WXSceneTimeline)
            }

            shareView.findViewById<ImageView>(R.id.iv_share_to_qq).setOnClickListener {
                shareData?.link = "http://mobile.bookshare.example/#/book/" + book_id + "?uid=" + user_id + "&from=qqshare"
                ShareManager.shareImg_TextToQQ(activity, shareData, QQUiListener())
            }

            shareView.findViewById<ImageView>(R.id.iv_share_to_qzone).setOnClickListener {
                shareData?.link = "http://mobile.bookshare.example/#/book/" + book_id + "?uid=" + user_id + "&from=qqshare"
                // A fresh empty list is passed, so the Qzone image list ends up holding only the
                // cover URL.
                ShareManager.shareToQzone(activity, shareData, QQUiListener(), arrayListOf())
            }
        }
    }

    fun shareToQQ() {

    }


    /**
     * 分享文本类型消息到微信好友或者朋友圈
     * scene:参数支持：分享给朋友：SendMessageToWX.Req.WXSceneSession
     * 分享到朋友圈：SendMessageToWX.Req.WXSceneTimeline
     */
    fun shareTextToWx(text: String?, scene: Int) {
        // Null or empty text returns without sending anything.
        if (text == null || text.length == 0) {
            return
        }
        val textObj = WXTextObject()
        textObj.text = text

        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        msg.description = text

        val req = SendMessageToWX.Req()
        // The transaction id is the type prefix followed by the current millisecond time.
        req.transaction = buildTransaction("text")
        req.message = msg
        req.scene = scene
        //调用api接口发送数据到微信
        LoginManager.wxApi.sendReq(req)
    }

    /**
     * 分享图片类型消息到微信好友或者朋友圈
     * imgUrl:图片的网络地址
     * title:标题
     * desc：文字描述
     * scene://参数支持：分享给朋友：SendMessageToWX.Req.WXSceneSession
     * 分享到朋友圈：SendMessageToWX.Req.WXSceneTimeline
     */
    fun shareImageToWx(imgUrl: String, title: String, desc: String, scene: Int) {
        // The image object is built from the launcher icon, and the image downloaded from imgUrl
        // replaces it below.
        val bitmap = BitmapFactory.decodeResource(BaseApplication.getAppContext().getResources(), R.mipmap.ic_launcher)
        val imageObject = WXImageObject(bitmap)

        val msg = WXMediaMessage()
        msg.mediaObject = imageObject
        msg.title = title
        msg.description = desc

        // A one-element array gives the thread lambda a slot to replace. It starts as the scaled
        // icon and is swapped only if the download and scaling succeed.
        val thumbBmp = arrayOf(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true))
        bitmap.recycle()
        // Runs on a new thread because Android does not allow network access on the main thread.
        // The request is sent from this thread whether the download succeeded or failed.
        Thread {
            try {
                // A non-200 response makes getImageStream return null. Any exception in this block
                // keeps the launcher-icon image and thumbnail.
                val bmp = BitmapFactory.decodeStream(getImageStream(imgUrl))//从网络获取图片
                // Both the thumbnail and the full image bytes are taken from bmp before it is
                // recycled below.
                thumbBmp[0] = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true)
                imageObject.imageData = FileUtil.bmpToByteArray(bmp, false)
                bmp.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // At this point thumbBmp[0] holds either the downloaded image scaled to 100 x 100 or
            // the icon fallback.
            msg.thumbData = FileUtil.bmpToByteArray(thumbBmp[0], true)
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("img")
            req.message = msg
            req.scene = scene

            LoginManager.wxApi.sendReq(req)
        }.start()
    }

    /**
     * 分享音乐类型消息到微信好友或者朋友圈
     * @param musicUrl 分享音乐的url
     * @param title 标题
     * @param desc 音乐描述文字
     * @param iconUrl 缩略图的网络地址
     * @param scene SendMessageToWX.Req.WXSceneSession当前为微信聊天界面，SendMessageToWX.Req.WXSceneTimeline为朋友圈
     */
    fun shareMusicToWx(musicUrl: String, title: String, desc: String, iconUrl: String, scene: Int) {
        val music = WXMusicObject()
        music.musicUrl = musicUrl

        val msg = WXMediaMessage()
        msg.mediaObject = music
        msg.title = title
        msg.description = desc
        val bitmap = BitmapFactory.decodeResource(BaseApplication.getAppContext().getResources(), R.mipmap.ic_launcher)

        // Uses the same fallback scheme as shareImageToWx, but only the thumbnail comes from the
        // network; the music itself is referenced by musicUrl.
        val thumbBmp = arrayOf(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true))
        bitmap.recycle()

        Thread {
            try {
                // A non-200 reply gives a null stream and a null bitmap, so the scaling call
                // throws and the icon thumbnail stays.
                val bmp = BitmapFactory.decodeStream(getImageStream(iconUrl))//从网络获取图片
                thumbBmp[0] = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true)
                bmp.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            msg.thumbData = FileUtil.bmpToByteArray(thumbBmp[0], true)

            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("music")
            req.message = msg
            req.scene = scene

            LoginManager.wxApi.sendReq(req)
        }.start()
    }

    /**
     * 分享视频类型消息到微信好友或者朋友圈
     * videoUrl:视频的地址
     * title:标题
     * desc：文字描述
     * scene:参数支持SendMessageToWX.Req.WXSceneSession当前为微信聊天界面，SendMessageToWX.Req.WXSceneTimeline为朋友圈
     */
    fun shareVideoToWx(videoUrl: String, title: String, desc: String, iconUrl: String, scene: Int) {
        val video = WXVideoObject()
        video.videoUrl = videoUrl

        // The constructor form sets mediaObject, which the other builders assign explicitly.
        val msg = WXMediaMessage(video)
        msg.title = title
        msg.description = desc

        val bitmap = BitmapFactory.decodeResource(BaseApplication.getAppContext().getResources(), R.mipmap.ic_launcher)
        val thumbBmp = arrayOf(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true))
        bitmap.recycle()
        // Thumbnail download and sending follow the same thread and fallback path as
        // shareMusicToWx.
        Thread {
            try {
                val bmp = BitmapFactory.decodeStream(getImageStream(iconUrl))//从网络获取图片
                thumbBmp[0] = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true)
                bmp.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            msg.thumbData = FileUtil.bmpToByteArray(thumbBmp[0], true)

            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("video")
            req.message = msg
            req.scene = scene

            LoginManager.wxApi.sendReq(req)
        }.start()
    }

    /**
     * 分享网页类型消息到微信好友或者朋友圈
     * url:网页地址
     * title:标题
     * desc：文字描述
     * scene:参数支持SendMessageToWX.Req.WXSceneSession当前为微信聊天界面，SendMessageToWX.Req.WXSceneTimeline为朋友圈
     */
    fun shareUrlToWx(url: String, title: String, desc: String, iconUrl: String, scene: Int) {
        val webObj = WXWebpageObject()
        webObj.webpageUrl = url

        val msg = WXMediaMessage(webObj)
        msg.title = title
        msg.description = desc

        val bitmap = BitmapFactory.decodeResource(BaseApplication.getAppContext().getResources(), R.mipmap.ic_launcher)
        val thumbBmp = arrayOf(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true))
        bitmap.recycle()
        // The image at iconUrl only becomes the link card's thumbnail; the page itself is
        // referenced by url.
        Thread {
            try {
                val bmp = BitmapFactory.decodeStream(getImageStream(iconUrl))//从网络获取图片
                thumbBmp[0] = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true)
                bmp.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            msg.thumbData = FileUtil.bmpToByteArray(thumbBmp[0], true)

            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("webpage")
            req.message = msg
            req.scene = scene

            LoginManager.wxApi.sendReq(req)
        }.start()
    }

    /**
     * 快捷分享到微信,总的分享方法，根据ShareData中记录的内容选择分享内容
     * data:分享的数据
     * context:与之相关的上下文
     */
    fun shareToWx(data: ShareData?, context: Context, scene: Int) {
        // Null data shows a toast on the given context instead of sending.
        if (data != null) {
            val title: String
            // A title over 512 characters is cut to its first 511. For example, a 600-character
            // title becomes 511 characters, while a title of exactly 512 passes unchanged.
            if (data.title.length > 512) {
                title = data.title.substring(0, 511)
            } else {
                title = data.title
            }
            val desc: String
            // A description over 1024 characters is cut to its first 1023 characters.
            if (data.desc.length > 1024) {
                desc = data.desc.substring(0, 1023)
            } else {
                desc = data.desc
            }
            val url = data.link
            // data_url carries the media address for music and video. img_url carries the picture,
            // or the thumbnail for the other types.
            val image_url = data.data_url
            val icon_url = data.img_url
            // TEXT_TYPE has no branch, so it falls to else and is sent as a webpage, like
            // URL_TYPE. Only IMG_TYPE sends a picture, using img_url as the image address.
            when (data.shareType) {
                IMG_TYPE -> shareImageToWx(icon_url, title, desc, scene = scene)
                MUSIC_TYPE -> shareMusicToWx(image_url, title, desc, icon_url, scene = scene)
                VIDEO_TYPE -> shareVideoToWx(image_url, title, desc, icon_url, scene = scene)
                URL_TYPE -> shareUrlToWx(url, title, desc, icon_url, scene = scene)
                else -> shareUrlToWx(url, title, desc, icon_url, scene = scene)
            }
        } else {
            Toast.makeText(context, "分享的数据为空，无法分享", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * @Description: 根据图片的url路径获得输入流
     * @param path
     * @return
     */
    @Throws(Exception::class)
    fun getImageStream(path: String): InputStream? {
        var inputStream: InputStream? = null
        val url = URL(path)
        val conn = url.openConnection() as HttpURLConnection
        // Five-second limit on establishing the connection.
        conn.connectTimeout = 5000
        conn.requestMethod = "GET"
        // Only a 200 response yields a stream. Redirects and error statuses return null.
        if (conn.responseCode == 200) {
            inputStream = conn.inputStream
        }
        return inputStream
    }

    /**
     * 判断微信客户端是否已安装且支持该API版本
     */
    fun isWXAppSupportAPI(): Boolean {
        // Compared against the same value as TIMELINE_SUPPORTED_VERSION. The check is false
        // whenever WeChat is not installed, and the version is then never queried.
        return LoginManager.isWeiXinAppInstall() && LoginManager.wxApi.wxAppSupportAPI >= 0x21020001
    }


    internal fun buildTransaction(prefix: String?): String {
        // A null prefix gives the bare millisecond count as text. Two calls in the same
        // millisecond with the same prefix produce the same string.
        return if (prefix == null) System.currentTimeMillis().toString() else prefix + System.currentTimeMillis()
    }

    /**
     * 分享图文到QQ上
     * activity:分享的上下文
     * data：分享的数据
     * listener：监听器
     */
    fun shareImg_TextToQQ(activity: Activity, data: ShareData?, listener: IUiListener) {
        // Null data leaves the title, summary, target and image keys set to null; appName is
        // always set.
        val apiQQ = LoginManager.tencentApi
        val bundle = Bundle()
        //分享类型：图文
        bundle.putInt("req_type", 1)
        //分享的标题
        bundle.putString("title", data?.title)
        //分享的消息摘要
        bundle.putString("summary", data?.desc)
        //这条分享消息被好友点击后的跳转URL。
        bundle.putString("targetUrl", data?.link)
        //分享图片的URL或者本地路径
        bundle.putString("imageUrl", data?.img_url)
        bundle.putString("appName", "嗨阅读")
        apiQQ.shareToQQ(activity, bundle, listener)
    }

    /**
     * 分享纯图片到QQ上
     * activity:分享的上下文
     * imgUrl：分享图片的url
     * listener：监听器
     */
    fun shareImgToQQ(activity: Activity, imgUrl: String, listener: IUiListener) {
        val apiQQ = LoginManager.tencentApi
        val bundle = Bundle()
        //分享图片的本地路径
        bundle.putString("imageLocalUrl", imgUrl)
        bundle.putString("appName", "嗨阅读")
        // Unlike the text-and-image share, this bundle holds only the local image path, the app
        // name, the request type and the flag, with no title, summary or target URL.
        bundle.putInt("req_type", 5)
        bundle.putInt("cflag", 1)
        apiQQ.shareToQQ(activity, bundle, listener)
    }

    /**
     * 分享音乐到QQ上
     * activity:分享的上下文
     * listener：监听器
     */
    fun shareAudioToQQ(activity: Activity, listener: IUiListener) {
        val apiQQ = LoginManager.tencentApi
        val bundle = Bundle()
        bundle.putInt("req_type", 2)
        //分享的标题
        bundle.putString("title", "要分享的标题")
        //分享的消息摘要
        bundle.putString("summary", "要分享的摘要")
        //这条分享消息被好友点击后的跳转URL。
        bundle.putString("targetUrl", "http://www.qq.com/news/1.html")
        //分享图片的URL或者本地路径
        bundle.putString("imageUrl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif")
        //音乐链接
        bundle.putString("audio_url", "音乐链接")
        //手Q客户端顶部，替换“返回”按钮文字，如果为空，用返回代替
        bundle.putString("appName", "嗨阅读")
        //分享额外选项：分享时自动打开分享到QZone的对话框
        bundle.putInt("cflag", 1)
        apiQQ.shareToQQ(activity, bundle, listener)
    }

    /**
     * 分享应用到QQ上
     * activity:分享的上下文
     * listener：监听器
     */
    fun shareAppToQQ(activity: Activity, listener: IUiListener) {
        val apiQQ = LoginManager.tencentApi
        val bundle = Bundle()
        bundle.putInt("req_type", 6)
        //分享的标题
        bundle.putString("title", "要分享的标题")
        //分享的消息摘要
        bundle.putString("summary", "要分享的摘要")
        //分享图片的URL或者本地路径
        bundle.putString("imageUrl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif")
        //标识该消息的来源应用名称
        bundle.putString("appName", "嗨阅读")
        apiQQ.shareToQQ(activity, bundle, listener)
    }

    /**
     * 分享消息到QQ空间
     * activity:分享的上下文
     * data：分享的数据
     * listener：监听器
     * imgUrls:图片url列表，会追加分享数据中的图片
     */
    fun shareToQzone(activity: Activity, data: ShareData?, listener: IUiListener, imgUrls: ArrayList<String>) {
        // Unlike shareImg_TextToQQ, the images go under imageUrl as a list, and the request is
        // sent through shareToQzone.
        val apiQQ = LoginManager.tencentApi
        val bundle = Bundle()
        //分享类型：图文
        bundle.putInt("req_type", 1)
        //分享的标题
        bundle.putString("title", data?.title)
        //分享的消息摘要
        bundle.putString("summary", data?.desc)
        //这条分享消息被好友点击后的跳转URL。
        bundle.putString("targetUrl", data?.link)
        //分享图片的URL或者本地路径
        val img_url = data?.img_url ?: ""
        // The caller's list is changed in place. The cover URL is appended after any entries it
        // already holds, or an empty string is appended when data is null.
        imgUrls.add(img_url)
        bundle.putStringArrayList("imageUrl", imgUrls)
        apiQQ.shareToQzone(activity, bundle, listener)
    }
}
