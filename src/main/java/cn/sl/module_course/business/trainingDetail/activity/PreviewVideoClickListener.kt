/*
 * Handles taps on the preview area of the training detail screen. With no connection it shows a
 * toast. On a mobile connection it asks for confirmation first. Otherwise it plays the activity's
 * preview video right away.
 */
package cn.sl.module_course.business.trainingDetail.activity

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import cn.sl.lib_base.utils.NetworkStateUtil
import cn.sl.lib_resource.dialog.CommonDialogFragment
import cn.sl.module_course.R
import com.orhanobut.logger.Logger

class PreviewVideoClickListener(private val detailActivity: TrainingDetailActivity) : (View) -> Unit{
    override fun invoke(view: View) {
        //未加入课程，点击播放预览视频
        //判断当前网络是否可用
        if (NetworkStateUtil.isAvailable(detailActivity)) {
            Logger.t(detailActivity.TAG).e("未加入课程 | 播放预览视频")
            //判断当前是否使用移动网络，是则提示用户(避免产生流量费用)
            if (NetworkStateUtil.is4G(detailActivity)) {
                val networkDialogFragment = CommonDialogFragment.newInstance("确认播放?", "正在使用非wifi网络,播放将会产生流量费用", "关闭", "确认播放")
                // Only the confirm button is wired here; NetworkDialogConfirmListener repeats the
                // video address check before playing.
                networkDialogFragment.setOnDialogClickConfirmListener(NetworkDialogConfirmListener(detailActivity))
                networkDialogFragment.show(detailActivity.supportFragmentManager, "networkStateDialog")
            } else {
                // This is the same check as in NetworkDialogConfirmListener, so keep the two in
                // step when it changes.
                if (detailActivity.mCourseDetailInfoBean != null && !TextUtils.isEmpty(detailActivity.mCourseDetailInfoBean!!.video))
                    detailActivity.playPreviewVideo(detailActivity.mCourseDetailInfoBean!!.video)
                else
                    Toast.makeText(detailActivity, "预览视频地址出错,请稍后再试", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(detailActivity, R.string.no_network_view_hint, Toast.LENGTH_SHORT).show()
        }
    }
}
