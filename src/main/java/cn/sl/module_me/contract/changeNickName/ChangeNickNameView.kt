/*
 * Marker view type for the nickname presenter, adding nothing beyond IBaseMvpView.
 */
package cn.sl.module_me.contract.changeNickName

import cn.sl.lib_base.base.IBaseMvpView

interface ChangeNickNameView: IBaseMvpView
