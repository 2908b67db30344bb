/*
 * Shows a centred, full-width message dialog with a title, a message and one button that only
 * dismisses it. It follows the same path as the two-button dialog: newInstance packs the strings
 * into the arguments, onCreate applies the frameless style, and onCreateView fills the layout and
 * sizes the window. There is no listener, so the caller is not told when it closes.
 */
package cn.sl.lib_resource.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

public class CommonDialogSingleButtonFragment extends DialogFragment {
    /**
     * An empty public constructor lets the framework recreate the fragment from its arguments.
     */
    public CommonDialogSingleButtonFragment() {
    }

    public static CommonDialogSingleButtonFragment newInstance(String title, String content){
        CommonDialogSingleButtonFragment commonDialogFragment = new CommonDialogSingleButtonFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        commonDialogFragment.setArguments(bundle);
        return commonDialogFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.dialog_fragment_style);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be present, so build the fragment through newInstance. A null or empty
        // title or content is shown as empty text.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        String title = getArguments().getString("title");
        String content = getArguments().getString("content");

        View rootView = inflater.inflate(R.layout.layout_dialog_single_button, container);
        TextView contentTV = rootView.findViewById(R.id.dialogContentTV);
        TextView titleTV = rootView.findViewById(R.id.dialogTitleTV);
        titleTV.setText(TextUtils.isEmpty(title) ? "" : title);
        contentTV.setText(TextUtils.isEmpty(content) ? "" : content);
        TextView confirmTV = rootView.findViewById(R.id.dialogConfirmTV);
        // Dismissal is the button's only effect.
        confirmTV.setOnClickListener(v -> dismiss());
        setWindowParam();
        return rootView;
    }
    /**
     * Same window setup as the two-button dialog: centred, no decor padding, full width, and
     * height wrapped to the content.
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
