/*
 * UserSpacePresenter calls this view with the first user-info entry from a successful response.
 */
package cn.sl.module_common.business.userSpace.contract

import cn.sl.lib_base.base.IBaseMvpView
import cn.sl.lib_component.UserInfoBean

/**
 * 个人空间view
 */
interface UserSpaceView: IBaseMvpView {
    fun onGetUserInfoSuccess(userInfoBean: UserInfoBean.MsgBean)
}
