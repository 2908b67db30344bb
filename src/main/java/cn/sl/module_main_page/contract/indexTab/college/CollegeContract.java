/*
 * Defines the contract between the college tab screen and its loader. The presenter triggers a
 * full load or a discount-only refresh, and the view receives either the combined results or an
 * error message. The view also supplies a LifecycleOwner so that requests stop with its lifecycle.
 */
package cn.sl.module_main_page.contract.indexTab.college;

import android.arch.lifecycle.LifecycleOwner;

import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.lib_component.tabIndex.college.CollegeBannerBean;
import cn.sl.lib_component.tabIndex.college.CollegeColumnBean;
import cn.sl.lib_component.tabIndex.college.CollegeDiscountColumnBean;

import java.util.List;

public interface CollegeContract {
    interface View {
        /**
         * Called once, after all requests in a full load have finished; any part may be null or an
         * empty list if its response had no data.
         */
        void onRequestRemoteSuccess(List<CollegeBannerBean> bannerList,
                                    CollegeColumnBean columnBean,
                                    List<CommonCourseDetailBean> bigCourseList,
                                    CollegeDiscountColumnBean discountColumnBean);

        void onRequestRemoteException(String errMsg);

        /**
         * Called only with a non-null discount column.
         */
        void onRequestDiscountSuccess(CollegeDiscountColumnBean discountColumnBean);

        /**
         * 用于Presenter与Activity生命周期绑定线程
         *
         * @return LifecycleOwner
         */
        LifecycleOwner getLifecycleOwner();
    }

    interface Presenter {
        void requestRemoteData();

        /**
         * 刷新限时优惠专栏数据
         */
        void requestDiscountData();
    }
}
