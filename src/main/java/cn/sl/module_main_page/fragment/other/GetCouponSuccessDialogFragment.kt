/*
 * Shows a centered, full-width dialog whose confirm button closes it and opens a coupon list
 * route, while the cancel button only closes it. Callers open it through showDialog, which creates
 * a new instance on each call. The window is sized in onViewCreated because the dialog and its
 * window already exist at that point in a DialogFragment's lifecycle.
 */
package cn.sl.module_main_page.fragment.other

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import cn.sl.lib_base.base.BaseDialogFragment
import cn.sl.lib_base.ktExtensions.click
import cn.sl.module_main_page.R

import com.alibaba.android.arouter.launcher.ARouter

class GetCouponSuccessDialogFragment : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_get_newbie_gift, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setWindowParam()

        val dialogConfirmTV = view.findViewById<View?>(R.id.dialogConfirmTV) as View
        dialogConfirmTV.click {
            // The dialog is closed first, and only then is the coupon list route opened.
            dismiss()
            ARouter.getInstance().build("/moduleDiscount/MoneyOffCouponList/Activity").navigation()

        }

        val dialogCancelTV = view.findViewById<View?>(R.id.dialogCancelTV) as View
        dialogCancelTV.click { dismiss() }
    }

    private fun setWindowParam() {
        val window = dialog.window
        window!!.setGravity(Gravity.CENTER)
        // Clearing the decor padding lets the MATCH_PARENT width set below reach the screen edges
        // instead of staying inset by the default dialog background.
        window.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
    }

    companion object {

        @JvmStatic
        fun showDialog(fragmentManager: FragmentManager) {
            // Every instance is added under the same tag, which the fragment manager can use to
            // look it up.
            GetCouponSuccessDialogFragment().show(fragmentManager, "_dialog_")
        }

    }
}
