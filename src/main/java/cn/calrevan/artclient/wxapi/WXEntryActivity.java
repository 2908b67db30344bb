package cn.calrevan.artclient.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信登录, 分享, 微信api 回调 activity
 */
public class WXEntryActivity extends WXCallbackActivity {
}
