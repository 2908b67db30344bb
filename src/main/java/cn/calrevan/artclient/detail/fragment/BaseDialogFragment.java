package cn.calrevan.artclient.detail.fragment;

import android.support.v4.app.DialogFragment;

/**
 * 基类
 */
public class BaseDialogFragment extends DialogFragment {
}
