package cn.calrevan.artclient;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * @FileName:WBShareActivity.java
 * @Description: 微博分享 回调
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
