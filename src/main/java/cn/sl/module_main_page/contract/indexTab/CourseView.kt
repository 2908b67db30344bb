/*
 * Marker view contract for CoursePresenter, adding nothing beyond IBaseMvpView.
 */
package cn.sl.module_main_page.contract.indexTab

import cn.sl.lib_base.base.IBaseMvpView

interface CourseView : IBaseMvpView
