/*
 * Declares the backend's HTTP endpoints as Retrofit methods. Each method maps one relative path to
 * a request and returns an RxJava Observable of the decoded model, or of the raw ResponseBody
 * where no model is named. Calls tied to an account take the token as a header. Many of those
 * calls also send stamp and sign values, as form fields or as query parameters. Paged lists take
 * page and size and come back wrapped in HRData. The companion exposes the same host that
 * ApiManager builds its full addresses on.
 */
package com.cynezo.hi.read.network

import com.cynezo.hi.read.entity.ADModel
import com.cynezo.hi.read.entity.CateBooksModel
import com.cynezo.hi.read.entity.CategoryModel
import com.cynezo.hi.read.entity.ChapterModel
import com.cynezo.hi.read.entity.ConsumeRescordM
import com.cynezo.hi.read.entity.HRAboutUs
import com.cynezo.hi.read.entity.HRBook
import com.cynezo.hi.read.entity.HRCatalogModel
import com.cynezo.hi.read.entity.HRChannel
import com.cynezo.hi.read.entity.HRChannelNav
import com.cynezo.hi.read.entity.HRChannelRecommend
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.HRPushModel
import com.cynezo.hi.read.entity.HRRcDetail
import com.cynezo.hi.read.entity.HRShareModel
import com.cynezo.hi.read.entity.HRToken
import com.cynezo.hi.read.entity.HRTopic
import com.cynezo.hi.read.entity.HRVoucher
import com.cynezo.hi.read.entity.LinkRcModel
import com.cynezo.hi.read.entity.PayModel
import com.cynezo.hi.read.entity.PayResultWechatModel
import com.cynezo.hi.read.entity.ReadFavor
import com.cynezo.hi.read.entity.ReplyModel
import com.cynezo.hi.read.entity.ReviewModel
import com.cynezo.hi.read.entity.User
import com.cynezo.hi.read.entity.VerifyImg

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiInterface {

    /**
     * The form body carries only stamp and sign, while the token travels as a header; the Boolean
     * comes from whatever converter the Retrofit instance uses.
     */
    @POST("hi_reader/v1/token/verify")
    @FormUrlEncoded
    fun checkTokenIsValid(@Header("token") access_token: String, @Field("stamp") stamp: Long, @Field("sign") sign: String): Observable<Boolean>

    /**
     * Sends the token header together with the user id as a form field, and returns an HRToken.
     */
    @POST("hi_reader/v1/token/refresh")
    @FormUrlEncoded
    fun refreshUserToken(@Header("token") access_token: String, @Field("id") uid: Int, @Field("stamp") stamp: Long, @Field("sign") sign: String): Observable<HRToken>

    // 用户获取手机短信验证码
    @POST("hi_reader/v1/sms/code")
    @FormUrlEncoded
    fun getMessageCode(
            @Field("phone") phone: String,
            @Field("captcha") captcha: String,
            @Field("key") key: String,
            @Field("action") action: String): Observable<ResponseBody>

    // 通过手机验证码登陆
    @POST("hi_reader/v1/token/phone")
    @FormUrlEncoded
    fun loginWithMessageCode(
            @Header("buid") buid: Int,
            @Field("phone") phone: String,
            @Field("code") verifyCode: String
    ): Observable<HRToken>

    /**
     * A POST with no parameters at all, so the request has no body.
     */
    @POST("hi_reader/v1/captcha/code")
    fun getImgVerifyCode(): Observable<VerifyImg>

    @POST("hi_reader/v1/user/info")
    @FormUrlEncoded
    fun getUserInfo(
            @Header("token") token: String, @Field("stamp") stamp: Long, @Field("sign") sign: String): Observable<User>

    //所有书籍的分类信息
    @GET("hi_reader/v1/book/category")
    fun getBookCategories(): Observable<List<CategoryModel>>

    //单个分类的信息
    @GET("hi_reader/v1/book/category/{id}")
    fun getBookCategoryDetail(@Path("id") categoryId: String): Observable<ResponseBody>


    //取分类下的相关书籍列表
    @GET("hi_reader/v1/book/category/{id}/book")
    fun getCategoryBooks(@Path("id") categoryId: String): Observable<CateBooksModel>

    //取书评列表
    @GET("hi_reader/v1/book/{id}/reviews")
    fun getBookReviews(@Path("id") bookId: String): Observable<HRData<ReviewModel>>

    /**
     * When only bookId is passed, Kotlin overload resolution picks the one-argument getBookReviews
     * above, which sends no paging query. This variant runs only when page or size is given, and
     * then it always sends both; for example getBookReviews("7", 2) sends page=2 and size=15.
     */
    @GET("hi_reader/v1/book/{id}/reviews")
    fun getBookReviews(@Path("id") bookId: String, @Query("page") page: Int = 1, @Query("size") size: Int = 15): Observable<HRData<ReviewModel>>

    //获取评论详情
    @GET("hi_reader/v1/reviews/{id}/reply")
    fun getReviewDetail(@Path("id") reviewId: String): Observable<ReplyModel>

    /**
     * The form key is "replayId" exactly as written, whatever the Kotlin parameter is called;
     * reviewId fills the path.
     */
    @FormUrlEncoded
    @PUT("hi_reader/v1/reviews/{id}/reply")
    fun addReply(@Header("token") token: String, @Path("id") reviewId: String, @Field("replayId") replyId: String, @Field("content") content: String): Observable<ResponseBody>

    /**
     * The book id goes in the path, and the review text and the integer score go as form fields.
     */
    @FormUrlEncoded
    @PUT("hi_reader/v1/reviews/{book_id}")
    fun addBookReview(@Header("token") token: String, @Path("book_id") book_id: String, @Field("content") content: String, @Field("score") score: Int): Observable<ResponseBody>

    /**
     * Unlike addReply and addBookReview, this PUT sends no token header and no body.
     */
    @PUT("hi_reader/v1/reviews/{id}/upvote")
    fun praiseReview(@Path("id") reviewId: String): Observable<ResponseBody>

    //获取书籍目录
    @GET("hi_reader/v1/book/{id}/chapter")
    fun getBookCatalog(@Path("id") bookId: String): Observable<HRData<HRCatalogModel>>

    /**
     * The overload rule from the paged getBookReviews applies here too: passing only bookId
     * selects the query-free getBookCatalog above.
     */
    @GET("hi_reader/v1/book/{id}/chapter")
    fun getBookCatalog(@Path("id") bookId: String, @Query("page") page: Int = 1, @Query("size") size: Int = 15): Observable<HRData<HRCatalogModel>>

    //获取书籍目录，一次性获取完整的目录
    @GET("hi_reader/v1/book/{id}/chapter/all")
    fun getBookCatalogAll(@Path("id") bookId: String): Observable<HRData<HRCatalogModel>>

    //加载章节内容
    @POST("hi_reader/v1/content/{id}")
    @FormUrlEncoded
    fun loadChapterSource(@Header("token") token: String, @Path("id") chapterId: String, @Field("stamp") stamp: String, @Field("sign") sign: String): Observable<ChapterModel>

    /**
     * Because of the leading slash, Retrofit resolves this path from the host root rather than
     * relative to the base URL's path. With the default BASE_URL ending at the root, both forms
     * reach the same address.
     */
    @FormUrlEncoded
    @POST("/hi_reader/v1/read/{id}")
    fun loadFreeChapterSource(@Header("token") token: String, @Path("id") chapterId: String, @Field("stamp") stamp: String, @Field("sign") sign: String): Observable<ChapterModel>


    /**
     * Unlike loadChapterSource, chapterId here is an Int, which Retrofit converts to text for the
     * path.
     */
    @POST("hi_reader/v1/content/{id}/next")
    @FormUrlEncoded
    fun loadNextChapterSource(@Header("token") token: String, @Path("id") chapterId: Int, @Field("stamp") stamp: String, @Field("sign") sign: String): Observable<ChapterModel>

    //预加载章节
    @POST("hi_reader/v1/content/{id}/preload")
    @FormUrlEncoded
    fun preloadChapters(@Header("token") token: String, @Path("id") chapterId: Int, @Field("count") count: Int, @Field("stamp") stamp: String, @Field("sign") sign: String): Observable<List<ChapterModel>>

    @GET("hi_reader/v1/book/{id}/recommend2")
    fun getBookLinkRecommend(@Path("id") bookId: String): Observable<LinkRcModel>

    /**
     * Adds a favorite with a PUT and a form body. The path id is an Int, while stamp and sign are
     * Strings here, not the Long used by the token calls.
     */
    @PUT("hi_reader/v1/user/favorite/{id}")
    @FormUrlEncoded
    fun collectBook(@Header("token") token: String, @Path("id") id: Int, @Field("stamp") stamp: String, @Field("sign") sign: String): Observable<ResponseBody>

    @DELETE("hi_reader/v1/user/favorite/{id}")
    fun deleteFavorBook(@Header("token") token: String, @Path("id") id: Int, @Query("stamp") stamp: String, @Query("sign") sign: String): Observable<ResponseBody>

    /**
     * Sends only the token header, with no paging, unlike getUserCollectBooks below.
     */
    @POST("hi_reader/v1/user/favorite/all")
    fun getUserAllCollectBooks(@Header("token") token: String): Observable<HRData<HRPushModel>>

    /**
     * Because this is a form POST, page and size are form fields here rather than query
     * parameters.
     */
    @POST("hi_reader/v1/user/favorite")
    @FormUrlEncoded
    fun getUserCollectBooks(@Header("token") token: String, @Field("page") page: Int, @Field("size") size: Int, @Field("stamp") stamp: String, @Field("sign") sign: String): Observable<HRData<HRPushModel>>

    /**
     * Both overloads share this path; this one adds the token header, and the one below sends the
     * request without it.
     */
    @GET("/hi_reader/v1/book/{id}")
    fun getBookDetailInfo(@Header("token") token: String, @Path("id") book_id: Int): Observable<HRBook>

    @GET("/hi_reader/v1/book/{id}")
    fun getBookDetailInfo(@Path("id") book_id: Int): Observable<HRBook>

    /**
     * Takes only the token header and returns the preference list.
     */
    @POST("hi_reader/v1/user/preference")
    fun getUserReadingPreference(@Header("token") token: String): Observable<List<ReadFavor>>

    /**
     * The preference id goes in the path, and there is no request body.
     */
    @PUT("hi_reader/v1/user/preference/{id}")
    fun setUserReadingPreference(@Header("token") token: String, @Path("id") id: Int): Observable<ResponseBody>

    /**
     * The fixed extend query is part of the relative URL, so Retrofit sends it on every call.
     */
    @GET("hi_reader/v1/bookshelf/recom?extend=ali")
    fun getBookShelfBannerRecommend(): Observable<List<HRPushModel>>

    @GET("hi_reader/v1/bookshelf/default?extend=ali")
    fun getBookShelfDefaultRecommend(): Observable<List<HRPushModel>>

    @FormUrlEncoded
    @POST("hi_reader/v1/user/push_client")
    fun updatePushClient(@Header("token") token: String, @Field("gateway") gateway: String, @Field("regid") regid: String,
                         @Field("alias") alias: String, @Field("tags") tags: String?): Observable<ResponseBody>

    /**
     * Calling searchBook with only a keyword resolves to this overload, which sends no page or
     * size.
     */
    @GET("hi_reader/v1/book/search")
    fun searchBook(@Query("q") keyword: String): Observable<HRData<HRBook>>

    /**
     * Chosen when page or size is given, or when no argument is passed at all; a call such as
     * searchBook("a", 3) sends page=3 and size=15.
     */
    @GET("hi_reader/v1/book/search")
    fun searchBook(@Query("q") keyword: String = "", @Query("page") page: Int = 1, @Query("size") size: Int = 15): Observable<HRData<HRBook>>

    /**
     * Token-only POST returning a list of PayModel.
     */
    @POST("hi_reader/v1/pay/type/deposit")
    fun getVoucherInfo(@Header("token") token: String): Observable<List<PayModel>>

    /**
     * Same shape as getVoucherInfo, on a different path.
     */
    @POST("hi_reader/v1/pay/type/deposit_time")
    fun getVoucherTimeInfo(@Header("token") token: String): Observable<List<PayModel>>

    /**
     * Posts to the same order endpoint with the same fields as payByWechat. This variant returns
     * the body unconverted as a ResponseBody.
     */
    @FormUrlEncoded
    @POST("hi_reader/v1/pay/order")
    fun payByAlipay(@Header("token") token: String, @Field("mode") mode: Int, @Field("gateway") gateway: String): Observable<ResponseBody>

    /**
     * Identical request to payByAlipay, but the response is parsed into PayResultWechatModel.
     */
    @FormUrlEncoded
    @POST("hi_reader/v1/pay/order")
    fun payByWechat(@Header("token") token: String, @Field("mode") mode: Int, @Field("gateway") gateway: String): Observable<PayResultWechatModel>

    /**
     * Paged like getUserCollectBooks, with page and size sent as form fields alongside stamp and
     * sign.
     */
    @FormUrlEncoded
    @POST("hi_reader/v1/billing/deposit/record")
    fun getVoucherRecords(@Header("token") token: String, @Field("page") page: Int, @Field("size") size: Int,
                          @Field("stamp") stamp: String, @Field("sign") sign: String): Observable<HRData<HRVoucher>>

    /**
     * Same request shape as getVoucherRecords, but the result is a ConsumeRescordM rather than an
     * HRData page.
     */
    @FormUrlEncoded
    @POST("hi_reader/v1/billing/sub/record")
    fun getConsumeRecord(@Header("token") token: String, @Field("page") page: Int, @Field("size") size: Int,
                         @Field("stamp") stamp: String, @Field("sign") sign: String): Observable<ConsumeRescordM>

    /**
     * location is nullable; when it is null, Retrofit leaves the location query out and sends only
     * the path id.
     */
    @GET("hi_reader/v1/book_city/channel/{id}")
    fun getChannelRecommend(@Path("id") id: Int, @Query("location") location: String?): Observable<List<HRChannelRecommend>>

    @GET("hi_reader/v1/book_city/about")
    fun getHRAboutUs(): Observable<HRAboutUs>

    @GET("hi_reader/v1/book_city/channel")
    fun getBookCityChannel(): Observable<List<HRChannel>>

    @GET("hi_reader/v1/book_city/banner/{id}")
    fun getChannelBanner(@Path("id") id: Int): Observable<List<HRChannelNav>>

    @GET("hi_reader/v1/book_city/recommend/{id}")
    fun getChannelRecommendDetail(@Path("id") id: Int): Observable<List<HRRcDetail>>

    @GET("hi_reader/v1/book_city/random/push/{id}")
    fun getChannelRecommendChange(@Path("id") id: Int): Observable<List<HRPushModel>>

    @GET("hi_reader/v1/book_city/nav/{id}")
    fun getChannelNav(@Path("id") id: Int): Observable<List<HRChannelNav>>

    /**
     * channel, page and size have no defaults, so every caller must supply all three.
     */
    @GET("hi_reader/v1/book_city/topic2")
    fun getBookCityTopic(@Query("channel") channel: Int, @Query("page") page: Int, @Query("size") size: Int): Observable<HRData<HRTopic>>

    /**
     * push_id fills the path; page and size are query parameters.
     */
    @GET("hi_reader/v1/book_city/push/{id}")
    fun getChannelRecommendBookList(@Path("id") push_id: Int, @Query("page") page: Int, @Query("size") size: Int): Observable<HRData<HRPushModel>>

    @GET("hi_reader/v1/book_city/more/{id}")
    fun getMoreBook(@Path("id") id: Int, @Query("page") page: Int, @Query("size") size: Int): Observable<HRData<HRBook>>

    /**
     * Another root-based path with a leading slash, like loadFreeChapterSource.
     */
    @FormUrlEncoded
    @POST("/hi_reader/v1/book_city/share")
    fun getShareData(@Field("from") from: String, @Field("to") to: String, @Field("value") value: String): Observable<HRShareModel>

    /**
     * p and extra are nullable and are dropped from the form when null. The other six values are
     * always sent.
     */
    @FormUrlEncoded
    @POST("hi_reader/v1/ad/notify")
    fun adRespondedNotify(@Header("token") token: String, @Field("postid") postId: String, @Field("from") from: String,
                          @Field("op") op: String, @Field("p") p: String?, @Field("extra") extra: String?,
                          @Field("stamp") stamp: String, @Field("sign") sign: String): Observable<ResponseBody>

    /**
     * Parameterless POST for the splash data.
     */
    @POST("hi_reader/v1/ad/splash")
    fun loadSplashADInfo(): Observable<ADModel>

    /**
     * Sends the description and tel as form fields, with the token as a header.
     */
    @FormUrlEncoded //ADD feedback
    @PUT("hi_reader/v1/book_city/suggestion")
    fun addSuggestion(@Header("token") token: String, @Field("description") description: String, @Field("tel") tel: String): Observable<ResponseBody>

    /**
     * buid goes as a header and code as the only form field.
     */
    @FormUrlEncoded //QQ登录
    @POST("hi_reader/v1/token/qq")
    fun qqLoginToken(@Header("buid") buid: Int, @Field("code") code: String): Observable<HRToken>

    @FormUrlEncoded //微信登录
    @POST("hi_reader/v1/token/wx")
    fun wxLoginToken(@Header("buid") buid: Int, @Field("code") code: String): Observable<HRToken>

    /**
     * Takes no token. The device identifiers travel as headers, and only driveId goes in the form
     * body, under the key drive_id.
     */
    @FormUrlEncoded
    @POST("hi_reader/v1/token/tourist")
    fun touristLoginToken(@Header("mac") mac: String, @Header("imei") imei: String, @Header("androidid") androidid: String, @Field("drive_id") driveId: String): Observable<HRToken>

    /**
     * HOST copies BASE_URL when the companion is initialised. BASE_URL reads the system property
     * once at its own initialisation, so setting the property afterwards changes neither value.
     */
    companion object {
        // The same address as BASE_URL in ApiManager.kt.
        val HOST = BASE_URL
    }
}
