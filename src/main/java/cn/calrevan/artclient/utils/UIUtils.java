/*
 * Adds to UIUtil a warning dialog that offers the log-in screen, and a reading of the system
 * status bar height.
 */
package cn.calrevan.artclient.utils;

import android.content.Context;
import android.content.res.Resources;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sl.lib_base.utils.UIUtil;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * UIUtil under the older screens' name, plus their log-in prompt.
 */
public class UIUtils extends UIUtil {

    public static void showLoginDialog(Context context) {
        showLoginDialog(context, "你还没有登录");
    }

    /** Asks the user to log in; "登录" opens the log-in screen. */
    public static void showLoginDialog(Context context, String msg) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(msg)
                .setConfirmText("登录")
                .setCancelText("取消")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                    // The log-in screen is reached through ARouter by its route path, started with
                    // the context the dialog was given.
                    ARouter.getInstance().build("/moduleAccount/Login/activity").navigation(context);
                });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Looks up the platform's status_bar_height dimension by name; if no such resource exists,
        // id is 0 and 0 px is returned.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
