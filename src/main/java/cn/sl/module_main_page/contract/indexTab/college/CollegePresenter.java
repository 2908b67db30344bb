/*
 * Loads the college tab's data and delivers it to the view. A full load clears the caches, then
 * runs the banner, column-info and big-course requests one after another with concatArray. Each
 * emitted result is sorted into a cache field by its runtime type, and the filled caches are
 * passed to the view only when the whole sequence completes. The discount column is taken from the
 * column-info response rather than requested separately. A separate discount refresh re-requests
 * column info alone. Every request is bound to the view's LifecycleOwner through RxLife.asOnMain,
 * so the view must be able to supply one when a request starts.
 */
package cn.sl.module_main_page.contract.indexTab.college;

import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.http.NewHttpResult;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.lib_component.tabIndex.college.CollegeBannerBean;
import cn.sl.lib_component.tabIndex.college.CollegeColumnBean;
import cn.sl.lib_component.tabIndex.college.CollegeDiscountColumnBean;

import com.rxjava.rxlife.RxLife;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class CollegePresenter implements CollegeContract.Presenter {
    private static final String TAG = "CollegePresenter";
    private CollegeContract.View mView;
    /**
     * Both column fields stay null until a column-info response arrives, and they are cleared
     * again by resetData.
     */
    private CollegeDiscountColumnBean mCacheCollegeDiscountColumnBean;
    private CollegeColumnBean mCacheCollegeColumnBean;
    private List<CommonCourseDetailBean> mCacheBigCourseList = new ArrayList<>();
    private List<CollegeBannerBean> mCacheBannerList = new ArrayList<>();

    public CollegePresenter(CollegeContract.View view) {
        mView = view;
    }

    private void resetData() {
        mCacheBigCourseList.clear();
        mCacheBannerList.clear();
        mCacheCollegeColumnBean = null;
        mCacheCollegeDiscountColumnBean = null;
    }

    @Override
    public void requestRemoteData() {
        // Clearing first stops a repeated load from appending banners and courses to the previous
        // ones.
        resetData();
        Observable.concatArray(collegeBannerList(), collegeColumnInfo(), collegeBigCourseList())
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(mView.getLifecycleOwner()))
                .subscribe(newHttpResult -> {
                    // A failed or empty result is skipped, but the remaining requests in the
                    // sequence still run.
                    if (!newHttpResult.isSuccess() || !newHttpResult.isHaveResponseData())
                        return;

                    Object responseData = newHttpResult.getResponseData();
                    // The list's element type is not known at runtime, so its kind is decided from
                    // the first element; an empty list is skipped because it has no element to
                    // test.
                    if (responseData instanceof List) {
                        List entities = (List) responseData;
                        if (entities.size() == 0)
                            return;

                        Object object = entities.get(0);
                        if (object instanceof CollegeBannerBean) {
                            mCacheBannerList.addAll(entities);
                        } else if (object instanceof CommonCourseDetailBean) {
                            mCacheBigCourseList.addAll(entities);
                        }
                    } else if (responseData instanceof CollegeColumnBean) {
                        mCacheCollegeColumnBean = (CollegeColumnBean) responseData;
                        // The discount column comes embedded in the column info, so the full load
                        // needs no separate discount request.
                        mCacheCollegeDiscountColumnBean = ((CollegeColumnBean) responseData).getDiscountColumnBean();
                    }
                }, throwable -> {
                    LogUtils.log(TAG, "onError:" + throwable.getMessage());
                    // An error ends the concatenated stream, so later requests in the sequence are
                    // not made and onRequestRemoteSuccess is not called.
                    mView.onRequestRemoteException(throwable.getMessage());
                }, () -> {
                    LogUtils.log(TAG, "请求数据完成");
                    // The view receives the presenter's own list objects, which the next
                    // requestRemoteData clears in place.
                    mView.onRequestRemoteSuccess(mCacheBannerList,
                            mCacheCollegeColumnBean,
                            mCacheBigCourseList,
                            mCacheCollegeDiscountColumnBean);
                });

    }

    @Override
    public void requestDiscountData() {
        collegeColumnInfo()
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(mView.getLifecycleOwner()))
                .subscribe(newHttpResult -> {
                    // Each guard returns quietly, so the view is notified only when a discount
                    // column is present, and errors are ignored.
                    if (!newHttpResult.isSuccess()) return;
                    if (newHttpResult.getResponseData() == null) return;
                    if (newHttpResult.getResponseData().getDiscountColumnBean() == null) return;
                    mView.onRequestDiscountSuccess(newHttpResult.getResponseData().getDiscountColumnBean());
                }, throwable -> {
                });
    }

    /**
     * Each builder calls createApiService anew and returns the request Observable, which the
     * callers subscribe to.
     */
    private Observable<NewHttpResult<List<CollegeBannerBean>>> collegeBannerList() {
        return HttpRequest.createApiService().collegeBannerList();
    }

    private Observable<NewHttpResult<CollegeColumnBean>> collegeColumnInfo() {
        return HttpRequest.createApiService().collegeColumnInfo();
    }

    private Observable<NewHttpResult<List<CommonCourseDetailBean>>> collegeBigCourseList() {
        return HttpRequest.createApiService().collegeBigCourseList();
    }

    private Observable<NewHttpResult<CollegeDiscountColumnBean>> collegeDiscountColumn() {
        return HttpRequest.createApiService().collegeDiscountColumn();
    }
}
