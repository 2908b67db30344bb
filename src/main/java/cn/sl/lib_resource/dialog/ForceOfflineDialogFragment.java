/*
 * Shows a fixed two-button dialog telling the user the account was signed in on another device,
 * with a close button and a sign-in button. Unlike the other dialog fragments it needs no
 * arguments: onCreateView hard-codes the title, message and labels into the shared login layout.
 * It then wires both buttons to the optional listener and sizes the window. Callers create it with
 * newInstance(), set the listener and show it.
 */
package cn.sl.lib_resource.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sl.lib_resource.R;

public class ForceOfflineDialogFragment extends DialogFragment {
    public interface OnDialogClickListener {
        void onClickConfirm();
        void onClickCancel();
    }

    private Context mContext;
    /**
     * Receives both button taps. It may be null, in which case the buttons only dismiss.
     */
    private OnDialogClickListener mOnDialogClickListener;

    public void setOnDialogClickListener(OnDialogClickListener dialogClickListener){
        this.mOnDialogClickListener = dialogClickListener;
    }

    /**
     * No bundle is attached, which is enough because onCreateView reads no arguments.
     */
    public static ForceOfflineDialogFragment newInstance(){
        return new ForceOfflineDialogFragment();
    }

    public static CommonDialogFragment newInstance(String title, String content){
        CommonDialogFragment commonDialogFragment = new CommonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        commonDialogFragment.setArguments(bundle);
        return commonDialogFragment;
    }

    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.mContext = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, so it is called in onCreate.
        setStyle(STYLE_NO_FRAME, R.style.dialog_fragment_style);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These fixed texts replace whatever the layout defines, so every instance looks the same.
        String title = "无法查看或使用";
        String content = "您的账号已在其他设备登录，请重新登录";

        View rootView = inflater.inflate(R.layout.layout_dialog_login, container);
        TextView contentTV = rootView.findViewById(R.id.dialogContentTV);
        TextView titleTV = rootView.findViewById(R.id.dialogTitleTV);

        titleTV.setText(title);
        contentTV.setText(content);
        TextView cancelTV = rootView.findViewById(R.id.dialogCancelTV);
        cancelTV.setText("关闭");
        TextView confirmTV = rootView.findViewById(R.id.dialogConfirmTV);
        confirmTV.setText("登录注册");
        // Close dismisses first and then notifies, while sign-in notifies first and then
        // dismisses. A listener that needs the fragment still shown can rely on that only in
        // onClickConfirm.
        cancelTV.setOnClickListener(v -> {
            dismiss();
            if(mOnDialogClickListener != null){
                mOnDialogClickListener.onClickCancel();
            }
        });
        confirmTV.setOnClickListener(v -> {
            if(mOnDialogClickListener != null){
                mOnDialogClickListener.onClickConfirm();
            }
            dismiss();
        });
        setWindowParam();
        return rootView;
    }
    /**
     * Centres the window, clears the decor padding, and sets full width with wrap-content height.
     */
    private void setWindowParam() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

    }
}
