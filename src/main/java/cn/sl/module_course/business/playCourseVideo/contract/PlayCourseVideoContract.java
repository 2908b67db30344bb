/*
 * Defines the two sides of the video-playing screen's presenter/view split. The presenter starts
 * requests keyed by video, course and user ids. The view receives each result, or an error
 * message. The view also supplies a LifecycleOwner so that the presenter can tie each request to
 * it.
 */
package cn.sl.module_course.business.playCourseVideo.contract;

import android.arch.lifecycle.LifecycleOwner;

import cn.sl.lib_base.http.HttpResult;
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.lib_component.CourseDetailDirectoryInfoBean;
import cn.sl.lib_component.CourseDetailInfoBean;
import cn.sl.lib_component.PlayCourseVideoInfoBean;

import java.util.List;

public interface PlayCourseVideoContract {
    /**
     * Implemented by the screen. In PlayCourseVideoPresenter these callbacks run on the main
     * thread, and only while the lifecycle owner is alive.
     */
    interface View{
        /**
         * 获取绑定的生命周期拥有者
         * @return
         */
        LifecycleOwner getLifecycleOwner();

        /**
         * 获取到当前播放课程的视频信息
         * @param mData
         */
        void onResponsePlayCourseVideoData(HttpResult<PlayCourseVideoInfoBean> mData);

        /**
         * 获取到课程详情信息
         * @param mData
         */
        void onResponseCourseDetailData(HttpResult<CourseDetailInfoBean> mData);

        /**
         * 获取到课程目录信息
         * @param mData
         */
        void onResponseCourseDirectoryData(CourseDetailDirectoryInfoBean mData);

        /**
         * 获取到推荐课程数据
         * @param mData
         */
        void onResponseRecommendCourseData(List<CommonCourseDetailBean> mData);

        /**
         * 网络请求错误
         * @param mErrorMsg
         */
        void onRequestError(String mErrorMsg);
    }

    /**
     * Each method starts its request and returns at once. Results arrive later through the View
     * callbacks, or not at all for the progress upload.
     */
    interface Presenter{
        /**
         * 请求课程视频播放信息
         * @param videoId
         * @param courseId
         */
        void requestPlayCourseVideoData(int videoId, int courseId);

        /**
         * 请求课程详情信息数据
         * @param courseId
         * @param userId
         */
        void requestCourseDetailData(int courseId, int userId);

        /**
         * 请求课程目录详情信息数据
         * @param courseId
         */
        void requestCourseDirectoryData(int courseId);

        /**
         * 上报课程播放进度
         * @param videoId
         */
        void uploadWatchingProgress(int videoId);

        /**
         * 请求推荐课程
         * @param courseId
         */
        void requestRecommendCourseData(int courseId);
    }

}
