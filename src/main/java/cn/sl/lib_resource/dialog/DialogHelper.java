/*
 * Static helpers that each build and show one dialog and report the user's choice through a small
 * callback interface. The update, exit, logout and clear-history dialogs are DialogPlus sheets
 * built the same way: centred, full width, with a transparent background. Each of their buttons
 * dismisses the sheet before calling the optional listener. The login prompt instead reuses
 * CommonDialogFragment with fixed button labels and shows it through the given FragmentManager. No
 * helper keeps state; every call creates a new dialog.
 */
package cn.sl.lib_resource.dialog;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sl.lib_resource.R;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class DialogHelper {
    /**
     * setCancelable(false) means back presses and outside taps do not close this dialog, so one of
     * the two buttons must be tapped. cancelExitApp only changes the cancel label; the caller's
     * onClickCancel decides what cancelling actually does.
     */
    public static void showAppUpdateDialog(Context context, String version, String updateContent, boolean cancelExitApp, OnClickListener listener){
        ViewHolder viewHolder = new ViewHolder(R.layout.layout_app_update_dialog);
        DialogPlus updateDialog = DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setContentWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setContentHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(false)
                .setContentBackgroundResource(R.color.transparent)
                .create();

        TextView versionTV = (TextView) updateDialog.findViewById(R.id.versionTV);
        TextView contentTV = (TextView) updateDialog.findViewById(R.id.contentTV);
        versionTV.setText(version);
        contentTV.setText(updateContent);

        TextView cancelTV = (TextView) updateDialog.findViewById(R.id.cancelTV);
        if(cancelExitApp){
            cancelTV.setText("退出应用");
        }else{
            cancelTV.setText("下次再说");
        }

        // The sheet is dismissed before the callback, so the listener runs with the sheet already
        // closing.
        updateDialog.findViewById(R.id.confirmTV).setOnClickListener(v -> {
            updateDialog.dismiss();
            if(listener != null){
                listener.onClickConfirm();
            }
        });

        cancelTV.setOnClickListener(v -> {
            updateDialog.dismiss();
            if(listener != null){
                listener.onClickCancel();
            }
        });

        updateDialog.show();
    }

    /**
     * Single-callback listener used only by showLoginDialog, which reports no cancel.
     */
    public interface OnClickConfirmListener {
        void onClickConfirm();
    }

    /**
     * Only the confirm button gets a listener, so the close button just dismisses. The fragment is
     * shown under a fixed tag, so callers can find it again with findFragmentByTag.
     */
    public static void showLoginDialog(FragmentManager fragmentManager, String title, String content, OnClickConfirmListener confirmListener){
        CommonDialogFragment loginDialog = CommonDialogFragment.newInstance(title, content, "关闭", "登录注册");
        loginDialog.setOnDialogClickConfirmListener(() -> {
            loginDialog.dismiss();
            if(confirmListener != null){
                confirmListener.onClickConfirm();
            }
        });
        loginDialog.show(fragmentManager, "cacheVideoNotLoginDialog");
    }

    /**
     * Two-button callback shared by the update, exit, logout and clear-history dialogs. Passing
     * null skips both callbacks.
     */
    public interface OnClickListener{
        void onClickConfirm();
        void onClickCancel();
    }

    /**
     * Reuses the logout layout, clears its title and replaces its message with an exit question.
     * The sheet is cancelable and has no cancel listener, so a back press or outside tap closes it
     * without calling either callback.
     */
    public static void showExitAppDialog(Context context, OnClickListener listener){
        ViewHolder viewHolder = new ViewHolder(R.layout.layout_logout_dialog);
        DialogPlus exitAppDialog = DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setContentWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setContentHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .setContentBackgroundResource(R.color.transparent)
                .create();
        TextView titleTV = (TextView) exitAppDialog.findViewById(R.id.dialogTitleTV);
        titleTV.setText("");
        TextView contentTV = (TextView) exitAppDialog.findViewById(R.id.dialogContentTV);
        contentTV.setText("退出应用?");
        exitAppDialog.findViewById(R.id.dialogConfirmTV).setOnClickListener(v -> {
            exitAppDialog.dismiss();
            if(listener != null){
                listener.onClickConfirm();
            }
        });

        exitAppDialog.findViewById(R.id.dialogCancelTV).setOnClickListener(v -> {
            exitAppDialog.dismiss();
            if(listener != null){
                listener.onClickCancel();
            }
        });
        exitAppDialog.show();
    }
    /**
     * 登出
     */
    public static void showLogoutDialog(Context context, OnClickListener listener){
        // Keeps the logout layout's own title, message and button texts. Like the exit dialog it
        // is cancelable, and cancelling calls neither callback.
        ViewHolder viewHolder = new ViewHolder(R.layout.layout_logout_dialog);
        DialogPlus logoutDialog = DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setContentWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setContentHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .setContentBackgroundResource(R.color.transparent)
                .create();
        logoutDialog.findViewById(R.id.dialogConfirmTV).setOnClickListener(v -> {
            logoutDialog.dismiss();
            if(listener != null){
                listener.onClickConfirm();
            }
        });

        logoutDialog.findViewById(R.id.dialogCancelTV).setOnClickListener(v -> {
            logoutDialog.dismiss();
            if(listener != null){
                listener.onClickCancel();
            }
        });
        logoutDialog.show();
    }

    /**
     * 清空所有浏览记录
     */
    public static void showClearAllBrowseHistoryDialog(Context context, OnClickListener listener){
        // Same logout layout with its title, message and confirm label replaced. confirmBtn and
        // the view looked up again below are the same view, so the new label and the click
        // listener apply to one button.
        ViewHolder viewHolder = new ViewHolder(R.layout.layout_logout_dialog);
        DialogPlus clearHistoryDialog = DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setContentWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setContentHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .setContentBackgroundResource(R.color.transparent)
                .create();

        TextView titleTV = (TextView) clearHistoryDialog.findViewById(R.id.dialogTitleTV);
        titleTV.setText("确认清空");
        TextView contentTV = (TextView) clearHistoryDialog.findViewById(R.id.dialogContentTV);
        contentTV.setText("确认清空所有浏览记录?");
        TextView confirmBtn = (TextView) clearHistoryDialog.findViewById(R.id.dialogConfirmTV);
        confirmBtn.setText("确认清空");
        clearHistoryDialog.findViewById(R.id.dialogConfirmTV).setOnClickListener(v -> {
            clearHistoryDialog.dismiss();
            if(listener != null){
                listener.onClickConfirm();
            }
        });

        clearHistoryDialog.findViewById(R.id.dialogCancelTV).setOnClickListener(v -> {
            clearHistoryDialog.dismiss();
            if(listener != null){
                listener.onClickCancel();
            }
        });
        clearHistoryDialog.show();
    }
}
