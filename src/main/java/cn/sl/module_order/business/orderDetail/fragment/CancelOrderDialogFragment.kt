/*
 * Shows a full-screen, bottom-anchored dialog where the user picks one of five cancellation
 * reasons and confirms. showDialog builds the fragment, stores the caller's Callback in a plain
 * field and shows it. onCreateView configures the dialog window before inflating the layout, and
 * onViewCreated wires the clicks. The five row handlers keep the chosen row in mChooseIndex and
 * swap the icons. The confirm button turns that index into a fixed reason string for
 * Callback.onClickCancelOrder, while two other views only dismiss the dialog.
 */
package cn.sl.module_order.business.orderDetail.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import cn.sl.lib_base.base.BaseDialogFragment
import cn.sl.lib_base.ktExtensions.click
import cn.sl.module_order.R
import org.jetbrains.anko.setImageResource

class CancelOrderDialogFragment : BaseDialogFragment() {


    companion object {
        /**
         * The callback is assigned before show() so it is in place when onViewCreated runs.
         * Because it is a plain field, it does not survive the system recreating the fragment.
         */
        @JvmStatic
        fun showDialog(fragmentManager: FragmentManager,  callback:Callback?) {
            val dialog = CancelOrderDialogFragment()
            dialog.mCallback = callback
            dialog.show(fragmentManager, "_cancel_dialog_")
        }
    }


    var mCallback: Callback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requestWindowFeature only takes effect before the dialog's content view is set, which a
        // DialogFragment does after onCreateView returns, so these window calls belong here.
        val dialog = getDialog()
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // disable the title bar of dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // set the position to the bottom of dialog
        dialog.window!!.setGravity(Gravity.BOTTOM)
        // set the paddings of the dialog
        dialog.window.decorView.setPadding(0, 0, 0, 0)
        // With MATCH_PARENT for both width and height the window covers the whole screen, so the
        // inflated layout decides where the visible panel sits.
        val lp = dialog.window.attributes
        // set the size level
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window.attributes = lp

 // attachToRoot is false because the DialogFragment attaches the returned view to its dialog
 // itself.
 return inflater.inflate(R.layout.layout_dialog_new_cancel_order, container, false)

    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    /**
     * Holds the index of the selected reason, from 0 to 4. Its start value of 0 must match the
     * first icon being marked selected in onViewCreated.
     */
    private var mChooseIndex = 0 //0-4

    private var mContext: Context? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A restored instance has lost its callback, so it is closed instead of shown inert.
        if (savedInstanceState != null && mCallback == null) {
            dismiss()
            return
        }

        val ivReason1 = view.findViewById<ImageView>(R.id.id_iv_reason1)
        val ivReason2 = view.findViewById<ImageView>(R.id.id_iv_reason2)
        val ivReason3 = view.findViewById<ImageView>(R.id.id_iv_reason3)
        val ivReason4 = view.findViewById<ImageView>(R.id.id_iv_reason4)
        val ivReason5 = view.findViewById<ImageView>(R.id.id_iv_reason5)
        ivReason1.setImageResource(R.drawable.img_college_course_selected)


        // This view and the cancel text only close the dialog; neither calls the callback.
        view.findViewById<View>(R.id.placeHolderView).click {
            dismiss()
        }


        view.findViewById<View>(R.id.cancelTV).click {
            dismiss()
        }

        // Each row handler sets the index and rewrites all five icons, so exactly one shows as
        // selected. For example, tapping the third row sets 2 and only ivReason3 gets the selected
        // image.
        view.findViewById<View>(R.id.id_reason_layout1).click {
            mChooseIndex = 0
            ivReason1.setImageResource(R.drawable.img_college_course_selected)
            ivReason2.setImageResource(R.drawable.img_college_course_unselect)
            ivReason3.setImageResource(R.drawable.img_college_course_unselect)
            ivReason4.setImageResource(R.drawable.img_college_course_unselect)
            ivReason5.setImageResource(R.drawable.img_college_course_unselect)
        }
        view.findViewById<View>(R.id.id_reason_layout2).click {
            mChooseIndex = 1
            ivReason1.setImageResource(R.drawable.img_college_course_unselect)
            ivReason2.setImageResource(R.drawable.img_college_course_selected)
            ivReason3.setImageResource(R.drawable.img_college_course_unselect)
            ivReason4.setImageResource(R.drawable.img_college_course_unselect)
            ivReason5.setImageResource(R.drawable.img_college_course_unselect)
        }
        view.findViewById<View>(R.id.id_reason_layout3).click {
            mChooseIndex = 2
            ivReason1.setImageResource(R.drawable.img_college_course_unselect)
            ivReason2.setImageResource(R.drawable.img_college_course_unselect)
            ivReason3.setImageResource(R.drawable.img_college_course_selected)
            ivReason4.setImageResource(R.drawable.img_college_course_unselect)
            ivReason5.setImageResource(R.drawable.img_college_course_unselect)
        }
        view.findViewById<View>(R.id.id_reason_layout4).click {
            mChooseIndex = 3
            ivReason1.setImageResource(R.drawable.img_college_course_unselect)
            ivReason2.setImageResource(R.drawable.img_college_course_unselect)
            ivReason3.setImageResource(R.drawable.img_college_course_unselect)
            ivReason4.setImageResource(R.drawable.img_college_course_selected)
            ivReason5.setImageResource(R.drawable.img_college_course_unselect)
        }
        view.findViewById<View>(R.id.id_reason_layout5).click {
            mChooseIndex = 4
            ivReason1.setImageResource(R.drawable.img_college_course_unselect)
            ivReason2.setImageResource(R.drawable.img_college_course_unselect)
            ivReason3.setImageResource(R.drawable.img_college_course_unselect)
            ivReason4.setImageResource(R.drawable.img_college_course_unselect)
            ivReason5.setImageResource(R.drawable.img_college_course_selected)
        }



        // Maps the current index to its reason string, so index 1 yields the second string.
        // Nothing is sent when no callback is set, and this handler does not dismiss the dialog.
        view.findViewById<View>(R.id.id_tv_cancel).click {
            mCallback?.onClickCancelOrder(
                    when (mChooseIndex) {
                        0 -> "买错课程了"
                        1 -> "不想要了"
                        2 -> "课程降价了"
                        3 -> "买错账号了"
                        4 -> "其他"
                        else -> ""
                    })
        }
    }

    /**
     * Implemented by the caller of showDialog to receive the chosen reason text.
     */
    interface Callback {
        fun onClickCancelOrder(content: String)
    }
}
