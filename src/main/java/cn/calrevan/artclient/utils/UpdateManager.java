/*
 * Checks the server for a newer app build and either offers it in a dialog or tells the user the
 * app is current. check reads the channel from the manifest meta-data and asks the API service on
 * the default schedulers. It then compares the returned version number with the installed version
 * code.
 */
package cn.calrevan.artclient.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.utils.AppInfoUtil;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_component.CheckAppUpdateVersionBean;
import cn.sl.lib_resource.dialog.DialogHelper;

/**
 * Asks the server for the newest version of the app's channel (the manifest's UMENG_CHANNEL): a
 * newer one is offered, and taking it opens its download address; else the app is up to date.
 */
public class UpdateManager {

    private final Context mContext;

    public UpdateManager(Context context) {
        mContext = context;
    }

    @SuppressLint("CheckResult")
    public void check() {
        String channel;
        try {
            // String.valueOf means a missing UMENG_CHANNEL entry is sent as the text "null".
            channel = String.valueOf(mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        HttpRequest.createApiService().checkAppVersionUpdate(channel)
                .compose(RxUtil.applyDefaultSchedulers())
                .subscribe(result -> {
                    CheckAppUpdateVersionBean bean = result.getResponseData();
                    // A failed result, an empty body and an equal or lower version all count as up
                    // to date; a server version of 12 against an installed 12 shows the toast.
                    if (!result.isSuccess() || bean == null || bean.getVersion() <= AppInfoUtil.getVersionCode(mContext)) {
                        UIUtils.showToast(mContext, "已是最新版本");
                        return;
                    }
                    // Cancelling does nothing, so the offer comes again at the next check.
                    DialogHelper.showAppUpdateDialog(mContext, "V" + bean.getVersion_name(), bean.getContent(), false,
                            new DialogHelper.OnClickListener() {
                                @Override
                                public void onClickConfirm() {
                                    // The download address opens in whichever installed app
                                    // handles the link.
                                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getUrl())));
                                }

                                @Override
                                public void onClickCancel() {
                                }
                            });
                }, error -> UIUtils.showToast(mContext, "检查更新失败"));
    }
}
