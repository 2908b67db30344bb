/*
 * Shows a centred, full-width confirmation that a redeem succeeded, with a message built from a
 * type and a content string. newInstance puts both strings into the arguments, and onCreate sets
 * the frameless style. onCreateView picks the message prefix from the type, wires the single
 * button and sizes the window. Tapping the button dismisses the fragment and then calls the
 * optional listener.
 */
package cn.sl.lib_resource.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

public class ExchangeCodeDialogFragment extends DialogFragment {
    private Context mContext;
    /**
     * Optional; set it after newInstance and before the button is tapped. It is not kept in the
     * arguments, so a recreated fragment has no listener.
     */
    private OnClickListener listener;

    public interface OnClickListener {
        void onClickConfirm();
    }
    public static ExchangeCodeDialogFragment newInstance(String type, String content){
        ExchangeCodeDialogFragment exchangeCodeDialogFragment = new ExchangeCodeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putString("type", type);
        exchangeCodeDialogFragment.setArguments(bundle);
        return exchangeCodeDialogFragment;
    }
    public void setOnClickListener(OnClickListener listener){
        this.listener = listener;
    }
    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mContext = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.dialog_fragment_style);
    }

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // type must be non-null, because equals is called on it. The arguments must exist, so
        // build the fragment through newInstance.
        String content = getArguments().getString("content");
        String type = getArguments().getString("type");
        View rootView = inflater.inflate(R.layout.layout_dialog_exchange_success, container);
        TextView contentTV = rootView.findViewById(R.id.dialogContentTV);
        // Only "coin" and "course" set the text. For example, ("coin", "100") shows 成功兑换获得了艺币100,
        // while any other type leaves the layout's own text in place.
        if(type.equals("coin")){
            contentTV.setText("成功兑换获得了艺币"+ content);
        }else if(type.equals("course")){
            contentTV.setText( "成功兑换获得了课程"+ content);
        }
        TextView confirm = rootView.findViewById(R.id.dialogConfirmTV);
        // dismiss() is called first, so the listener runs after the dialog has started closing.
        confirm.setOnClickListener(v -> {
            dismiss();
            if(listener != null){
                listener.onClickConfirm();
            }
        });
        setWindowParam();
        return rootView;
    }
    /**
     * Centres the window, removes the decor padding, and makes the window full width with
     * wrap-content height.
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
