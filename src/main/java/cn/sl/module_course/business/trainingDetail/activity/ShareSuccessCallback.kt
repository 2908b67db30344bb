/*
 * A share callback whose success hook is empty, so a successful share triggers nothing.
 */
package cn.sl.module_course.business.trainingDetail.activity

import cn.sl.lib_base.view.NewShareThirdPartyDialog

/**
 * 分享成功回调
 */
class ShareSuccessCallback : NewShareThirdPartyDialog.ShareCallback {
    override fun shareSuccess() {}
}
