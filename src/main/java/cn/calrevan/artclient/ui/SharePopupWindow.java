package cn.calrevan.artclient.ui;

import android.app.Activity;
import android.view.View;

import cn.sl.lib_base.view.ShareThirdPartyDialog;

import java.util.Map;

/**
 * The older screens' share sheet: the app's share dialog with the keys title, text, url, imageurl.
 */
public class SharePopupWindow {

    private final Activity mActivity;

    public SharePopupWindow(Activity activity, View anchor) {
        mActivity = activity;
    }

    public void show(Map<String, String> shareData) {
        ShareThirdPartyDialog.Builder builder = new ShareThirdPartyDialog.Builder(mActivity);
        for (Map.Entry<String, String> entry : shareData.entrySet()) {
            builder.addShareParams(entry.getKey(), entry.getValue());
        }
        builder.build().show();
    }
}
