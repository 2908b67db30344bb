/*
 * Loads the selection tab by running three requests in sequence (banners, course list and
 * recommended items) and filing each successful payload into a cache field by its runtime type.
 * When all three finish, the caches go to the view together. Any error stops the sequence, and
 * only the message is reported. The work is bound to the view's lifecycle owner. resetData clears
 * the caches first because the lists are appended to.
 */
package cn.sl.module_main_page.contract.indexTab.selection;

import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.http.NewHttpResult;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_component.tabIndex.selection.DataBean;
import cn.sl.lib_component.tabIndex.selection.SelectionBannerBean;
import cn.sl.lib_component.tabIndex.selection.SelectionCourseListBean;

import com.rxjava.rxlife.RxLife;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SelectionPresenter implements SelectionContract.Presenter {
    private static final String TAG = "SelectionPresenter";
    private SelectionContract.View mView;
    private SelectionCourseListBean mCacheCourseListBean;
    private List<SelectionBannerBean> mCacheBannerList = new ArrayList<>();
    private List<DataBean> mCacheRecommendCourseBeanList = new ArrayList<>();

    public SelectionPresenter(SelectionContract.View view) {
        mView = view;
    }

    private void resetData() {
        mCacheBannerList.clear();
        mCacheRecommendCourseBeanList.clear();
        mCacheCourseListBean = null;
    }


    @Override
    public void requestRemoteData() {
        // Clearing first is needed because onNext appends to the list caches. Without it, a second
        // load would repeat the previous banners and recommended items.
        resetData();
        // concatArray runs the three requests one after another in this order. A failure in one
        // skips the remaining requests and goes straight to onError.
        Observable.concatArray(selectionBannerList(),
                selectionCourseList(),
                selectionRecommendCourseList())
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(mView.getLifecycleOwner()))
                .subscribe(new Observer<NewHttpResult<?>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onNext(NewHttpResult<?> response) {
                        // Unsuccessful responses and responses without data are dropped, so that
                        // section stays empty or null.
                        if (!response.isSuccess() || !response.isHaveResponseData()) {
                            return;
                        }

                        Object obj = response.getResponseData();
                        if (obj instanceof List) {
                            List list = (List) obj;
                            // Lists are sorted by the type of their first element, so an empty
                            // list is skipped, and a list of any other element type is ignored.
                            if (list.size() != 0) {
                                if (list.get(0) instanceof SelectionBannerBean) {
                                    mCacheBannerList.addAll(list);
                                } else if (list.get(0) instanceof DataBean) {
                                    mCacheRecommendCourseBeanList.addAll(list);
                                }
                            }
                        } else if (obj instanceof SelectionCourseListBean) {
                            mCacheCourseListBean = (SelectionCourseListBean) obj;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log(TAG, "exception:" + e.getMessage());
                        mView.onRequestRemoteException(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Sections whose request failed or returned no data arrive as empty lists
                        // or as a null course list. The list arguments are the cache instances
                        // themselves, which the next resetData clears.
                        mView.onRequestRemoteSuccess(mCacheBannerList,
                                mCacheCourseListBean,
                                mCacheRecommendCourseBeanList);
                    }
                });
    }

    private Observable<NewHttpResult<List<SelectionBannerBean>>> selectionBannerList() {
        return HttpRequest.createApiService().selectionBannerList();
    }

    private Observable<NewHttpResult<SelectionCourseListBean>> selectionCourseList() {
        return HttpRequest.createApiService().selectionCourseList();
    }

    private Observable<NewHttpResult<List<DataBean>>> selectionRecommendCourseList() {
        return HttpRequest.createApiService().selectionRecommendCourseList();
    }
}
