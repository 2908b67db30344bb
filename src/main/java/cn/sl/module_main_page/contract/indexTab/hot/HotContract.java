/*
 * Declares the contract between the hot tab screen and its presenter. The presenter side offers a
 * full load, a paged load of recommended courses and a discount reload. The view side receives the
 * results or error messages and exposes the lifecycle owner that scopes each request.
 */
package cn.sl.module_main_page.contract.indexTab.hot;

import android.arch.lifecycle.LifecycleOwner;

import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.lib_component.NewbieGiftListBean;
import cn.sl.lib_component.tabIndex.hot.HotBannerBean;
import cn.sl.lib_component.tabIndex.hot.HotCourseDiscountCourseBean;
import cn.sl.lib_component.tabIndex.hot.HotCourseListBean;

import java.util.List;

public interface HotContract {

    interface View {
        // 结果
        void onRequestRemoteSuccess(List<HotBannerBean> bannerBeanList,
                                    NewbieGiftListBean newbieGiftListBean,
                                    HotCourseListBean courseListBean,
                                    HotCourseDiscountCourseBean mCacheHotCourseDiscountBean,
                                    List<CommonCourseDetailBean> recommendCourseList);

        void onRequestRemoteException(String exception);

        /**
         * Receives one page of recommended courses from HotPresenter. An empty list means the page
         * had no items, and null means the response reported failure.
         */
        void onRequestLoadMoreDataSuccess(List<CommonCourseDetailBean> recommendCourseList);

        void onRequestLoadMoreDataException(String exception);

        void onRequestDiscountDataSuccess(HotCourseDiscountCourseBean data);

        // 绑定生命周期
        LifecycleOwner getLifecycleOwner();
    }

    interface Presenter {
        void requestRemoteData();

        void requestLoadMoreRecommendCourseList(int pageIndex);

        void requestDiscountData();
    }
}
