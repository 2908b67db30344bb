/*
 * A full-screen, centered dialog fragment that shows one image loaded with Glide and a close
 * button. newDialog stores the image URL in the arguments. onViewCreated makes the window
 * transparent and untitled, sizes it, and wires the clicks. Both the close button and the image
 * dismiss the dialog before notifying the optional clickListener; the image path calls
 * onClickDisplay.
 */
package cn.sl.module_main_page.fragment.course

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import cn.sl.lib_base.base.BaseDialogFragment
import cn.sl.lib_base.ktExtensions.click
import cn.sl.module_main_page.R
import com.bumptech.glide.Glide
import org.jetbrains.anko.bundleOf

class EventPopOffWindowDialog:BaseDialogFragment() {

    /**
     * Set by the caller after construction. It is not stored in the arguments, so a recreated
     * fragment starts with it null.
     */
    var clickListener:OnClickListener?=null

    companion object {
        @JvmStatic
        fun newDialog(imageUrl:String?) =
                EventPopOffWindowDialog().apply {
                    arguments = bundleOf("image" to imageUrl)
                }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_money_off_event_pop_window, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog: Dialog = dialog
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //无标题模式
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setWindowParam()


        view.findViewById<View>(R.id.id_iv_close).click {
            dismiss()
            clickListener?.onClickClose()
        }

        val image= arguments?.getString("image")
        // With a null or empty URL the image view gets no image and no click handler, so only the
        // close button is wired.
        if(!TextUtils.isEmpty(image)){
            view.findViewById<ImageView>(R.id.id_iv_show_image).apply {
                Glide.with(activity).load(image).into(this)
                click {
                    dismiss()
                    clickListener?.onClickDisplay()
                }
            }

        }
    }

    private fun setWindowParam() {
        val dialog: Dialog = dialog
        val window: Window = dialog.window
        window.setGravity(Gravity.CENTER)
        val decorView=window.decorView
        // Clearing the decor padding keeps the MATCH_PARENT size below from being inset by the
        // window's default padding.
        decorView.setPadding(0, 0, 0, 0)
        val attr: WindowManager.LayoutParams = window.attributes
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT
        attr.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = attr
    }

    interface OnClickListener {
        fun onClickClose()
        fun onClickDisplay()
    }

}
