// Stand-in for the WeChat open SDK's request base (sign-in/payment service): what IWXAPI.sendReq takes.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
