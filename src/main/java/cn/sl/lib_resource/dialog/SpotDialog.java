package cn.sl.lib_resource.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import cn.sl.lib_resource.R;

/**
 * 进度条
 */
public class SpotDialog {

    /**
     * One dialog is shared by every caller, so a second show while it is still visible does
     * nothing.
     */
    private static Dialog mDialog;

    public static void showProgressDialog(Context context) {
        if (mDialog != null) {
            Activity owner = mDialog.getOwnerActivity();
            if (owner == null || owner.isFinishing() || owner.isDestroyed()) {
                mDialog = null;
            } else if (mDialog.isShowing()) {
                return;
            } else {
                mDialog.dismiss();
            }
        }

        //dialog监听
        DialogInterface.OnKeyListener keyListener = (dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                dialog.dismiss();
            }
            return false;
        };
        // The Builder's Context also serves as the dialog window's Context; only an Activity
        // Context is ever shown below.
        mDialog = new AlertDialog.Builder(context, R.style.dialog).create();
        mDialog.setOnKeyListener(keyListener);
        mDialog.setOnDismissListener(dialog -> {
            if (mDialog == dialog) {
                mDialog = null;
            }
        });
        mDialog.setCancelable(false);
        // A Context that is not an Activity, or an Activity already finishing, leaves the dialog
        // created but never shown, and no reference to it is kept.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            mDialog.setOwnerActivity((Activity) context);
            mDialog.show();
        }
        mDialog.setContentView(R.layout.layout_spot_dialog_loading);
        if (!mDialog.isShowing()) {
            mDialog = null;
        }
    }

    public static void dismissProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // The reference is cleared here, and also by the dismiss listener when the dialog is
            // closed another way.
            mDialog = null;
        }
    }
}
