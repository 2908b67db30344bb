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
            if (mDialog.isShowing()) {
                return;
            } else {
                mDialog.dismiss();
            }
        }

        //dialog监听
        DialogInterface.OnKeyListener keyListener = (dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                mDialog.dismiss();
            }
            return false;
        };
        // The Builder's Context also serves as the dialog window's Context; only an Activity
        // Context is ever shown below.
        mDialog = new AlertDialog.Builder(context, R.style.dialog).create();
        mDialog.setOnKeyListener(keyListener);
        mDialog.setCancelable(false);
        // A Context that is not an Activity, or an Activity already finishing, leaves the dialog
        // created but never shown.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            mDialog.show();
        }
        mDialog.setContentView(R.layout.layout_spot_dialog_loading);
    }

    public static void dismissProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // The reference is cleared only when the dialog was showing; a hidden instance is kept
            // and dismissed on the next show.
            mDialog = null;
        }
    }
}
