/*
 * Receives WeChat payment results and turns them into a toast plus an event bus code for the rest
 * of the app. The system starts this activity with an intent; onCreate builds the IWXAPI and hands
 * it that intent, and onNewIntent hands over any later intent. The API then calls back onReq or
 * onResp. onResp shows a toast and posts one event code on success and a different one on cancel
 * or failure. It then finishes the activity.
 */
package cn.calrevan.artclient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.UIUtil;

import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXPayEntryActivity.class.getSimpleName();

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The API object is created once here and reused by onNewIntent, so onCreate must run
        // before any intent is handled.
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest one rather
        // than the launching one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests are only logged; nothing else reacts to them.
        LogUtils.e(TAG, "onPayFinish, errCode = onReq" + baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.t(TAG).e("微信支付结果 onPayFinish, errCode=" + baseResp.errCode);
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            UIUtil.showToast("微信支付成功");
            //发起一个Event到支付成功的页面
            BusProvider.postSimpleEvent(12306);
        } else {
            LogUtils.e(TAG, "微信支付失败 errCode:" + baseResp.errCode + " | errStr:" + baseResp.errStr);
            if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Logger.t(TAG).e("微信支付取消");
                UIUtil.showToast(this, "微信支付取消");
            } else {
                UIUtil.showToast(this, "微信支付失败");
            }
            BusProvider.postSimpleEvent(196626);
        }
        // Runs on every response, whatever the code, so the activity never stays on screen after a
        // result.
        finish();
    }
}
