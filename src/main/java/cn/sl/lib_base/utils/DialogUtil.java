/*
 * Shows two preset confirm dialogs through CommonDialogFragment: a login prompt with close and
 * login/register buttons that routes to the login screen via ARouter, and a give-up-practice
 * prompt whose confirm action comes from the caller.
 */
package cn.sl.lib_base.utils;

import android.support.v4.app.FragmentManager;

import cn.sl.lib_resource.dialog.CommonDialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;

public class DialogUtil {

    public static void showLoginDialog(FragmentManager manager, String title, String msg){
        final CommonDialogFragment fragment = CommonDialogFragment.newInstance(
                title,
                msg,
                "关闭",
                "登录注册"
        );
        // Dismisses first, then opens the login route.
        fragment.setOnDialogClickConfirmListener(() -> {
            fragment.dismiss();
            ARouter.getInstance().build("/moduleAccount/Login/activity").navigation();
        });
        fragment.show(manager, "showNotLoginDialog");
    }

    public static void showGiveUpPractiseDialog(FragmentManager manager, String title, String msg, CommonDialogFragment.OnDialogClickConfirmListener onDialogClickConfirmListener){
        final CommonDialogFragment fragment = CommonDialogFragment.newInstance(
                title,
                msg,
                "取消",
                "确认放弃"
        );
        fragment.setOnDialogClickConfirmListener(onDialogClickConfirmListener);
        // Uses the same fragment tag as the login dialog.
        fragment.show(manager, "showNotLoginDialog");
    }
}
