/*
 * Declares the app's HTTP API as a Retrofit interface, one method per endpoint, each returning an
 * RxJava Observable. Retrofit reads each method's annotations to build the request: the HTTP verb
 * and path, query parameters for GET, a form body for FormUrlEncoded POST, a multipart body for
 * the avatar upload, and path segments filled from Path arguments. Most authenticated calls send
 * an openid int and a token string together, either as separate arguments or inside a caller-built
 * map. Replies are parsed into NewHttpResult, the older HttpResult, a bare bean, or a plain
 * String.
 */
package cn.sl.lib_base.http.service;

import cn.sl.lib_base.http.HttpResult;
import cn.sl.lib_base.http.NewHttpResult;
import cn.sl.lib_component.AccountLoginBean;
import cn.sl.lib_component.ArtreeAppDownloadInfo;
import cn.sl.lib_component.ArtreeAppIntroBean;
import cn.sl.lib_component.ArtreeLoginResultBean;
import cn.sl.lib_component.BookCourseResultBean;
import cn.sl.lib_component.ChargeBean;
import cn.sl.lib_component.CheckAppUpdateVersionBean;
import cn.sl.lib_component.ClockInInfo;
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.lib_component.CouponBean;
import cn.sl.lib_component.CouponCanUseCourseBean;
import cn.sl.lib_component.CouponCostPriceBean;
import cn.sl.lib_component.CouponListBean;
import cn.sl.lib_component.CouponNoticeBean;
import cn.sl.lib_component.CourseCategoryBean;
import cn.sl.lib_component.CourseDetailDirectoryInfoBean;
import cn.sl.lib_component.CourseDetailInfoBean;
import cn.sl.lib_component.DiscountCourseListBean;
import cn.sl.lib_component.EventBean;
import cn.sl.lib_component.ExchangeCodeBean;
import cn.sl.lib_component.FloatIconInfoBean;
import cn.sl.lib_component.FreeCourseBean;
import cn.sl.lib_component.GetTrainingEventResult;
import cn.sl.lib_component.MoneyOffEventPopupWindowBean;
import cn.sl.lib_component.MyStudyBean;
import cn.sl.lib_component.NewbieGiftDetailBean;
import cn.sl.lib_component.NewbieGiftListBean;
import cn.sl.lib_component.OrderInfoNewBean;
import cn.sl.lib_component.PlayCourseVideoInfoBean;
import cn.sl.lib_component.ScoreDetailBean;
import cn.sl.lib_component.SearchResultBean;
import cn.sl.lib_component.ShareInfo;
import cn.sl.lib_component.SplashSlideBean;
import cn.sl.lib_component.TodayClockInState;
import cn.sl.lib_component.TrainingEvent;
import cn.sl.lib_component.UploadUserAvatarBean;
import cn.sl.lib_component.UserChargeLogBean;
import cn.sl.lib_component.UserConsumeRecordLogBean;
import cn.sl.lib_component.UserCourseOrderBean;
import cn.sl.lib_component.UserCourseOrderDetailBean;
import cn.sl.lib_component.UserInfoBean;
import cn.sl.lib_component.UserSpaceProductDetailInfoBean;
import cn.sl.lib_component.UserTrainingCourseBean;
import cn.sl.lib_component.WatchTrainingCompleteBean;
import cn.sl.lib_component.YouzanLoginResultBean;
import cn.sl.lib_component.collegeDetailInfo.CollegeDetailInfoBean;
import cn.sl.lib_component.myCollection.CollectBean;
import cn.sl.lib_component.tabIndex.college.CollegeBannerBean;
import cn.sl.lib_component.tabIndex.college.CollegeColumnBean;
import cn.sl.lib_component.tabIndex.college.CollegeDiscountColumnBean;
import cn.sl.lib_component.tabIndex.hot.HotBannerBean;
import cn.sl.lib_component.tabIndex.hot.HotCourseDiscountCourseBean;
import cn.sl.lib_component.tabIndex.hot.HotCourseListBean;
import cn.sl.lib_component.tabIndex.selection.DataBean;
import cn.sl.lib_component.tabIndex.selection.SelectionBannerBean;
import cn.sl.lib_component.tabIndex.selection.SelectionCourseListBean;
import cn.sl.lib_component.userSpace.UserSpaceProductBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Every path here is relative and has no leading slash, so Retrofit appends it to the base URL's
 * path; that base URL must end with a slash or its last segment is dropped. Some endpoints have
 * two methods, one with and one without credentials, because openid is a primitive int that cannot
 * be left out. For Query and Field arguments Retrofit skips a null value; a null in a QueryMap or
 * FieldMap, or a null Path argument, makes the call throw. Path arguments are URL-encoded, so for
 * example a type of "free" turns checkMoreCourse into GET courses-free?page=N.
 */
public interface ApiService {

    //登陆

    /**
     * 学员手机号登陆
     */
    @FormUrlEncoded
    @POST("plogin")
    Observable<NewHttpResult<AccountLoginBean>> requestPhoneNumLogin(@FieldMap Map<String, Object> params);

    /**
     * 账号密码登陆
     *
     * @param account     账号
     * @param pwd         密码
     * @param device_code 设备标识 device_token
     * @param mode        设备品牌
     */
    @FormUrlEncoded
    @POST("alogin")
    Observable<NewHttpResult<AccountLoginBean>> requestLoginWithAccount(@Field("account") String account, @Field("password") String pwd, @Field("device_token") String device_code, @Field("device_brand") String mode);

    /**
     * 学员登陆 第三方账号
     */
    @FormUrlEncoded
    @POST("tlogin")
    Observable<NewHttpResult<AccountLoginBean>> requestThirdPartyLogin(@FieldMap Map<String, Object> params);

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("pcode")
    Observable<NewHttpResult> requestVerifyCode(@FieldMap Map<String, Object> params);

    /**
     * 绑定第三方账号
     */
    @FormUrlEncoded
    @POST("bind")
    Observable<NewHttpResult> requestBindThirdPartyAccount(@FieldMap Map<String, Object> params);


    /*主页*/

    /**
     * 启动页轮播图
     */
    @GET("slide")
    Observable<NewHttpResult<SplashSlideBean>> requestSplashSlide();

    /*用户中心*/

    /**
     * 获取用户信息
     *
     * @param userId 用户id
     */
    @GET("user/space/getUserInfo")
    Observable<UserInfoBean> requestUserInfo(@Query("userId") int userId);

    /**
     * 上传用户头像
     *
     * @param saltCode 密钥
     */
    @Multipart
    @POST("user/space/imageUpload")
    Observable<NewHttpResult<UploadUserAvatarBean>> uploadUserAvatar(@Part("saltCode") String saltCode, @Part MultipartBody.Part file);

    /**
     * 更新用户头像地址
     *
     * @param face 头像地址
     */
    @GET("user/set/setFace")
    Observable<HttpResult> updateUserAvatar(@Query("face") String face, @Query("openid") int openid, @Query("token") String token);

    /**
     * 修改基本信息
     */
    @FormUrlEncoded
    @POST("me")
    Observable<NewHttpResult> updateUserSpaceBaseInfo(@FieldMap Map<String, Object> params);

    /**
     * 获取收藏信息
     *
     * @param type 类型
     */
    @GET("user/center/getCollect")
    Observable<CollectBean> collectInfo(@Query("type") int type, @Query("openid") int openid, @Query("token") String token);

    /**
     * 分组来获取课程列表
     *
     * @param type 课程类型
     * @param sort 排序方式
     * @param asc  升序或降序
     */
    @GET("courses/sorts")
    Observable<NewHttpResult<List<CommonCourseDetailBean>>> catalogSortCourseList(@Query("type") int type, @Query("sort") int sort, @Query("asc") int asc);


    /*发现*/

    /**
     * 发现页面，课程分类列表
     */
    @GET("courses/types")
    Observable<NewHttpResult<List<CourseCategoryBean>>> courseCategoryList();

    /**
     * 热门搜索词
     */
    @GET("swords")
    Observable<NewHttpResult<List<String>>> hotSearchWords();

    /**
     * 查询课程
     */
    @GET("s")
    Observable<NewHttpResult<SearchResultBean>> searchCourseResult(@QueryMap Map<String, Object> params);

    /**
     * 精选页面，轮播图
     */
    @GET("jx/slides")
    Observable<NewHttpResult<List<SelectionBannerBean>>> selectionBannerList();

    /**
     * 精选页面，课程首页显示数据
     */
    @GET("jx/courses")
    Observable<NewHttpResult<SelectionCourseListBean>> selectionCourseList();

    /**
     * 精选页面，课程推荐列表
     */
    @GET("jx/types")
    Observable<NewHttpResult<List<DataBean>>> selectionRecommendCourseList();


    /*热门*/

    /**
     * 热门页面，轮播图
     */
    @GET("home/slides")
    Observable<NewHttpResult<List<HotBannerBean>>> hotBannerList();

    /**
     * 热门页面，课程列表数据
     */
    @GET("home/courses")
    Observable<NewHttpResult<HotCourseListBean>> hotCourseList();

    /**
     * 热门页面，特价课程
     */
    @GET("home/sts")
    Observable<NewHttpResult<HotCourseDiscountCourseBean>> hotDiscountCourseList();

    /**
     * 热门页面，猜你喜欢
     *
     * @param page   分页
     * @param token  学员登陆token
     * @param openid 学员openid
     */
    @GET("home/recommend")
    Observable<NewHttpResult<List<CommonCourseDetailBean>>> hotRecommendCourseList(@Query("page") int page, @Query("token") String token, @Query("openid") int openid);

    /**
     * Same endpoint as the method above, but without token and openid, for callers that have no
     * login. Passing 0 for the int openid in the other overload would still send openid=0, so a
     * separate method is the only way to leave both parameters out. For example, page 2 gives GET
     * home/recommend?page=2. Retrofit keys its parsed methods by the reflected Method, so the two
     * overloads do not clash. They share the NewHttpResult list result type, so callers can handle
     * both replies the same way.
     */
    @GET("home/recommend")
    Observable<NewHttpResult<List<CommonCourseDetailBean>>> hotRecommendCourseList(@Query("page") int page);


    /*培训详情*/

    /**
     * 课程详情，评论列表数据
     */
    @GET("index/show/scoreDetails")
    Observable<ScoreDetailBean> requestCourseDetailCommentData(@QueryMap Map<String, Object> params);

    /**
     * 课程详情，基本信息
     */
    @GET("index/show/courseJfDetails")
    Observable<HttpResult<CourseDetailInfoBean>> requestCourseDetailInfo(@QueryMap Map<String, Object> params);

    /**
     * Fixed-parameter form of the map-based courseJfDetails call above, putting the course id in
     * the query key "id" and adding userId and openid. For example, courseId 5, userId 7 and
     * openid 9 give GET index/show/courseJfDetails?id=5&userId=7&openid=9. All three are ints and
     * are always sent, even when zero. Like the other index/show endpoints in this interface, the
     * reply is read into HttpResult rather than NewHttpResult. Callers that handle both wrapper
     * types must keep this in mind.
     */
    @GET("index/show/courseJfDetails")
    Observable<HttpResult<CourseDetailInfoBean>> requestCourseDetailInfo(@Query("id") int courseId, @Query("userId") int userId, @Query("openid") int openid);

    /**
     * 课程详情目录信息
     */
    @GET("index/show/courseCatalog")
    Observable<CourseDetailDirectoryInfoBean> requestCourseDetailDirectoryInfo(@QueryMap Map<String, Object> params);

    /**
     * 播放视频上传进度
     */
    @FormUrlEncoded
    @POST("user/action/videod")
    Observable<NewHttpResult> uploadWatchVideoProgress(@FieldMap Map<String, Object> params);

    /**
     * 收藏课程
     *
     * @param course 课程id
     */
    @FormUrlEncoded
    @POST("courses/collect")
    Observable<NewHttpResult> courseCollect(@Field("openid") int openid, @Field("token") String token, @Field("course") int course);

    /**
     * 取消收藏课程
     *
     * @param course 课程id
     */
    @FormUrlEncoded
    @POST("collect-del")
    Observable<NewHttpResult> courseDeleteCollect(@Field("openid") int openid, @Field("token") String token, @Field("course") int course);

    /**
     * 是否有可使用的优惠券
     */
    @FormUrlEncoded
    @POST("coupon-courses")
    Observable<NewHttpResult<CouponCanUseCourseBean>> couponCanUseCourseList(@FieldMap Map<String, Object> params);


    /**
     * 优惠券通知
     */
    @GET("coupon-notice")
    Observable<NewHttpResult<CouponNoticeBean>> checkCouponNotice(@Query("openid") int openid, @Query("token") String token);

    /**
     * 已查看优惠券
     */
    @GET("coupon-noticed")
    Observable<NewHttpResult> notifyCheckCouponNotice(@Query("openid") int openid, @Query("token") String token);

    /**
     * 查看更多课程
     */
    @GET("courses-{type}")
    Observable<NewHttpResult<List<CommonCourseDetailBean>>> checkMoreCourse(@Path("type") String type, @Query("page") int page);

    /**
     * 是否需要更新APP
     * channel 渠道
     */
    @GET("version-{channel}")
    Observable<NewHttpResult<CheckAppUpdateVersionBean>> checkAppVersionUpdate(@Path("channel") String channel);

    /**
     * 检查课程更新信息
     */
    @GET("courses-updated")
    Observable<NewHttpResult> requestCheckCourseUpdateInfo(@QueryMap Map<String, Object> params);

    /*我要学习 页面*/

    @GET("user/action/mycourses")
    Observable<NewHttpResult<List<MyStudyBean.DataBean>>> requestMyStudyList(@QueryMap Map<String, Object> params);


    /*
    精品课页面
     */

    /**
     * 大学页面，轮播图
     */
    @GET("xy/slides")
    Observable<NewHttpResult<List<CollegeBannerBean>>> collegeBannerList();

    /**
     * 大学页面，栏目信息
     */
    @GET("xy/types")
    Observable<NewHttpResult<CollegeColumnBean>> collegeColumnInfo();

    /**
     * 大学页面，特价栏目
     */
    @GET("xy/sts")
    Observable<NewHttpResult<CollegeDiscountColumnBean>> collegeDiscountColumn();

    /**
     * 大学页面，大咖课程列表
     */
    @GET("xy/courses")
    Observable<NewHttpResult<List<CommonCourseDetailBean>>> collegeBigCourseList();

    /**
     * 大学课程详情
     *
     * @param id 分类id
     */
    @GET("xy/{typeId}")
    Observable<NewHttpResult<CollegeDetailInfoBean>> collegeDetailInfo(@Path("typeId") int id, @Query("openid") int openid, @Query("token") String token);

    /**
     * 大学课程详情
     *
     * @param id 分类id
     */
    @GET("xy/{typeId}")
    Observable<NewHttpResult<CollegeDetailInfoBean>> collegeDetailInfo(@Path("typeId") int id);


    /*
    训练营作业
     */

    /**
     * 训练营，获取作业列表
     */
    @GET("exercises")
    Observable<NewHttpResult<List<CommonCourseDetailBean>>> trainingCourseList();

    /**
     * 展业训练营，评价课程
     */
    @FormUrlEncoded
    @POST("comments")
    Observable<NewHttpResult> commentForTrainingCourse(@Field("openid") int openid, @Field("token") String token, @Field("courseid") int courseId, @Field("content") String content);


    /**
     * 展业训练营，获取推荐视频
     */
    @GET("exercise-refer/{id}")
    Observable<NewHttpResult<List<CommonCourseDetailBean>>> trainingRecommendCourseList(@Path("id") int id);

    /**
     * 获取分享信息
     */
    @GET("sharing")
    Observable<NewHttpResult<ShareInfo>> shareInfoForRandom();

    /**
     * 获取分享信息 根据课程被分享
     *
     * @param id 课程id
     */
    @GET("sharing/{courseId}")
    Observable<NewHttpResult<ShareInfo>> shareInfoByTrainingCourse(@Path("courseId") int id);

    /**
     * 训练课程视频观看完成
     */
    @FormUrlEncoded
    @POST("watched")
    Observable<NewHttpResult<WatchTrainingCompleteBean>> watchTrainingComplete(@Field("openid") int openid, @Field("token") String token, @Field("video") int videoId);

    /**
     * 获取活动列表
     */
    @GET("exercise-acts")
    Observable<NewHttpResult<List<TrainingEvent>>> trainingEventList(@Query("openid") int openid, @Query("token") String token);


    /**
     * 领取奖励
     */
    @FormUrlEncoded
    @POST("act-reward")
    Observable<NewHttpResult<GetTrainingEventResult>> getTrainingEventReward(@Field("openid") int openid, @Field("token") String token, @Field("act") int actId);

    /**
     * 用户训练营课程
     */
    @GET("myexercises")
    Observable<NewHttpResult<UserTrainingCourseBean>> userTrainingCourse(@Query("openid") int openid, @Query("token") String token);

    /**
     * 用户收藏的课程列表
     */
    @GET("collects")
    Observable<NewHttpResult<List<CommonCourseDetailBean>>> userCollectCourseList(@Query("openid") int openid, @Query("token") String token);

    /**
     * 讲师课程列表
     */
    @GET("tutors/courses/{teacherUserId}")
    Observable<NewHttpResult<List<CommonCourseDetailBean>>> teacherCourseList(@Path("teacherUserId") int teacherUserId);


    /**
     * 上传评论
     */
    @FormUrlEncoded
    @POST("index/show/starRating")
    Observable<HttpResult> requestUploadCourseCommentInfo(@FieldMap Map<String, String> params);

    /**
     * 请求课程详情播放页信息
     */
    @GET("index/show/courseVideoDetails")
    Observable<HttpResult<PlayCourseVideoInfoBean>> playCourseVideoDetailInfo(@Query("id") int id, @Query("courseId") int courseId);

    /**
     * 课程详情播放页，推荐课程信息
     */
    @GET("home/recommend")
    Observable<NewHttpResult<List<CommonCourseDetailBean>>> playCourseVideoRecommendCourse(@Query("course") int courseId);

    /**
     * 课程详情播放页，推荐课程信息
     */
    @GET("home/recommend")
    Observable<NewHttpResult<List<CommonCourseDetailBean>>> playCourseVideoRecommendCourse(@Query("token") String token, @Query("openid") int openid, @Query("course") int courseId);



    /*
    课程有关信息
     */

    /**
     * 课程相关
     * 加入预约课程
     */
    @FormUrlEncoded
    @POST("booking/put")
    Observable<NewHttpResult<BookCourseResultBean>> newBookingCourse(@Field("openid") int openid, @Field("token") String token, @Field("course[]") List<Integer> courseId);

    /**
     * 课程相关
     * 订单列表
     */
    @GET("bookings")
    Observable<NewHttpResult<List<UserCourseOrderBean>>> requestUserCourseOrderList(@QueryMap Map<String, Object> params);

    /**
     * 课程相关
     * 订单详情
     */
    @GET("booking/{bookingId}/show")
    Observable<NewHttpResult<OrderInfoNewBean>> newOrderDetailInfo(@Path("bookingId") int id, @Query("openid") int openid, @Query("token") String token);

    /**
     * 课程相关
     * 取消订单
     */
    @FormUrlEncoded
    @POST("booking/cancel")
    Observable<NewHttpResult> cancelOrder(@Field("bill") int bill, @Field("remark") String remark, @Field("token") String token, @Field("openid") int openid);

    /**
     * 课程相关
     * 订单详情
     */
    @GET("bookings/{orderId}")
    Observable<NewHttpResult<UserCourseOrderDetailBean>> requestUserCourseOrderDetailInfo(@Path("orderId") int id, @QueryMap Map<String, Object> params);

    /**
     * 课程相关
     * 订单删除
     */
    @GET("bookings/{orderId}/del")
    Observable<NewHttpResult> requestDeleteOrder(@Path("orderId") int id, @QueryMap Map<String, Object> params);

    /**
     * 课程相关
     * 充值记录
     */
    @GET("charge-log")
    Observable<NewHttpResult<List<UserChargeLogBean>>> requestUserChargeLog(@QueryMap Map<String, Object> params);

    /**
     * 课程相关
     * 消费记录
     */
    @GET("consumes")
    Observable<NewHttpResult<List<UserConsumeRecordLogBean>>> userConsumeRecordLog(@Query("openid") int openid, @Query("token") String token);


    /*
    社区有关信息
     */

    /**
     * 社区相关
     * 作品获取
     */
    @GET("user/space/userSpaceWorks")
    Observable<UserSpaceProductBean> userSpaceProductInfo(@Query("userId") int userId);

    /**
     * 社区相关
     * 作品详情
     */
    @GET("user/space/userWorksDetails")
    Observable<UserSpaceProductDetailInfoBean> userSpaceProductDetailInfo(@Query("userId") int userId, @Query("type") int type, @Query("pageNum") int page);

    /**
     * 社区相关
     * 评论
     */
    @FormUrlEncoded
    @POST("comments/{id}")
    Observable<NewHttpResult> requestEditCourseDetailInfoComment(@Path("id") int id, @FieldMap Map<String, Object> params);

    /*
        新人营等活动相关信息
     */

    /**
     * 新人营，获取主页信息
     */
    @GET("home/sales")
    Observable<NewHttpResult<List<NewbieGiftListBean>>> newbieGiftList(@Query("token") String token, @Query("openid") int openid);

    /**
     * 领取新人活动礼品
     */
    @FormUrlEncoded
    @POST("sale/attend")
    Observable<NewHttpResult> getNewbieGift(@Field("sale") int sale, @Field("token") String token, @Field("openid") int openid);


    /**
     * 新人活动主页信息
     */
    @GET("sales/{id}")
    Observable<NewHttpResult<NewbieGiftDetailBean>> newbieGiftDetailInfo(@Path("id") int id, @Query("token") String token, @Query("openid") int openid);

    /**
     * 加入预约课程
     */
    @FormUrlEncoded
    @POST("booking")
    Observable<NewHttpResult<BookCourseResultBean>> requestBookingCourse(@Field("openid") int openid, @Field("token") String token, @Field("course[]") List<Integer> courseId);

    /*
    优惠券相关信息
     */

    /**
     * 优惠券相关信息,获取优惠券列表
     */
    @GET("mycoupons")
    Observable<NewHttpResult<CouponListBean>> userCouponList(@Query("token") String token, @Query("openid") int openid, @Query("page") int page, @Query("per") int per, @Query("stat") int stat);

    /**
     * 优惠券相关信息,选择优惠券,获取原价、优惠后的价格、优惠金额
     */
    @FormUrlEncoded
    @POST("booking/{bookingId}/coupons")
    Observable<NewHttpResult<CouponCostPriceBean>> couponCostPrice(@Path("bookingId") int orderId, @Field("coupon") int coupon, @Field("openid") int openId, @Field("token") String token);

    /**
     * 优惠券相关信息,订单可使用的优惠券列表
     */
    @GET("booking/{bookingId}/coupons")
    Observable<NewHttpResult<List<CouponBean>>> allowUseCouponList(@Path("bookingId") int orderId, @Query("openid") int openId, @Query("token") String token);

    /*
    活动相关信息
     */

    /**
     * 点击购买，判定弹窗中可以使用的活动
     */
    @GET("sales-popup")
    Observable<NewHttpResult<List<MoneyOffEventPopupWindowBean>>> moneyOffEventPopupWindowList(@QueryMap Map<String, Object> params);

    /**
     * 上报活动弹窗已展示
     */
    @GET("popup/{id}")
    Observable<NewHttpResult> reportShowMoneyOffEventPopWindow(@Path("id") int id, @Query("openid") int openid, @Query("token") String token);


    /*
        课程有关信息
     */

    /**
     * 免费课程主页信息
     */
    @GET("courses-free")
    Observable<NewHttpResult<List<FreeCourseBean>>> requestFreeCourseInfoList(@QueryMap Map<String, Object> params);

    /**
     * 优惠券兑换
     */
    @FormUrlEncoded
    @POST("vouchers")
    Observable<NewHttpResult<ExchangeCodeBean>> requestExchangeCodeBean(@FieldMap Map<String, Object> params);

    /*
        Artree 账号登陆
     */
    @FormUrlEncoded
    @POST("ecode")
    Observable<NewHttpResult> sendLoginByArtreeAccountVerifyCode(@Field("phone") String phone);

    /**
     * Form POST to elogin with phone, code, device_token and device_brand. It takes the same phone
     * field as the ecode call just above, which sends only that phone. If device_token or
     * device_brand is null, Retrofit leaves that field out of the body rather than sending an
     * empty value. The reply is parsed as ArtreeLoginResultBean. The account login calls above use
     * AccountLoginBean instead, so callers must read this result as a different type.
     */
    @FormUrlEncoded
    @POST("elogin")
    Observable<NewHttpResult<ArtreeLoginResultBean>> loginByArtreeAccount(@Field("phone") String phone, @Field("code") String code, @Field("device_token") String device_token, @Field("device_brand") String device_brand);

    /*
        学员登陆后绑定手机号
     */
    @FormUrlEncoded
    @POST("bind-code")
    Observable<NewHttpResult> requestLoginedBindPhoneVerifyCode(@FieldMap Map<String, Object> params);

    /**
     * 登陆后绑定手机号
     */
    @FormUrlEncoded
    @POST("bind-phone")
    Observable<NewHttpResult> requestLoginedBindPhone(@FieldMap Map<String, Object> params);

    /**
     * 特价课程列表
     */
    @GET("courses-st")
    Observable<NewHttpResult<DiscountCourseListBean>> discountCourseList();

    /**
     * 请求充值
     */
    @FormUrlEncoded
    @POST("charge")
    Observable<NewHttpResult<ChargeBean>> requestCharge(@FieldMap Map<String, Object> info);

    /**
     * 获取悬浮窗配置信息
     */
    @GET("buoy")
    Observable<NewHttpResult<FloatIconInfoBean>> floatIconInfo();

    /**
     * 配置渠道应用下载地址
     *
     * @param channelName 渠道名
     */
    @GET("channels/{channelName}")
    Observable<ArtreeAppDownloadInfo> artreeAppDownloadInfo(@Path("channelName") String channelName);

    /**
     * 当前活动
     */
    @GET("acts")
    Observable<NewHttpResult<List<EventBean>>> requestEventCenterInfoList(@QueryMap Map<String, Object> keys);

    /**
     * 请求支付订单
     */
    @FormUrlEncoded
    @POST("booking/pay")
    Observable<NewHttpResult> payOrderNew(@FieldMap Map<String, Object> keys);

    /**
     * 请求支付订单
     */
    @FormUrlEncoded
    @POST("booking-pay")
    Observable<NewHttpResult> requestPayOrder(@FieldMap Map<String, Object> keys);


    /**
     * 请求我的页面 app 配置信息
     */
    @GET("ts-intro")
    Observable<NewHttpResult<ArtreeAppIntroBean>> artreeAppIntro();


    /**
     * 有赞商城登陆
     */
    @GET("yshop/login")
    Observable<NewHttpResult<YouzanLoginResultBean>> youzanLogin(@Query("token") String token, @Query("openid") int openid);


    /**
     * Pairs with youzanLogin above and uses the same token and openid query parameters on the
     * yshop path. The raw NewHttpResult type carries no typed payload, so callers only learn
     * whether the call succeeded. A null token is dropped from the query string. The int openid is
     * always sent, even when it is zero.
     */
    @GET("yshop/logout")
    Observable<NewHttpResult> youzanLogout(@Query("token") String token, @Query("openid") int openid);

    /**
     * 获取网络数据
     */
    @GET
    Observable<String> commonGetRequest(@Url String url);


    /**
     * Because it is annotated GET with no path, the Url argument supplies the whole address. An
     * absolute URL replaces the base URL, and a relative one is resolved against it. Entries in
     * keys are added as query parameters after any query already in the url. A null map or a null
     * value in it makes the call fail, so callers should pass an empty map rather than null. The
     * body comes back as a String with no result wrapper, and parsing it is left to the caller.
     */
    @GET
    Observable<String> commonGetRequest(@Url String url, @QueryMap Map<String, Object> keys);

    /**
     * 获取用户周打卡信息
     */
    @GET("week-arrival")
    Observable<NewHttpResult<List<ClockInInfo>>> weekClockInInfo(@Query("openid") int openid, @Query("token") String token);

    /**
     * 获取用户月打卡信息
     */
    @GET("month-arrival/{month}")
    Observable<NewHttpResult<List<ClockInInfo>>> monthClockInInfo(@Path("month") String time, @Query("openid") int openid, @Query("token") String token);

    /**
     * 获取用户今日打卡信息
     */
    @GET("today-arrival")
    Observable<NewHttpResult<TodayClockInState>> todayClockInState(@Query("openid") int openid, @Query("token") String token);
}
