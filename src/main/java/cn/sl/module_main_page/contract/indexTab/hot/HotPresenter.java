/*
 * Loads the hot tab by running five network requests one after another and sorting each successful
 * response into a cache field by the runtime type of its payload. Once the whole sequence
 * completes, all caches are handed to the view together. Paging recommended courses and reloading
 * discounts are separate single-request paths that report straight to the view and never touch the
 * caches. Every subscription is bound through RxLife to the view's lifecycle owner. resetData must
 * run before each full load because the list caches are appended to, not replaced.
 */
package cn.sl.module_main_page.contract.indexTab.hot;

import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.http.NewHttpResult;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.lib_component.NewbieGiftListBean;
import cn.sl.lib_component.tabIndex.hot.HotBannerBean;
import cn.sl.lib_component.tabIndex.hot.HotCourseDiscountCourseBean;
import cn.sl.lib_component.tabIndex.hot.HotCourseListBean;

import com.rxjava.rxlife.RxLife;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class HotPresenter implements HotContract.Presenter {
    private static final String TAG = "HotPresenter";
    private HotContract.View mView;
    private HotCourseDiscountCourseBean mCacheHotCourseDiscountCourseBean;
    private HotCourseListBean mCacheHotCourseListBean;
    /**
     * The view receives this same list instance, so a later resetData clears it in place.
     */
    private List<CommonCourseDetailBean> mCacheRecommendCourseList = new ArrayList<>();
    private List<HotBannerBean> mCacheHotBannerList = new ArrayList<>();
    private NewbieGiftListBean mCacheNewbieGiftListBean = null;

    public HotPresenter(HotContract.View view) {
        mView = view;
    }

    /**
     * Called at the start of every full load so the lists do not collect a previous run's items
     * twice. The objects are set back to null, so a section missing from the new run reaches the
     * view as null.
     */
    private void resetData() {
        mCacheHotBannerList.clear();
        mCacheRecommendCourseList.clear();
        mCacheHotCourseListBean = null;
        mCacheHotCourseDiscountCourseBean = null;
        mCacheNewbieGiftListBean = null;
    }

    @Override
    public void requestRemoteData() {
        resetData();
        // concatArray subscribes to each request only after the previous one completes, so the
        // five run in this order and onComplete fires once after the last. An error in any of them
        // ends the chain and skips the rest.
        Observable.concatArray(bannerList(),
                newbieGiftList(),
                courseList(),
                discountCourseList(),
                recommendCourseList(1))
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(mView.getLifecycleOwner()))
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onNext(Object data) {
                        // Every source emits NewHttpResult, so results are told apart by their
                        // payload. A failed response or one with null data is dropped, and that
                        // section keeps its reset value.
                        if (data instanceof NewHttpResult) {
                            NewHttpResult response = (NewHttpResult) data;
                            if (!response.isSuccess() || response.getResponseData() == null) {
                                return;
                            }

                            Object obj = response.getResponseData();
                            if (obj instanceof List) {
                                List list = (List) obj;
                                // Lists are classified by their first element, so an empty list is
                                // skipped. For the newbie gift response only the first element is
                                // kept; banners and recommended courses are appended in full.
                                if (list.size() != 0) {
                                    if (list.get(0) instanceof HotBannerBean) {
                                        mCacheHotBannerList.addAll(list);
                                    } else if (list.get(0) instanceof CommonCourseDetailBean) {
                                        mCacheRecommendCourseList.addAll(list);
                                    } else if (list.get(0) instanceof NewbieGiftListBean) {
                                        mCacheNewbieGiftListBean = (NewbieGiftListBean) list.get(0);
                                    }
                                }
                            } else if (obj instanceof HotCourseListBean) {
                                mCacheHotCourseListBean = (HotCourseListBean) obj;
                            } else if (obj instanceof HotCourseDiscountCourseBean) {
                                HotCourseDiscountCourseBean discountCourseBean = (HotCourseDiscountCourseBean) obj;
                                // A discount payload with a null or empty course list is ignored,
                                // leaving the field null for the view.
                                if (discountCourseBean.getDiscountCourseList() != null && discountCourseBean.getDiscountCourseList().size() != 0) {
                                    mCacheHotCourseDiscountCourseBean = discountCourseBean;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log(TAG, "exception:" + e.getMessage());
                        // After an error onComplete is never called, so the view gets only the
                        // message and none of the partly filled caches.
                        mView.onRequestRemoteException(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Passes the cache fields themselves. A section whose request failed
                        // arrives as an empty list or null.
                        mView.onRequestRemoteSuccess(mCacheHotBannerList,
                                mCacheNewbieGiftListBean,
                                mCacheHotCourseListBean,
                                mCacheHotCourseDiscountCourseBean,
                                mCacheRecommendCourseList);
                    }
                });
    }

    /**
     * Fetches one page of recommended courses without caching it. The view gets the items, an
     * empty list when the data is null or empty, or null when isSuccess is false, so it can tell
     * an empty page from a failed one. Errors go to the separate exception callback.
     */
    @Override
    public void requestLoadMoreRecommendCourseList(int pageIndex) {
        recommendCourseList(pageIndex)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(mView.getLifecycleOwner()))
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        if (response.getResponseData() != null
                                && response.getResponseData().size() != 0) {
                            mView.onRequestLoadMoreDataSuccess(response.getResponseData());
                        } else {
                            mView.onRequestLoadMoreDataSuccess(new ArrayList<>());
                        }
                    } else {
                        mView.onRequestLoadMoreDataSuccess(null);
                    }
                }, throwable -> {
                    LogUtils.log(TAG, "请求推荐课程exception:" + throwable.getMessage());
                    mView.onRequestLoadMoreDataException(throwable.getMessage());
                });
    }

    /**
     * Reloads only the discount section. The view is called only for a successful response whose
     * course list is non-empty. The error handler does nothing, so on failure or empty data the
     * view gets no callback at all.
     */
    @Override
    public void requestDiscountData() {
        discountCourseList()
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(mView.getLifecycleOwner()))
                .subscribe(response -> {
                    if (!response.isSuccess()
                            || !response.isHaveResponseData()
                            || response.getResponseData().getDiscountCourseList() == null
                            || response.getResponseData().getDiscountCourseList().size() == 0) {
                        return;
                    }
                    mView.onRequestDiscountDataSuccess(response.getResponseData());
                }, err -> {
                });
    }

    private Observable<NewHttpResult<List<NewbieGiftListBean>>> newbieGiftList() {
        return HttpRequest.createApiService().newbieGiftList(MasterUser.userToken(), MasterUser.openId());
    }

    private Observable<NewHttpResult<List<HotBannerBean>>> bannerList() {
        return HttpRequest.createApiService().hotBannerList();
    }

    private Observable<NewHttpResult<HotCourseListBean>> courseList() {
        return HttpRequest.createApiService().hotCourseList();
    }

    private Observable<NewHttpResult<HotCourseDiscountCourseBean>> discountCourseList() {
        return HttpRequest.createApiService().hotDiscountCourseList();
    }

    /**
     * When openId is -1 the request carries only the page index. Otherwise the user token and
     * openId are sent as well.
     */
    private Observable<NewHttpResult<List<CommonCourseDetailBean>>> recommendCourseList(int pageIndex) {
        if (MasterUser.openId() != -1) {
            return HttpRequest.createApiService().hotRecommendCourseList(pageIndex,
                    MasterUser.userToken(),
                    MasterUser.openId());
        } else {
            return HttpRequest.createApiService().hotRecommendCourseList(pageIndex);
        }

    }
}
