/*
 * Defines the view and presenter sides of the course-category screen: the presenter requests data,
 * and the view receives a category list.
 */
package cn.sl.module_main_page.contract.catalog

import cn.sl.lib_base.base.IBaseMvpView
import cn.sl.lib_component.CourseCategoryBean

interface CatalogContract {

    interface View : IBaseMvpView {
        fun onGetDataSuccess(dataList: List<CourseCategoryBean>)
    }

    interface Presenter {
        /**
         * 请求数据
         */
        fun requestRemoteData()
    }
}
