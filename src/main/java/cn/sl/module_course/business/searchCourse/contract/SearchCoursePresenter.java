/*
 * Runs the two search requests for a contract View. Each request goes through the API service, is
 * switched by the default schedulers, and is bound with RxLife to the view's LifecycleOwner.
 * Callbacks therefore arrive on the main thread and are dropped once that owner's lifecycle ends.
 * Hot words report success only. A search reports one of three outcomes: success, failure (the
 * server answered but not with success) or exception (the request threw).
 */
package cn.sl.module_course.business.searchCourse.contract;

import android.annotation.SuppressLint;

import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.lib_component.CourseCategoryBean;

import com.orhanobut.logger.Logger;
import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchCoursePresenter implements SearchCourseContract.Presenter {

    private SearchCourseContract.View mView;

    private List<CourseCategoryBean> mCategoryBeanList = new ArrayList<>();

    private List<CommonCourseDetailBean> mCacheCourseList = new ArrayList<>();

    public SearchCoursePresenter(SearchCourseContract.View view) {
        mView = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void requestHotSearchWords() {
        HttpRequest.createApiService()
                .hotSearchWords()
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(mView.getLifecycleOwner()))
                .subscribe(response -> {
                    // Hot words reach the view only when the response is successful, has data and
                    // the list is non-empty. An empty list and any thrown error produce no view
                    // callback.
                    if (response.isSuccess() && response.isHaveResponseData() && response.getResponseData().size() != 0) {
                        mView.onRequestHotSearchWordsSuccess(response.getResponseData());
                    }
                }, throwable -> {
                });
    }

    @Override
    public void requestCourseByWords(Map<String, Object> map) {
        // Both cached lists are emptied before each search starts.
        mCacheCourseList.clear();
        mCategoryBeanList.clear();
        HttpRequest.createApiService()
                .searchCourseResult(map)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(mView.getLifecycleOwner()))
                .subscribe(response -> {
                    // A response that is not successful calls the failure callback. A thrown error
                    // calls the exception callback instead.
                    if (response.isSuccess()) {
                        mView.onRequestSearchSuccess(response.getResponseData());

                    } else {
                        mView.onRequestSearchCourseFailed();
                    }

                }, throwable -> {
                    // The message passed on may be null when the throwable carries none.
                    mView.onRequestSearchCourseException((throwable.getMessage()));

                    Logger.e("error:" + throwable.getMessage());
                });
    }
}
