/*
 * Loads course detail data by chaining three remote calls in strict order on the io scheduler:
 * comment score, then directory, then course detail info. The first two results are stored in
 * fields as side effects. The last result is delivered on the main thread to the attached view,
 * together with those stored values. A view is notified only if attached when the result arrives:
 * detachView sets it to null and each callback checks for null, but the subscription itself is not
 * kept.
 */
package cn.sl.module_course.business.courseDetail.contract;

import android.annotation.SuppressLint;

import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.http.HttpResult;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_component.CourseDetailDirectoryInfoBean;
import cn.sl.lib_component.ScoreDetailBean;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class CourseDetailInfoPresenter implements CourseDetailInfoContact.Presenter {

    private static final String TAG = CourseDetailInfoPresenter.class.getSimpleName();

    private CourseDetailInfoContact.View mView;

    // 评论分数信息
    private ScoreDetailBean mCacheScoreDetailBean;
    // 目录信息
    private CourseDetailDirectoryInfoBean mCacheDirectoryInfoBean;

    /**
     * The Disposable returned by subscribe is not stored, and this annotation keeps lint from
     * flagging that.
     */
    @SuppressLint("CheckResult")
    @Override
    public void requestRemoteCourseDetailInfoData(int courseId, int userId, int openId) {
        // These params feed only the final detail request and send the openId argument under the
        // lowercase key "openid".
        HashMap<String,Object> params = new HashMap<>();
        params.put("id",courseId);
        params.put("userId",userId);
        params.put("openid",openId);
        requestCommentScoreDetail(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(scoreDetailBean -> {
                    Logger.t(TAG).e("课程评论分数数据:"+new Gson().toJson(scoreDetailBean));
                    this.mCacheScoreDetailBean = scoreDetailBean;
                })
                .observeOn(Schedulers.io())
                .flatMap(scoreDetailBean -> {
                    HashMap<String,Object> params1 = new HashMap<>();
                    params1.put("courseId",courseId);
                    // The directory request includes openid only when the master user's openId is
                    // not -1.
                    if(MasterUser.openId() != -1){
                        params1.put("openid",MasterUser.openId());
                    }
                    return HttpRequest.createApiService().requestCourseDetailDirectoryInfo(params1);
                })
                .observeOn(Schedulers.io())
                .doOnNext(bean->{
                    Logger.t(TAG).e("课程目录数据:"+new Gson().toJson(bean));
                    this.mCacheDirectoryInfoBean = bean;
                })
                .flatMap(bean->HttpRequest.createApiService().requestCourseDetailInfo(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result->{
                    Logger.t(TAG).e("课程详情返回数据:"+new Gson().toJson(result));
                    // A successful reply without response data still counts as a failure, reported
                    // with reasonType 0 and an empty message.
                    if(result.isSuccess() && result.isHaveResponseData()){
                        if(mView != null){
                            mView.loadRemoteDataSuccess(result,mCacheScoreDetailBean,mCacheDirectoryInfoBean);
                        }
                    }else{
                        if(mView != null){
                            mView.loadRemoteDataFailed(0,"");
                        }
                    }
                },e->{
                    // An error in any of the three calls ends the chain here and skips the later
                    // calls; reasonType 1 carries the exception message, which may be null.
                    Logger.t(TAG).e("请求课程详情错误onError:"+e.getMessage());
                    if(mView != null){
                        mView.loadRemoteDataFailed(1,e.getMessage());
                    }

                });

    }

    /**
     * 获取课程评论分数信息
     */
    private Observable<ScoreDetailBean> requestCommentScoreDetail(int courseId){
        // Always asks for page 1 and sends the master user's openId even when it is -1.
        HashMap<String,Object> params = new HashMap<>();
        params.put("openid", MasterUser.openId());
        params.put("courseid", courseId);
        params.put("pageNum", 1);
        return HttpRequest.createApiService().requestCourseDetailCommentData(params);
    }

    @Override
    public void attachView(CourseDetailInfoContact.View view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        this.mView = null;
    }
}
