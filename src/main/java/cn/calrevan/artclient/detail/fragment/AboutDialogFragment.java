/*
 * Shows the text passed to newInstance in a dialog with one button, which closes it.
 */
package cn.calrevan.artclient.detail.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

/**
 * A user's introduction in a dialog.
 */
public class AboutDialogFragment extends BaseDialogFragment {

    public static AboutDialogFragment newInstance(String about) {
        AboutDialogFragment fragment = new AboutDialogFragment();
        Bundle args = new Bundle();
        args.putString("about", about);
        // Kept in the arguments, so the text is still there when the fragment manager re-creates
        // the dialog.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener on the positive button still closes the dialog when it is pressed.
        return new AlertDialog.Builder(getActivity())
                .setTitle("简介")
                .setMessage(getArguments().getString("about"))
                .setPositiveButton("确定", null)
                .create();
    }
}
