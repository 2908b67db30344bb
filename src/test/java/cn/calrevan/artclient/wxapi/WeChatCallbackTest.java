/*
 * Checks the screens that WeChat and Weibo start with their answers. Each screen is built with
 * Robolectric and is expected to finish at once. The payment screen also shows a toast and posts
 * an EventBus message, whose code the test records. setUp registers the test instance on the
 * default EventBus, so onEvent collects the codes in the order they are posted.
 */
package cn.calrevan.artclient.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.WBShareActivity;
import cn.sl.lib_base.eventBus.BusMessageEvent;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The screens WeChat and Weibo start with their answers. */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackTest {

    /**
     * The message codes received, in order of arrival. JUnit creates a new instance for each test,
     * so the list starts empty every time.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Harness.boot();
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(BusMessageEvent<?> event) {
        events.add(event.getMessageCode());
    }

    /** WXPayEntryActivity as WeChat starts it after a payment, with the answer's code. */
    private static WXPayEntryActivity payResult(int errCode) {
        // Builds the answer as the SDK does: BaseResp.toBundle writes errCode into the extras that
        // the activity reads when it is created.
        BaseResp resp = new BaseResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(bundle)).setup().get();
    }

    @Test
    public void aPaymentResultIsPostedAndTheScreenCloses() {
        assertTrue(payResult(BaseResp.ErrCode.ERR_OK).isFinishing());
        assertTrue(ShadowToast.showedToast("微信支付成功"));
        payResult(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(ShadowToast.showedToast("微信支付取消"));
        // The success and the cancel each post exactly one message, with the success first. The
        // codes are compared exactly as the app posts them.
        assertEquals(List.of(12306, 196626), events);
    }

    @Test
    public void theSignInAndShareCallbacksClose() {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());
    }
}
