/*
 * Handles the confirm button of a login prompt: it closes the dialog it was given, then opens the
 * login page through ARouter.
 */
package cn.sl.module_course.business.trainingDetail.activity

import cn.sl.lib_resource.dialog.CommonDialogFragment
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 统一的没有未登录的监听事件
 */
class LoginDialogConfirmListener(private val loginDialogFragment: CommonDialogFragment) : CommonDialogFragment.OnDialogClickConfirmListener {
    override fun onClickConfirm() {
        //去登录
        loginDialogFragment.dismiss()
        // This path must match the login page's registered route, or ARouter has nothing to open.
        val acLogin = ARouter.getInstance().build("/moduleAccount/Login/activity")
        acLogin.navigation()
    }
}
