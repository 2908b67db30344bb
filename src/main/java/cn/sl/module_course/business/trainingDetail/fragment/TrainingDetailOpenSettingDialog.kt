/*
 * Shows a centered, full-width, untitled dialog with two buttons. The open button dismisses the
 * dialog and then notifies clickListener, while the other button only dismisses it. The frameless
 * style is set in onCreate, before the dialog exists, while the window background, title and size
 * are adjusted in onViewCreated once the dialog and its window are available.
 */
package cn.sl.module_course.business.trainingDetail.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import cn.sl.lib_base.base.BaseDialogFragment
import cn.sl.lib_base.ktExtensions.click
import cn.sl.module_course.R

class TrainingDetailOpenSettingDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(): TrainingDetailOpenSettingDialog = TrainingDetailOpenSettingDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_training_detail_open_setting, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.dialog_fragment_style)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window background means only the inflated layout is drawn.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        (view.findViewById<View?>(R.id.id_open) as View).click {
            dismiss()
            // Dismissal happens first; with no listener set, the tap only closes the dialog.
            clickListener?.onClickOpen()
        }
        (view.findViewById<View?>(R.id.id_not_open) as View).click { dismiss() }
        setWindowParam()
    }

    private fun setWindowParam() {
        dialog.window.apply {
            setGravity(Gravity.CENTER)
            decorView.setPadding(0, 0, 0, 0)

            val lp = attributes
            // Full width and content height; zero decor padding lets the width reach the window
            // edges.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = lp
        }
    }


    interface ClickListener {
        fun onClickOpen()
    }

    /**
     * A plain field that is not kept in arguments, so it is null after the fragment is recreated
     * until the host sets it.
     */
    var clickListener: ClickListener? = null
}
