/*
 * onRefreshAllDataSuccess receives a non-empty first page and onLoadMoreDataSuccess a non-empty
 * later page from UserSpaceProductListPresenter.
 */
package cn.sl.module_common.business.userSpace.contract

import cn.sl.lib_base.base.IBaseMvpView
import cn.sl.lib_component.UserSpaceProductDetailInfoBean

interface UserSpaceProductListView:IBaseMvpView {
    fun onRefreshAllDataSuccess(dataList:List<UserSpaceProductDetailInfoBean.DataBean>)
    fun onLoadMoreDataSuccess(dataList:List<UserSpaceProductDetailInfoBean.DataBean>)
}
