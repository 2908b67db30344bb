/*
 * Marker view contract for the settings screen, with no extra methods.
 */
package cn.sl.module_me.contract.setting

import cn.sl.lib_base.base.IBaseMvpView

interface SettingView : IBaseMvpView {
}
