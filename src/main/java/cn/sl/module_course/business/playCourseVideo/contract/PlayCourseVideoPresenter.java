/*
 * Implements the play-video presenter by calling the HTTP API service for video info, course
 * detail, the chapter directory and recommended courses, and by uploading watch progress. The four
 * fetches apply the default schedulers and are bound with RxLife to the view's lifecycle owner, so
 * results reach the view on the main thread only while it is alive. Failed video, detail and
 * directory requests are logged and reported through onRequestError. Failed or empty
 * recommendation responses are dropped silently. The progress upload runs on io threads with no
 * lifecycle binding and, on success, posts two bus events.
 */
package cn.sl.module_course.business.playCourseVideo.contract;

import android.annotation.SuppressLint;

import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.http.NewHttpResult;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_component.CommonCourseDetailBean;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayCourseVideoPresenter implements PlayCourseVideoContract.Presenter {
    /**
     * Held for the presenter's whole life; getLifecycleOwner is called again for every request.
     */
    private PlayCourseVideoContract.View mView;
    private static final String TAG = "PlayCourseVideoPresenter";

    public PlayCourseVideoPresenter(PlayCourseVideoContract.View view){
        this.mView = view;
    }

    /**
     * Bound to the view's lifecycle with callbacks on the main thread. Errors are logged, and the
     * view is told through onRequestError.
     */
    @Override
    public void requestPlayCourseVideoData(int videoId, int courseId) {
        HttpRequest.createApiService()
                .playCourseVideoDetailInfo(videoId, courseId)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(mView.getLifecycleOwner()))
                .subscribe(
                        result->{
                            Logger.t(TAG).e("获取到视频数据");
                            // The result is passed on without checking its success flag, so the
                            // view has to check it.
                            mView.onResponsePlayCourseVideoData(result);
                        },
                        error->{
                            Logger.t(TAG).e("请求播放视频信息onError:" + error.getMessage());
                            mView.onRequestError("获取视频信息失败,请稍后再试");
                        }
                );
    }

    @Override
    public void requestCourseDetailData(int courseId, int userId) {
        // Sends the current user's openId alongside the userId the caller passes in.
        HttpRequest.createApiService()
                .requestCourseDetailInfo(courseId, userId, MasterUser.openId())
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(mView.getLifecycleOwner()))
                .subscribe(
                        result->{
                            Logger.t(TAG).e("获取到课程详情数据");
                            mView.onResponseCourseDetailData(result);
                        },
                        error->{
                            Logger.t(TAG).e("请求课程详情信息onError:" + error.getMessage());
                            mView.onRequestError("获取课程详情数据失败,请稍后再试");
                        }
                );
    }

    @Override
    public void requestCourseDirectoryData(int courseId) {
        Map<String, Object> params = new HashMap<>();
        params.put("courseId", courseId);
        // An openId of -1 is left out, so only courseId is sent in that case.
        if (MasterUser.openId() != -1) {
            params.put("openid", MasterUser.openId());
        }

        HttpRequest.createApiService()
                .requestCourseDetailDirectoryInfo(params)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(mView.getLifecycleOwner()))
                .subscribe(
                        result->{
                            Logger.t(TAG).e("获取到课程目录详情数据");
                            mView.onResponseCourseDirectoryData(result);
                        },
                        error->{
                            Logger.t(TAG).e("请求课程目录信息onError:" + error.getMessage());
                            mView.onRequestError("获取课程目录失败,请稍后再试");
                        }
                );
    }

    @SuppressLint("CheckResult")
    @Override
    public void uploadWatchingProgress(int videoId) {
        Map<String, Object> params = new HashMap<>();
        params.put("openid", MasterUser.openId());
        params.put("token", MasterUser.userToken());
        params.put("video", videoId);
        // Not bound to any lifecycle, so the upload completes even if the screen closes. Its
        // callbacks run on an io thread.
        HttpRequest.createApiService()
                .uploadWatchVideoProgress(params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        response->{
                            Logger.t("PlayCourseVideoPresenter").e("上报视频观看进度结果:" + new Gson().toJson(response));
                            if (response.isSuccess()) {
                                Logger.t("PlayCourseVideoPresenter").e("上报视频观看进度完成 - 发送视频进度上传完成事件");
                                // Two simple events, codes 12290 and 12313, are posted only when
                                // the server reports success.
                                BusProvider.postSimpleEvent(12290);
                                BusProvider.postSimpleEvent(12313);
                            } else {
                                Logger.t("PlayCourseVideoPresenter").e("上报视频观看进度失败");
                            }
                        },
                        error->{}
                );
    }

    @Override
    public void requestRecommendCourseData(int courseId) {
        // Raw type, because the two API overloads are chosen at run time. The cast below restores
        // the element type needed to read NewHttpResult in the callback.
        Observable request;
        // Logged-in users send token and openId with the course; otherwise only the course is sent.
        if (MasterUser.isLogined()) {
            // A logged-in user sends token and openId with the course id; otherwise only the
            // course id is sent.
            request = HttpRequest.createApiService().playCourseVideoRecommendCourse(MasterUser.userToken(), MasterUser.openId(), courseId);
        } else {
            request = HttpRequest.createApiService().playCourseVideoRecommendCourse(courseId);
        }
        ((ObservableLife<NewHttpResult>) request
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(mView.getLifecycleOwner())))
                .subscribe(
                        response->{
                            // The view is not called unless the response succeeded, carries data,
                            // and that list is non-empty. For example, a successful reply with 0
                            // courses changes nothing on screen.
                            if ((!response.isSuccess())
                                    || (!response.isHaveResponseData())
                                    || (((List<CommonCourseDetailBean>)response.getResponseData()).size() == 0)) return;
                            mView.onResponseRecommendCourseData((List<CommonCourseDetailBean>) response.getResponseData());
                        },
                        error->{}
                );
    }
}
