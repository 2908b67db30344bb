/*
 * Small UI helpers: toasts, showing and hiding the soft keyboard, layout inflation, a login prompt
 * dialog, and dp/px conversion. Helpers without a Context argument take the global application
 * context from BaseApplication. The two keyboard helpers share one InputMethodManager field;
 * whichever runs first fills it, and later calls reuse it.
 */
package cn.sl.lib_base.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.sl.lib_base.base.BaseApplication;
import cn.sl.lib_resource.dialog.CommonDialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;

public class UIUtil {

    /**
     * Cached on the first keyboard call and reused by every later one.
     */
    private static InputMethodManager imm;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String msg) {
        Toast.makeText(BaseApplication.getApplicationGlobalContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean hideKeybord(View view) {
        if(view != null) {
            if(imm == null) {
                imm = (InputMethodManager)BaseApplication.getApplicationGlobalContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            // Hides the keyboard only when the input method is active for this view and returns
            // whether the hide request was accepted; otherwise it returns false.
            return imm.isActive(view)?imm.hideSoftInputFromWindow(view.getWindowToken(), 0):false;
        } else {
            return false;
        }
    }

    public static View inflate(int resId) {
        // The view is inflated with the application context and no parent, so it gets no parent
        // layout params until it is added to a container.
        return View.inflate(BaseApplication.getApplicationGlobalContext(), resId, null);
    }

    public static void showKeyboard(View view) {
        if(view != null) {
            if(imm == null) {
                imm = (InputMethodManager)BaseApplication.getApplicationGlobalContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            // showSoftInput and then toggleSoftInput are both called with SHOW_FORCED; a null view
            // does nothing.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

    }

    public static void showCommonLoginDialog(FragmentActivity activity, String title, String content){
        CommonDialogFragment loginDialog = CommonDialogFragment.newInstance(title,content
                , "关闭",
                 "登录注册");
        // Confirming dismisses the dialog first and then navigates to the login route through
        // ARouter.
        loginDialog.setOnDialogClickConfirmListener(() -> {
            loginDialog.dismiss();
            //跳转登录
            ARouter.getInstance().build("/moduleAccount/Login/activity").navigation();
        });
        loginDialog.show(activity.getSupportFragmentManager(), "cacheVideoNotLoginDialog");
    }


    public static int dip2px(int dpValue)
    {
        float scale = BaseApplication.getApplicationGlobalContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest integer: 11 dp at
        // density 1.5 is 16.5, which gives 17.
        return (int)(0.5F + dpValue * scale);
    }

    public static int dip2px(float dpValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(float pxValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding: 48 px at density 3 gives 16.
        return (int) (pxValue / scale + 0.5f);
    }



}
