/*
 * Declares the presenter and view contract for loading course detail data. The presenter gets its
 * view through attachView and drops it through detachView. It reports the outcome of a remote
 * request to whichever view is attached. A success passes the detail result plus cached score and
 * directory data, and a failure passes a reason code and a message.
 */
package cn.sl.module_course.business.courseDetail.contract;

import android.arch.lifecycle.LifecycleOwner;

import cn.sl.lib_base.http.HttpResult;
import cn.sl.lib_component.CourseDetailDirectoryInfoBean;
import cn.sl.lib_component.CourseDetailInfoBean;
import cn.sl.lib_component.ScoreDetailBean;

public interface CourseDetailInfoContact {

    interface Presenter{
        /**
         * The three ids are sent as request parameters by the presenter.
         */
        void requestRemoteCourseDetailInfoData(int id, int userId, int openId);
        void attachView(View view);
        void detachView();
    }

    interface View{
        void loadRemoteDataSuccess(HttpResult<CourseDetailInfoBean> result,
                                   ScoreDetailBean cacheScoreDetailBean,
                                   CourseDetailDirectoryInfoBean cacheDirectoryInfoBean);
        /**
         * reasonType 0: reply unsuccessful or without data, errorMessage is ""; 1: request failed,
         * errorMessage is the error message, which may be null.
         */
        void loadRemoteDataFailed(int reasonType,String errorMessage);

        LifecycleOwner getLifecycleOwner();
    }
}
