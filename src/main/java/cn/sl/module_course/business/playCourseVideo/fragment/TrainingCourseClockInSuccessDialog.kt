/*
 * Dialog fragment with no frame, shown after a training-course clock-in, with a share button and
 * an OK button. Each button calls the optional listener and then dismisses the dialog. The back
 * key and touches outside the dialog are ignored, so the user closes it with the two buttons. Its
 * window is transparent, fills the screen width, takes the height of its content and is centred.
 */
package cn.sl.module_course.business.playCourseVideo.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import cn.sl.lib_base.base.BaseDialogFragment
import cn.sl.lib_base.ktExtensions.click
import cn.sl.module_course.R

/**
 * 训练课程打卡成功弹窗
 */

class TrainingCourseClockInSuccessDialog : BaseDialogFragment() {
    interface ClickListener {
        fun clickShare()
        fun clickOk()
    }

    /**
     * May be left null; the buttons still dismiss the dialog, but nothing else is notified.
     */
    var clickListener: ClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment only applies setStyle if it is called before its dialog is created, which
        // is why it is called in onCreate.
        setStyle(
            STYLE_NO_FRAME,
            R.style.dialog_fragment_style)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.dialog_training_course_clock_in_success,
            container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Returns true for the back key on both key-down and key-up, which consumes it; other keys
        // return false and are handled as usual.
        getDialog().setOnKeyListener { dialogInterface, i, keyEvent ->
            // 禁用返回键
            i == KeyEvent.KEYCODE_BACK
        }
        getDialog().setCanceledOnTouchOutside(false)

        (view.findViewById<View>(R.id.id_share) as View).click {
            clickListener?.clickShare()
            // The listener runs before the dialog is dismissed, while the fragment is still
            // attached.
            this.dismiss()
        }
        (view.findViewById<View>(R.id.id_ok) as View).click {
            clickListener?.clickOk()
            this.dismiss()
        }
        setWindowParam()
    }

    private fun setWindowParam() {
        dialog.window.run {
            setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
            // Removing the decor padding lets the MATCH_PARENT width reach the screen edges.
            decorView.setPadding(0, 0, 0, 0)
            //获得window窗口的属性
            val lp = attributes
            //设置窗口宽度为充满全屏
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            //设置窗口高度为包裹内容
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            //将属性设置给窗口
            attributes = lp
        }
    }

}
