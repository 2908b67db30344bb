// Stand-in for the WeChat open SDK's API handle (sign-in/payment service): WeChat is not on this device.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
