/*
 * Base activity for the app's screens. It sets a white status bar with dark text and records each
 * instance in two activity registries, removing it again in onDestroy. It forwards activity
 * results to UMShareAPI and reports page start and end to two analytics SDKs. Two receivers are
 * registered in onCreate and again in onResume, then unregistered and nulled in onPause. The local
 * force-offline receiver clears the login, posts an event and shows one dialog, guarded by a
 * static flag shared by all instances. The connectivity receiver calls netChang, which pauses all
 * downloads when there is no network, or when a logged-in user on a non-Wi-Fi connection is not
 * allowed to download.
 */
package cn.sl.lib_base.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.sl.lib_base.broadcast.NetChangeBroadCastReceiver;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.fileDownload.FileDownloadManager;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.ActivityController;
import cn.sl.lib_base.utils.GlobalUtil;
import cn.sl.lib_base.utils.StatusBarUtil;
import cn.sl.lib_resource.dialog.ForceOfflineDialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.logger.Logger;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import qiu.niorgai.StatusBarCompat;

public class BaseActivity extends AppCompatActivity implements NetChangeBroadCastReceiver.NetChange {

    private static final String TAG = BaseActivity.class.getSimpleName();

    //检测网络变化
    private NetChangeBroadCastReceiver mNetChangeBroadCastReceiver;

    //强制下线广播接收者
    private ForceOffLineReceiver mForceOffLineReceiver;

    //条件变量, 防止弹出重复的提示对话框
    private static boolean IS_SHOW_FORCE_OFFLINE_DIALOG = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The light-status-bar flag exists only from API 23, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //表示全屏的时候显示一个布局，该布局和状态栏相同的背景色且覆盖在状态栏上。
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        StatusBarCompat.setStatusBarColor(this, Color.WHITE); //使用Qiu的第三方库去控制状态栏颜色
        StatusBarUtil.StatusBarLightMode(this, true); //状态栏显示黑色文字, 采用的是沉浸式的状态栏显示
        // Both registries are cleaned up in onDestroy, so subclasses that override it must call
        // super.
        BaseApplication.addActivity(this);
        ActivityController.add(this);

        // onResume calls these same methods again. The null checks make that second call do
        // nothing right after onCreate, and they register anew after onPause has cleared the
        // fields.
        registerForceOffLineBroadcast();
        registerConnectivityChangeBroadcast();
    }

    /** 注册接收强制下线广播 */
    private void registerForceOffLineBroadcast() {
        // A non-null receiver means it is already registered; registering it twice is avoided.
        if (mForceOffLineReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.artclient.android.FORCE_OFFLINE");
        mForceOffLineReceiver = new ForceOffLineReceiver();
        // Local registration means only broadcasts sent in-process through LocalBroadcastManager
        // with this exact action reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mForceOffLineReceiver, intentFilter);
    }

    /** 注册网络状态改变监听 */
    private void registerConnectivityChangeBroadcast() {
        if (mNetChangeBroadCastReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetChangeBroadCastReceiver = new NetChangeBroadCastReceiver();
        // This activity is passed as the callback that netChang is invoked through.
        mNetChangeBroadCastReceiver.setNetChange(this);
        registerReceiver(mNetChangeBroadCastReceiver, intentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded so UMShareAPI can finish share or login flows started from
        // this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the UMShareAPI instance tied to this activity.
        UMShareAPI.get(this).release();
        ActivityController.remove(this);
        BaseApplication.removeActivity(this);
    }

    @Override
    public void onBackPressed() {
        // A fragment popped off the back stack is the step back; only an empty stack leaves.
        boolean leaving = getSupportFragmentManager().getBackStackEntryCount() == 0;
        // The count is read before this call because super pops a fragment entry, which would
        // change the count.
        super.onBackPressed();
        if (!leaving) {
            return;
        }

        // finishAfterTransition exists only from API 21; older versions finish directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    public void netChang(int connectionType) {

        // 0 pauses everything. 1 leaves downloads running. Any other value takes the non-Wi-Fi
        // path.
        if (connectionType == 0) {
            //没有网络时暂停所有下载任务
            FileDownloadManager.Companion.pauseAll();
        } else if (connectionType != 1) {
            // When no user is logged in, nothing is paused.
            if( ! MasterUser.isLogined() ) {
                //TIP: do nothing when not login
            } else {
                // Downloads are paused only if both the per-user setting and the app-wide running
                // flag deny non-Wi-Fi downloading.
                if( ! MasterUser.getAllowInNotWifiDownload(MasterUser.userId()) ) {
                    if( ! GlobalUtil.INSTANCE.isAllowDownloadInNotWifiForRunningApp() ) {
                        //非WIFI网络且不允许下载时暂停所有下载任务
                        FileDownloadManager.Companion.pauseAll();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Receivers are registered again here because onPause unregistered them and set the fields
        // to null.
        super.onResume();

        //设置友盟统计[当前显示Activity]
        MobclickAgent.onResume(this);
        //设置talking data统计
        TCAgent.onPageStart(this, this.getClass().getSimpleName());
        //注册强制下线广播
        registerForceOffLineBroadcast();
        //注册网络状态改变广播
        registerConnectivityChangeBroadcast();
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, this.getClass().getSimpleName());
        // Setting each field to null after unregistering lets the register methods' null checks
        // allow a fresh registration in onResume.
        if (mForceOffLineReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mForceOffLineReceiver);
        }
        mForceOffLineReceiver = null;

        if (mNetChangeBroadCastReceiver != null) {
            unregisterReceiver(mNetChangeBroadCastReceiver);
        }
        mNetChangeBroadCastReceiver = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 强制下线广播接收者
     */
    private class ForceOffLineReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.t(TAG).e("收到强制下线的广播，显示提示对话框");

            // The flag is static, so it is shared across all BaseActivity instances. It stops
            // repeated broadcasts from stacking dialogs, and only the two dialog buttons clear it.
            if (IS_SHOW_FORCE_OFFLINE_DIALOG) {
                return;
            }

            //清除登录信息
            MasterUser.loginOff();
            //eventBus更新UI, 其他的页面需要进行响应
            BusProvider.postSimpleEvent(4097);

            // The flag is set before the dialog is shown, so a broadcast arriving meanwhile is
            // ignored.
            IS_SHOW_FORCE_OFFLINE_DIALOG = true;
            ForceOfflineDialogFragment dialogFragment = ForceOfflineDialogFragment.newInstance();
            dialogFragment.setOnDialogClickListener(new ForceOfflineDialogFragment.OnDialogClickListener() {
                @Override
                public void onClickConfirm() {
                    IS_SHOW_FORCE_OFFLINE_DIALOG = false;
                    // Every tracked activity is finished first, then the login route is opened.
                    ActivityController.finishAll();
                    //跳转登录界面
                    ARouter.getInstance().build("/moduleAccount/Login/activity").navigation();
                }

                @Override
                public void onClickCancel() {
                    IS_SHOW_FORCE_OFFLINE_DIALOG = false;
                }
            });
            // The dialog is attached to this activity's support fragment manager under a fixed
            // tag.
            dialogFragment.show(getSupportFragmentManager(), "forceOfflineDialogFragment");
        }
    }
}
