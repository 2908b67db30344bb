/*
 * Runs after the user accepts the mobile-data warning. It plays the activity's preview video when
 * the course detail bean and its video address exist, and otherwise shows an error toast.
 */
package cn.sl.module_course.business.trainingDetail.activity

import android.text.TextUtils
import android.widget.Toast
import cn.sl.lib_resource.dialog.CommonDialogFragment

/**
 * 提示用户网络适配器对话框确认listener
 */
class NetworkDialogConfirmListener(private val detailActivity: TrainingDetailActivity) : CommonDialogFragment.OnDialogClickConfirmListener {
    override fun onClickConfirm() {
        //提示之后
        if (detailActivity.mCourseDetailInfoBean != null && !TextUtils.isEmpty(detailActivity.mCourseDetailInfoBean!!.video))
            detailActivity.playPreviewVideo(detailActivity.mCourseDetailInfoBean!!.video)
        else
            Toast.makeText(detailActivity, "预览视频地址出错,请稍后再试", Toast.LENGTH_SHORT).show()
    }
}
