/*
 * Declares the Retrofit HTTP API of the reading service under hi_reader/v1: token issue and
 * refresh, login by SMS code or third-party code, user profile, favourites and preferences,
 * bookshelf and book-city channels, catalogs and chapter content, billing and deposit records,
 * search, categories and reviews. Retrofit builds the implementation, and each method returns an
 * RxJava Observable that carries one decoded response body. Calls that need an identity take the
 * token as a header. Signed calls also take a stamp and sign field, both computed by the caller;
 * TokenInterceptor shows how a stamp and signature are built from a URL and its parameters.
 * Endpoints whose body the app does not model return the raw ResponseBody.
 */
package com.hi.commonlib.network

import io.reactivex.Observable

import okhttp3.ResponseBody

import com.hi.commonlib.entity.ADModel
import com.hi.commonlib.entity.CateBooksModel
import com.hi.commonlib.entity.CategoryModel
import com.hi.commonlib.entity.ChapterModel
import com.hi.commonlib.entity.ConsumeRescordM
import com.hi.commonlib.entity.HRAboutUs
import com.hi.commonlib.entity.HRBook
import com.hi.commonlib.entity.HRCatalogModel
import com.hi.commonlib.entity.HRChannel
import com.hi.commonlib.entity.HRChannelNav
import com.hi.commonlib.entity.HRChannelRecommend
import com.hi.commonlib.entity.HRData
import com.hi.commonlib.entity.HRPushModel
import com.hi.commonlib.entity.HRRcDetail
import com.hi.commonlib.entity.HRToken
import com.hi.commonlib.entity.HRTopic
import com.hi.commonlib.entity.HRVoucher
import com.hi.commonlib.entity.LinkRcModel
import com.hi.commonlib.entity.PayModel
import com.hi.commonlib.entity.ReadFavor
import com.hi.commonlib.entity.ReplyModel
import com.hi.commonlib.entity.ReviewModel
import com.hi.commonlib.entity.User
import com.hi.commonlib.entity.VerifyImg

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ReaderService {

    //****************************************************Token相关接口****************************************************//

    /**
     * 游客登录（游客身份获取token）
     * @param mac
     * @param imei
     * @param andoridId
     * @param driveId
     * @return
     */
    @POST("hi_reader/v1/token/tourist")
    @FormUrlEncoded
    fun touristLoginToken(@Header("mac") mac: String,
                          @Header("imei") imei: String,
                          @Header("androidid") andoridId: String,
                          @Field("drive_id") driveId: String): Observable<HRToken>

    /**
     * 校验当前的token是否有效
     * @param token
     * @param deviceId
     * @param sign
     * @return
     */
    @POST("hi_reader/v1/token/verify")
    @FormUrlEncoded
    fun checkTokenIsValid(@Header("token")token: String,
                          @Field("stamp")deviceId: Long,
                          @Field("sign")sign: String):Observable<Boolean>

    /**
     * 刷新access_token
     * @param token
     * @param userId
     * @param stamp
     * @param sign
     * @return
     */
    @POST("hi_reader/v1/token/refresh")
    @FormUrlEncoded
    fun refreshUserToken(@Header("token")token: String,
                         @Field("id")userId: Int,
                         @Field("stamp")stamp: Long,
                         @Field("sign")sign: String): Observable<HRToken>

    //****************************************************Banner相关接口****************************************************//

    /**
     * 获取广告信息
     * @return
     */
    @POST("hi_reader/v1/ad/splash")
    fun loadSplashADInfo(): Observable<ADModel>

    /**
     * 获取广告通知
     * @return
     */
    @POST("hi_reader/v1/ad/notify")
    @FormUrlEncoded
    fun adRespondedNotify(@Header("token") token: String,
                          @Field("postid") postid: String,
                          @Field("from") from: String,
                          @Field("op") op: String,
                          @Field("p") p: String,
                          @Field("extra") extra: String,
                          @Field("stamp") stamp: String,
                          @Field("sign") sign: String): Observable<ResponseBody>

    //****************************************************登陆流程相关接口****************************************************//

    /**
     * 请求验证码
     * @param phone
     * @param code
     * @param key
     * @param action
     * @return
     */
    @POST("hi_reader/v1/sms/code")
    @FormUrlEncoded
    fun getMessageCode(@Field("phone") phone: String,
                       @Field("captcha") code: String,
                       @Field("key") key: String,
                       @Field("action") action: String): Observable<ResponseBody>

    /**
     * 获取验证码
     */
    @POST("hi_reader/v1/captcha/code")
    fun getImgVerifyCode(): Observable<VerifyImg>

    /**
     * 请求短信验证码登录
     * @param buid
     * @param phone
     * @param code
     * @return
     */
    @POST("hi_reader/v1/token/phone")
    @FormUrlEncoded
    fun loginWithMessageCode(@Header("buid") buid: Int,
                             @Field("phone") phone: String,
                             @Field("code") code: String): Observable<HRToken>

    /**
     * qq授权登录
     * @param buid
     * @param code
     * @return
     */
    @POST("hi_reader/v1/token/qq")
    @FormUrlEncoded
    fun qqLoginToken(@Header("buid") buid: Int,
                     @Field("code") code: String): Observable<HRToken>

    /**
     * 微信授权登录
     * @param buid
     * @param code
     * @return
     */
    @POST("hi_reader/v1/token/wx")
    @FormUrlEncoded
    fun wxLoginToken(@Header("buid") buid: Int,
                     @Field("code") code: String): Observable<HRToken>

    //****************************************************用户相关接口****************************************************//

    /**
     * 获取用户信息
     * @param token
     * @param stamp
     * @param sign
     * @return
     */
    @POST("hi_reader/v1/user/info")
    @FormUrlEncoded
    fun getUserInfo(@Header("token") token: String,
                    @Field("stamp")stamp: Long,
                    @Field("sign")sign: String?): Observable<User>

    /**
     * 获取用户收藏夹
     * @param token
     * @param pageIndex
     * @param pageSize
     * @param stamp
     * @param sign
     * @return
     */
    @POST("hi_reader/v1/user/favorite")
    @FormUrlEncoded
    fun getUserCollectBooks(@Header("token") token: String,
                            @Field("page") pageIndex: Int,
                            @Field("size") pageSize: Int,
                            @Field("stamp") stamp: String,
                            @Field("sign") sign: String): Observable<HRData<HRPushModel>>

    /**
     * 获取用户所有的收藏夹
     * @param token
     * @return
     */
    @POST("hi_reader/v1/user/favorite/all")
    fun getUserAllCollectBooks(@Header("token") token: String): Observable<HRData<HRPushModel>>

    /**
     * 收藏一本小说
     * @param token
     * @param bookId
     * @param stamp
     * @param sign
     * @return
     */
    @PUT("hi_reader/v1/user/favorite/{id}")
    @FormUrlEncoded
    fun collectBook(@Header("token") token: String,
                    @Path("id") bookId: Int,
                    @Field("stamp") stamp: String,
                    @Field("sign") sign: String): Observable<ResponseBody>

    /**
     * 移除收藏中的一本小说
     */
    @DELETE("hi_reader/v1/user/favorite/{id}")
    fun deleteFavorBook(@Header("token") token: String,
                        @Path("id") bookId: Int,
                        @Query("stamp") stamp: String,
                        @Query("sign") sign: String): Observable<ResponseBody>

    /**
     * 获取用户偏好分类
     */
    @POST("hi_reader/v1/user/preference")
    fun getUserReadingPreference(@Header("token") token: String): Observable<List<ReadFavor>>

    /**
     * 用户添加阅读偏好
     *
     * @param id 分类的id
     */
    @PUT("hi_reader/v1/user/preference/{id}")
    fun setUserReadingPreference(@Header("token") token: String, @Path("id") id: Int): Observable<ResponseBody>

    //****************************************************书架相关接口****************************************************//

    /**
     * 获取书架轮播推荐
     * @return
     */
    @GET("hi_reader/v1/bookshelf/recom?extend=appchina")
    fun getBookShelfBannerRecommend(): Observable<List<HRPushModel>>

    /**
     * 获取书架默认推荐
     * @return
     */
    @GET("hi_reader/v1/bookshelf/default?extend=appchina")
    fun getBookShelfDefaultRecommend(): Observable<List<HRPushModel>>

    //****************************************************书城相关接口****************************************************//

    /**
     * 获取书城标签信息
     * @return
     */
    @GET("hi_reader/v1/book_city/channel")
    fun getBookCityChannel(): Observable<List<HRChannel>>

    /**
     * 获取书城专题列表
     * @param channelID
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @GET("hi_reader/v1/book_city/topic2")
    fun getBookCityTopic(@Query("channel") channelID: Int,
                         @Query("page") pageIndex: Int,
                         @Query("size") pageSize: Int): Observable<HRData<HRTopic>>

    /**
     * 提交意见反馈
     * @param description
     * @param contact
     * @return
     */
    @PUT("hi_reader/v1/book_city/suggestion")
    @FormUrlEncoded
    fun addSuggestion(@Header("token") token: String,
                      @Field("description") description: String,
                      @Field("tel") contact: String): Observable<ResponseBody>

    /**
     * 获取关于我们
     * @return
     */
    @GET("hi_reader/v1/book_city/about")
    fun getHRAboutUs(): Observable<HRAboutUs>

    //****************************************************Channel相关接口****************************************************//

    /**
     * 获取频道导航
     * @param tag
     * @return
     */
    @GET("hi_reader/v1/book_city/nav/{id}")
    fun getChannelNav(@Path("id") tag: Int): Observable<List<HRChannelNav>>

    /**
     * 获取频道Banner
     * @param tag
     * @return
     */
    @GET("hi_reader/v1/book_city/banner/{id}")
    fun getChannelBanner(@Path("id") tag: Int): Observable<List<HRChannelNav>>

    /**
     * 获取频道推荐
     * @param tag
     * @return
     */
    @GET("hi_reader/v1/book_city/channel/{id}")
    fun getChannelRecommend(@Path("id") tag: Int): Observable<List<HRChannelRecommend>>

    /**
     * 获取频道推荐的详情信息
     * @param tag
     * @return
     */
    @GET("hi_reader/v1/book_city/recommend/{id}")
    fun getChannelRecommendDetail(@Path("id") tag: Int): Observable<List<HRRcDetail>>

    /**
     * 随机获取频道内的推荐列表
     * @param id
     * @return
     */
    @GET("hi_reader/v1/book_city/random/push/{id}")
    fun getChannelRecommendChange(@Path("id") id: Int): Observable<List<HRPushModel>>

    /**
     * 查询更多的书籍图
     * @param id
     * @param page
     * @param size
     * @return
     */
    @GET("hi_reader/v1/book_city/more/{id}")
    fun getMoreBook(@Path("id") id: Int,
                    @Query("page") page: Int,
                    @Query("size") size: Int): Observable<HRData<HRBook>>

    /**
     * 查询更多的书籍列表
     *
     * @param id
     * @param page
     * @param size
     * @return
     */
    @GET("hi_reader/v1/book_city/push/{id}")
    fun getChannelRecommendBookList(
            @Path("id") id: Int,
            @Query("page") page: Int,
            @Query("size") size: Int): Observable<HRData<HRPushModel>>

    //****************************************************Chapter相关的接口Margin****************************************************//

    /**
     * 获取单本小说的关联推荐
     */
    @GET("hi_reader/v1/book/{id}/recommend2")
    fun getBookLinkRecommend(@Path("id") id: String): Observable<LinkRcModel>

    /**
     * A Kotlin call that passes only the id, such as getBookCatalog("12"), resolves to this
     * overload, because Kotlin prefers a candidate that needs no default values. The request then
     * carries no page or size query, and the paging is left to the server.
     */
    @GET("hi_reader/v1/book/{id}/chapter")
    fun getBookCatalog(@Path("id") id: String): Observable<HRData<HRCatalogModel>>

    /**
     * The defaults only take effect when page or size is written at the call site. For example,
     * getBookCatalog("12", page = 2) sends page=2&size=15. searchBook and getBookReviews pair
     * overloads in the same way.
     */
    @GET("hi_reader/v1/book/{id}/chapter")
    fun getBookCatalog(@Path("id") id: String,
                       @Query("page") page: Int = 1,
                       @Query("size") size: Int = 15): Observable<HRData<HRCatalogModel>>

    /**
     * 获取整本书的目录
     *
     * @param id
     * @return
     */
    @GET("hi_reader/v1/book/{id}/chapter/all")
    fun getBookCatalogAll(@Path("id") id: String): Observable<HRData<HRCatalogModel>>

    /**
     * 加载收费章节的信息
     * @param token
     * @param cid
     * @param stamp
     * @param sign
     * @return
     */
    @POST("hi_reader/v1/content/{id}")
    @FormUrlEncoded
    fun loadChapterSource(@Header("token") token: String,
                          @Path("id") cid: String,
                          @Field("stamp") stamp: String,
                          @Field("sign") sign: String): Observable<ChapterModel>

    /**
     * 加载免费章节的信息
     */
    @POST("/hi_reader/v1/free_read/{id}")
    @FormUrlEncoded
    fun loadFreeChapterSource(@Header("token") token: String,
                              @Path("id") cid: String,
                              @Field("stamp") stamp: String,
                              @Field("sign") sign: String): Observable<ChapterModel>

    /**
     * 加载下一页收费的章节
     */
    @POST("hi_reader/v1/content/{id}/next")
    @FormUrlEncoded
    fun loadNextChapterSource(@Header("token") token: String,
                              @Path("id") bid: Int,
                              @Field("stamp") stamp: String,
                              @Field("sign") sign: String): Observable<ChapterModel>

    /**
     * 收费章节的预加载
     */
    @POST("hi_reader/v1/content/{id}/preload")
    @FormUrlEncoded
    fun preloadChapters(@Header("token") token: String,
                        @Path("id") cid: Int,
                        @Field("count") count: Int,
                        @Field("stamp") stamp: String,
                        @Field("sign") sign:String): Observable<List<ChapterModel>>

    /**
     * 获取书籍信息
     * @param id
     * @return
     */
    @GET("/hi_reader/v1/book/{id}")
    fun getBookDetailInfo(@Path("id") id: Int): Observable<HRBook>

    /**
     * @param id
     * @return
     */
    @GET("/hi_reader/v1/book/{id}")
    fun getBookDetailInfo(@Header("token") token: String,@Path("id") id: Int): Observable<HRBook>

    //****************************************************消费记录相关接口****************************************************//

    /**
     * 获取消费记录
     * @param token
     * @param pageIndex
     * @param pageSize
     * @param stamp
     * @param sign
     * @return
     */
    @POST("hi_reader/v1/billing/sub/record")
    @FormUrlEncoded
    fun getConsumeRecord(@Header("token") token: String,
                         @Field("page") pageIndex: Int,
                         @Field("size") pageSize: Int,
                         @Field("stamp") stamp: String,
                         @Field("sign") sign: String): Observable<ConsumeRescordM>

    //****************************************************充值相关接口****************************************************//

    /**
     * 获取充值信息
     * @param token
     * @return
     */
    @POST("hi_reader/v1/pay/type/deposit")
    fun getVoucherInfo(@Header("token") token: String): Observable<List<PayModel>>

    /**
     * 获取充值记录
     * @param token
     * @param pageIndex
     * @param pageSize
     * @param stamp
     * @param sign
     * @return
     */
    @POST("hi_reader/v1/billing/deposit/record")
    @FormUrlEncoded
    fun getVoucherRecords(@Header("token") token: String,
                          @Field("page") pageIndex: Int,
                          @Field("size") pageSize: Int,
                          @Field("stamp") stamp: String,
                          @Field("sign") sign: String): Observable<HRData<HRVoucher>>

    //****************************************************搜索相关接口****************************************************//

    /**
     * 搜索接口
     * @param q
     * @return
     */
    @GET("hi_reader/v1/book/search")
     fun searchBook(@Query("q") q: String): Observable<HRData<HRBook>>

    /**
     * 搜索接口
     *
     * @param q     搜索关键字
     * @param page  页码
     * @param size  每页条数
     * @return
     */
    @GET("hi_reader/v1/book/search")
    fun searchBook(@Query("q") q: String = "",
                   @Query("page") page: Int = 1,
                   @Query("size") size: Int = 15): Observable<HRData<HRBook>>

    //****************************************************Category相关接口****************************************************//

    /**
     * 获取所有的Category
     * @return
     */
    @GET("hi_reader/v1/book/category")
    fun getBookCategories(): Observable<List<CategoryModel>>

    /**
     * 查询分类下的信息
     * @param id
     * @return
     */
    @GET("hi_reader/v1/book/category/{id}")
    fun getBookCategoryDetail(@Path("id") id: String): Observable<ResponseBody>

    /**
     * 获取分类下的所有图书接口
     * @param id
     * @return
     */
    @GET("hi_reader/v1/book/category/{id}/book")
    fun getCategoryBooks(@Path("id") id: String): Observable<CateBooksModel>

    //****************************************************点评相关接口****************************************************//

    /**
     * 查询每一本书籍的评论
     *
     * @param book_id
     * @return
     */
    @GET("hi_reader/v1/book/{id}/reviews")
    fun getBookReviews(
            @Path("id") book_id: String): Observable<HRData<ReviewModel>>

    /**
     * 查询每一本书籍的评论
     *
     * @param book_id
     * @param page
     * @param count
     * @return
     */
    @GET("hi_reader/v1/book/{id}/reviews")
    fun getBookReviews(
            @Path("id") book_id: String,
            @Query("page") page: Int = 1,
            @Query("size") count: Int = 15): Observable<HRData<ReviewModel>>

    /**
     * 点评
     * @param book_id
     * @return
     */
    @PUT("hi_reader/v1/reviews/{book_id}")
    @FormUrlEncoded
    fun addBookReview(@Header("token") token: String,
                      @Path("book_id") book_id: String,
                      @Field("content") content: String,
                      @Field("score") score: Int): Observable<ResponseBody>

    /**
     * 点赞
     * @param id
     * @return
     */
    @PUT("hi_reader/v1/reviews/{id}/upvote")
    fun praiseReview(@Path("id") id: String): Observable<ResponseBody>

    /**
     * 回复点评
     */
    @PUT("hi_reader/v1/reviews/{id}/reply")
    @FormUrlEncoded
    fun addReply(@Header("token") token: String,
                 @Path("id") id: String,
                 @Field("replayId") replyId: String,
                 @Field("content") content: String): Observable<ResponseBody>

    /**
     * 回复
     * @param id
     * @return
     */
    @GET("hi_reader/v1/reviews/{id}/reply")
    fun getReviewDetail(@Path("id") id: String): Observable<ReplyModel>

}
