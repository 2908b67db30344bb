/*
 * Shows a centred, full-width two-button dialog whose title, message and button labels come from
 * the argument bundle. newInstance stores the strings, and onCreate sets the frameless style
 * before the dialog window exists. onCreateView then reads the arguments, fills the layout, wires
 * both buttons and sizes the window. Each button first calls its optional listener, set through
 * the setters, and then dismisses the fragment.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sl.lib_resource.R;

public class CommonDialogFragment extends DialogFragment {
    public interface OnDialogClickConfirmListener {
        void onClickConfirm();
    }

    public interface OnDialogClickCancelListener {
        void onClickCancel();
    }

    private Context mContext;
    /**
     * The listeners are plain fields and are not saved in the bundle. After the system recreates
     * the fragment they are null, and the buttons only dismiss.
     */
    private OnDialogClickConfirmListener mOnDialogClickConfirmListener;
    private OnDialogClickCancelListener mOnDialogClickCancelListener;

    public void setOnDialogClickConfirmListener(OnDialogClickConfirmListener dialogClickListener){
        this.mOnDialogClickConfirmListener = dialogClickListener;
    }

    public void setOnDialogClickCancelListener(OnDialogClickCancelListener dialogClickListener){
        this.mOnDialogClickCancelListener = dialogClickListener;
    }

    /**
     * The keys written here must match the ones read in onCreateView. A null label is stored as
     * null and later shown as empty text.
     */
    public static CommonDialogFragment newInstance(String title, String content, String cancelBtnText, String confirmBtnText){
        CommonDialogFragment commonDialogFragment = new CommonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("cancelBtnText", cancelBtnText);
        bundle.putString("confirmBtnText", confirmBtnText);
        commonDialogFragment.setArguments(bundle);
        return commonDialogFragment;
    }

    /**
     * Leaves both button labels out of the bundle, so getString returns null for them. For
     * example, newInstance("Title", "Body") sets both button texts to the empty string.
     */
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
        // setStyle must run before the dialog is created, which is why it is called in onCreate
        // rather than in onCreateView.
        setStyle(STYLE_NO_FRAME, R.style.dialog_fragment_style);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is dereferenced without a check, so the fragment must be built through
        // newInstance. The transparent window background leaves only the inflated layout's own
        // background visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        String title = getArguments().getString("title");
        String content = getArguments().getString("content");
        String cancelBtnText = getArguments().getString("cancelBtnText");
        String confirmBtnText = getArguments().getString("confirmBtnText");

        View rootView = inflater.inflate(R.layout.layout_dialog_login, container);
        TextView contentTV = rootView.findViewById(R.id.dialogContentTV);
        TextView titleTV = rootView.findViewById(R.id.dialogTitleTV);
        // TextUtils.isEmpty is true for both null and "", so any missing argument becomes empty
        // text and replaces whatever text the layout defines.
        titleTV.setText(TextUtils.isEmpty(title) ? "" : title);
        contentTV.setText(TextUtils.isEmpty(content) ? "" : content);
        TextView cancelTV = rootView.findViewById(R.id.dialogCancelTV);
        cancelTV.setText(TextUtils.isEmpty(cancelBtnText) ? "" : cancelBtnText);
        TextView confirmTV = rootView.findViewById(R.id.dialogConfirmTV);
        confirmTV.setText(TextUtils.isEmpty(confirmBtnText) ? "" : confirmBtnText);
        // Both buttons call their listener before dismiss(), so the listener runs while the
        // fragment is still shown.
        cancelTV.setOnClickListener(v -> {
            if(mOnDialogClickCancelListener != null){
                mOnDialogClickCancelListener.onClickCancel();
            }
            dismiss();
        });
        confirmTV.setOnClickListener(v -> {
            if(mOnDialogClickConfirmListener != null){
                mOnDialogClickConfirmListener.onClickConfirm();
            }
            dismiss();
        });
        // Runs after inflation, when the dialog window already exists, and replaces the default
        // dialog width.
        setWindowParam();
        return rootView;
    }
    /**
     * Centres the window, clears the decor view's padding, and sets MATCH_PARENT width with
     * wrap-content height, so the dialog spans the full screen width with no inset.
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
