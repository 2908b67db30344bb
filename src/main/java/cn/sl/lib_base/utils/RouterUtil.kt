/*
 * Opens the app's screens through ARouter path strings kept in the companion object. Each method
 * builds a request for one path, attaches extras under fixed keys and calls navigation(). The
 * target screens must read those same keys. Two methods do not use ARouter: one opens a web page
 * with an ACTION_VIEW intent, and one starts the Intent that LGIntentBuilder builds. The ForResult
 * methods pass an Activity and a request code, so the result comes back to that Activity.
 */
package cn.sl.lib_base.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.galtatra.sdk.util.LGIntentBuilder

//统一处理全局跳转
class RouterUtil {
    companion object {
        //配置appli 路由映射
        private val VideoCacheCompleteActivity = "/moduleCommon/MyVideoCache/Activity" //视频缓存完成界面
        private val YOUZAN_ARTREE_PRACTICE = "/moduleCommon/GotoArtreePractice/Activity"//跳转到有赞精选实战页面
        private val MODULE_COMMON_H5_PREVIEW = "/moduleCommon/h5Preview/Activity" //h5预览
        private val MODULE_COMMON_YOUZAN_SHOP = "/moduleCommon/YouZanShop/Activity" //有赞商城页面

        private val MODULE_COURSE_COURSE_DETAIL_INFO = "/moduleCourse/courseDetailInfo/Activity" //课程详情
        /**
         * Both this constant and CheckMoreCourse hold the same path, so toCheckMoreCourse and
         * toCheckMoreCourseActivity open the same screen.
         */
        private val MODULE_COURSE_CHECK_MORE_OURSE = "/moduleCourse/CheckMoreCourse/Activity" //课程查看更多
        private val CheckMoreCourse = "/moduleCourse/CheckMoreCourse/Activity" //课程类型：课程查看更多

        private val UserSpace = "/moduleCommon/UserSpace/Activity"
        private val PlayCourseVideoActivity = "/moduleCourse/playCourseVideo/Activity" //播放视频界面
        private val VideoCachingList = "/moduleCommon/VideoCachingList/Activity"  //正在缓存列表界面
        private val CollegeDetailInfo = "/moduleCourse/CollegeDetailInfo/Activity" //学院专区详情页面

        private val PlayLocalVideo = "/moduleCommon/PlayLocalVideo/Activity" //播放本地视频

        private val MODULE_ACCOUNT_LOGIN_ACTIVITY = "/moduleAccount/Login/activity" //登陆

        /**
         * This route and the phone-binding route below are opened only with navigation(activity,
         * code), so their results go back to the calling Activity.
         */
        private val MODULE_ACCOUNT_LOGIN_BY_ARTREE_ACCOUNT_RESULT = "/moduleAccount/LoginByArtreeAccount/Activity" //账号登陆，返回结果

        private val MODULE_ACCOUNT_YOUZAN_BIND_PHONE_RESULT = "/moduleAccount/YouZanBindPhone/activity" //有赞手机号绑定账号

        private val MODULE_ORDER_CONFIRM_ORDER_NEW = "/moduleOrder/ConfirmOrderNew/Activity" //确认购买商品

        private val MODULE_ORDER_ORDER_DETAIL = "/moduleOrder/OrderDetailNew/Activity" //订单详情

        private val SOLVETO_COUPON_CAN_USE_COURSE_LIST = "/moduleDiscount/CanUseMoneyOffCouponCourse/Activity" //可用优惠券的课程的列表

        private val MODULE_APP_PRODUCT_DETAIL_INFO = "/moduleApp/detailInfo/activity" //商品详情页

        /**
         * 跳转到短视频缓存界面
         */
        fun toVideoCacheCompleteListActivity() {
            // No extras are attached, so the target opens with whatever defaults it uses for
            // missing values.
            ARouter.getInstance()
                    .build(VideoCacheCompleteActivity)
                    .navigation()
        }

        /**
         * 跳转正在缓存列表界面
         */
        fun toVideoCachingListActivity() {
            ARouter.getInstance()
                    .build(VideoCachingList)
                    .navigation()
        }

        @JvmStatic
        fun toH5PreviewActivity(url: String?, title: String?) {
            // A null or empty title becomes "", so the target never receives a null title. The url
            // is passed through unchanged and may be null.
            ARouter.getInstance()
                    .build(MODULE_COMMON_H5_PREVIEW)
                    .withString("url", url)
                    .withString("title", if (TextUtils.isEmpty(title)) "" else title)
                    .navigation()
        }

        /**
         * These three overloads share one route. The first sends only INTENT_COURSE_ID, so the
         * target must cope when INTENT_USER_ID is absent.
         */
        @JvmStatic
        fun toCourseDetailActivity(courseId: Int) {
            ARouter.getInstance()
                    .build(MODULE_COURSE_COURSE_DETAIL_INFO)
                    .withInt("INTENT_COURSE_ID", courseId)
                    .navigation()
        }

        @JvmStatic
        fun toCourseDetailActivity(courseId: Int, userId: Int) {
            ARouter.getInstance()
                    .build(MODULE_COURSE_COURSE_DETAIL_INFO)
                    .withInt("INTENT_COURSE_ID", courseId)
                    .withInt("INTENT_USER_ID", userId)
                    .navigation()
        }

        @JvmStatic
        fun toCourseDetailActivity(courseId: Int, userId: Int, flags: Int) {
            // The flags go onto the underlying Intent, for example Intent.FLAG_ACTIVITY_CLEAR_TOP,
            // so the caller controls how the detail screen joins the task stack.
            ARouter.getInstance()
                    .build(MODULE_COURSE_COURSE_DETAIL_INFO)
                    .withInt("INTENT_COURSE_ID", courseId)
                    .withInt("INTENT_USER_ID", userId)
                    .withFlags(flags)
                    .navigation()
        }

        fun toPlayCourseVideoActivity(videoId: Int, courseId: Int, courseUserId: Int, uploadWatchingProgress: Boolean) {
            ARouter.getInstance()
                    .build(PlayCourseVideoActivity)
                    .withInt("videoId", videoId)
                    .withInt("courseId", courseId)
                    .withInt("courseUserId", courseUserId)
                    .withBoolean("uploadWatchingProgress", uploadWatchingProgress)
                    .navigation()
        }

        @JvmStatic
        fun toPlayCourseVideoActivity(videoId: Int, courseId: Int, courseUserId: Int, uploadWatchingProgress: Boolean, isTrainingCourse: Boolean) {
            ARouter.getInstance()
                    .build(PlayCourseVideoActivity)
                    .withInt("videoId", videoId)
                    .withInt("courseId", courseId)
                    .withInt("courseUserId", courseUserId)
                    .withBoolean("uploadWatchingProgress", uploadWatchingProgress)
                    .withBoolean("training_course", isTrainingCourse)
                    .navigation()
        }

        fun toCheckMoreCourseActivity(typeString: String) {
            ARouter.getInstance()
                    .build(CheckMoreCourse)
                    .withString("checkCourseType", typeString)
                    .navigation()
        }

        /**
         * This method opens the same screen as toCheckMoreCourseActivity and also sends a title.
         */
        @JvmStatic
        fun toCheckMoreCourse(typeString: String, title: String) {
            ARouter.getInstance()
                    .build(MODULE_COURSE_CHECK_MORE_OURSE)
                    .withString("checkCourseType", typeString)
                    .withString("title", title)
                    .navigation()
        }

        fun toUserSpace(userId: Int) {
            ARouter.getInstance()
                    .build(UserSpace)
                    .withInt("check_user_id", userId)
                    .navigation()
        }

        fun toCollegeDetailInfo(collegeId: Int) {
            ARouter.getInstance()
                    .build(CollegeDetailInfo)
                    .withInt("college_id", collegeId)
                    .navigation()
        }

        /**
         * ID and userId travel inside a nested Bundle under the key "bundle1", while title and
         * TYPE are top-level extras. The target must unpack that bundle to read them.
         */
        fun toProductDetailInfo(title: String, id: Int, userId: Int, intentType: Int) {
            val bundle = Bundle()
            bundle.putInt("ID", id)
            bundle.putInt("userId", userId)

            ARouter.getInstance()
                    .build(MODULE_APP_PRODUCT_DETAIL_INFO)
                    .withString("title", title)
                    .withInt("TYPE", intentType)
                    .withBundle("bundle1", bundle)
                    .navigation()
        }

        /**
         * 用系统浏览器打开网页
         *
         * @param ctx
         * @param url
         */
        fun toSystemWebBrowser(ctx: Context, url: String) {
            // The parameter is copied into a var because Kotlin parameters are read-only and the
            // URL may get a scheme added.
            var url = url
            if (!url.contains("http://") && !url.contains("https://")) {
                url = "http://$url"
            }
            val intent = Intent()
            //系统默认行为，用浏览器打开的网页
            intent.action = Intent.ACTION_VIEW
            val web = Uri.parse(url)
            intent.data = web
            // If no installed app handles ACTION_VIEW for the URI, startActivity throws
            // ActivityNotFoundException. No FLAG_ACTIVITY_NEW_TASK is set, so ctx is expected to
            // be an Activity.
            ctx.startActivity(intent)
        }

        fun toVideoCacheCompletePage(courseName: String, courseId: Int) {

            // The path here is written inline rather than taken from a companion constant.
            ARouter.getInstance()
                    .build("/moduleCommon/VideoCacheComplete/Activity")
                    .withString("courseName", courseName)
                    .withInt("courseId", courseId)
                    .navigation()
        }

        fun toPlayLocalVideo(fileLocalPath: String, videoName: String) {
            ARouter.getInstance()
                    .build(PlayLocalVideo)
                    .withString("videoLocalPath", fileLocalPath)
                    .withString("videoName", videoName)
                    .navigation()

        }

        @JvmStatic
        fun toGoToArtreePracice() {
            ARouter.getInstance()
                    .build(YOUZAN_ARTREE_PRACTICE)
                    .navigation()
        }

        @JvmStatic
        fun toYouZanShop() {
            ARouter.getInstance()
                    .build(MODULE_COMMON_YOUZAN_SHOP)
                    .navigation()
        }

        @JvmStatic
        fun toLoginActivity() {
            ARouter.getInstance()
                    .build(MODULE_ACCOUNT_LOGIN_ACTIVITY)
                    .navigation()
        }

        /**
         * The result arrives in activity.onActivityResult with code as the request code.
         */
        @JvmStatic
        fun toLoginByArtreeAccountForResult(activity: Activity, code: Int) {
            ARouter.getInstance()
                    .build(MODULE_ACCOUNT_LOGIN_BY_ARTREE_ACCOUNT_RESULT)
                    .navigation(activity, code)
        }

        @JvmStatic
        fun toYouzanBindPhoneForResult(activity: Activity, code: Int) {
            ARouter.getInstance()
                    .build(MODULE_ACCOUNT_YOUZAN_BIND_PHONE_RESULT)
                    .navigation(activity, code)
        }

        /**
         * withIntegerArrayList takes an ArrayList, which is why the parameter is not a plain List.
         */
        @JvmStatic
        fun toNewConfirmOrder(courseIdList: ArrayList<Int>) {
            ARouter.getInstance()
                    .build(MODULE_ORDER_CONFIRM_ORDER_NEW)
                    .withIntegerArrayList("courseIdList", courseIdList)
                    .navigation()
        }

        @JvmStatic
        fun toNewOrderDetail(bookingId: Int) {
            ARouter.getInstance()
                    .build(MODULE_ORDER_ORDER_DETAIL)
                    .withInt("bookingId", bookingId)
                    .navigation()
        }

        /**
         * All three values go out as separate int extras under the keys couponId, showPrice and
         * canUsePrice.
         */
        @JvmStatic
        fun toCouponCanUseCourseList(couponId: Int, showPrice: Int, canUsePrice: Int) {
            ARouter.getInstance()
                    .build(SOLVETO_COUPON_CAN_USE_COURSE_LIST)
                    .withInt("couponId", couponId)
                    .withInt("showPrice", showPrice)
                    .withInt("canUsePrice", canUsePrice)
                    .navigation()
        }

        /**
         * param   preMsg:在弹出客服窗口后，在输入框预先填充的文本消息，用户未点击发送则不会发送，只是在输入框预先填充。
         */
        @JvmStatic
        fun toCustomerService(
          context: Context?,
          preMsg: String?) {
            // A null context makes this call do nothing, with no error and no screen.
            if (context != null){
                val builder = LGIntentBuilder(context)
                // The pre-filled text is set only when preMsg is non-null and non-empty. Otherwise
                // the builder keeps its own default.
                if (preMsg != null && !TextUtils.isEmpty(preMsg)) {
                    builder.setPreSendTextMessage(preMsg)
                }
                context.startActivity(builder.build())
            }
        }
    }
}
