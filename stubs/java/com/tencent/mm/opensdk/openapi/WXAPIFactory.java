// Stand-in for the WeChat open SDK's factory (sign-in/payment service): the handle it gives never reaches WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            /** WeChat is not installed, so no request is sent and none succeeds. */
            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
