/*
 * Marker view contract for the main page; it adds nothing to IBaseMvpView.
 */
package cn.sl.module_main_page.contract.mainPage

import cn.sl.lib_base.base.IBaseMvpView

interface MainPageView : IBaseMvpView
