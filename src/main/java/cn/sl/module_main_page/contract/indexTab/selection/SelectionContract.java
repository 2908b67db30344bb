/*
 * Declares the contract for the selection tab. The presenter offers one full load, and the view
 * receives banners, the course list and recommended items together, or an error message, and
 * supplies the lifecycle owner that scopes the request.
 */
package cn.sl.module_main_page.contract.indexTab.selection;

import android.arch.lifecycle.LifecycleOwner;

import cn.sl.lib_component.tabIndex.selection.DataBean;
import cn.sl.lib_component.tabIndex.selection.SelectionBannerBean;
import cn.sl.lib_component.tabIndex.selection.SelectionCourseListBean;

import java.util.List;

public interface SelectionContract {

    interface View {
        // 结果
        void onRequestRemoteSuccess(List<SelectionBannerBean> bannerBeanList,
                                    SelectionCourseListBean courseListBean,
                                    List<DataBean> recommendCourseList);

        void onRequestRemoteException(String exception);

        // 绑定生命周期
        LifecycleOwner getLifecycleOwner();
    }

    interface Presenter {
        void requestRemoteData();
    }
}
