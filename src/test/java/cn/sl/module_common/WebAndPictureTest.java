/*
 * Exercises three screens reached by a user's path: the login screen's agreement link opening the
 * web preview, an artwork's picture opening the big image viewer, and the main page's floating
 * icon opening the practice app's page when the server's buoy has url_type 6. The web preview is
 * checked through its WebView shadow: the address it loads, which links its WebViewClient
 * overrides, and how the back key walks the history. The practice page is checked against the stub
 * server's request log and the data loaded into its WebView, then its start button.
 */
package cn.sl.module_common;

import static cn.calrevan.artclient.Harness.tap;
import static cn.sl.module_common.Screens.answer;
import static cn.sl.module_common.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.sl.module_common.business.goToArtreePractice.GoToArtreePracticeActivity;
import cn.sl.module_common.business.h5Preview.H5PreviewActivity;
import cn.sl.module_common.business.showBigImage.ShowBigImageActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The web page of agreements and events, the big picture of an artwork, the practice app's page. */
@RunWith(RobolectricTestRunner.class)
public class WebAndPictureTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
    }

    @Test
    public void anAgreementOpensAsAWebPageAndBackWalksItsHistory() throws Exception {
        ARouter.getInstance().build("/moduleAccount/Login/activity").navigation();
        android.app.Activity login = Harness.follow();
        tap(login.findViewById(cn.sl.module_account.R.id.id_protocol_text1));
        H5PreviewActivity page = Harness.follow();
        assertEquals("乐知用户协议", text(page.findViewById(R.id.tv_title)));
        WebView web = page.findViewById(R.id.contentWebView);
        assertEquals("http://cdn.vendor.example/Agreement/service.html", shadowOf(web).getLastLoadedUrl());

        // History entries are pushed onto the shadow by hand, one per page, so after the privacy
        // link there are two entries for back to walk.
        shadowOf(web).pushEntryToHistory("http://cdn.vendor.example/Agreement/service.html");

        // a link of the page opens in the page; only one address is kept out
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://cdn.vendor.example/Agreement/privacy.html"));
        // The link was not overridden, so the WebView would load it itself; the test does so and
        // pushes it to history too.
        web.loadUrl("http://cdn.vendor.example/Agreement/privacy.html");
        shadowOf(web).pushEntryToHistory("http://cdn.vendor.example/Agreement/privacy.html");
        // The one blocked address is overridden with a toast instead of being loaded.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.google.com/"));
        assertEquals("国内不能访问google,拦截该url", ShadowToast.getTextOfLatestToast());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With two history entries, the first back key is consumed by going back once in the
        // WebView.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // The second back leaves the goBack count at 1, there being no earlier page; the top bar's
        // back button then closes the screen.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        tap(page.findViewById(R.id.iv_back));
        assertTrue(page.isFinishing());
    }

    @Test
    public void anArtworksPictureOpensBig() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("ID", 11);
        bundle.putInt("userId", 1002);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("TYPE", 0).putExtra("bundle1", bundle)).setup().get();
        View avatar = detail.findViewById(cn.calrevan.artclient.R.id.iv_user_icon);
        // The avatar's click listener marks that the detail page has loaded before the picture is
        // tapped.
        Harness.waitUntil(avatar::hasOnClickListeners);
        tap(detail.findViewById(cn.calrevan.artclient.R.id.iv_photo));
        ShowBigImageActivity viewer = Harness.follow();
        assertEquals(1, ((ViewPager) viewer.findViewById(cn.calrevan.artclient.R.id.viewpager)).getAdapter().getCount());
        assertEquals("http://img.artapp.example/p11.png",
                viewer.getSupportFragmentManager().getFragments().get(0).getArguments().getString("param1"));
        // The hidden progress bar and no toast together show the picture loaded without an error
        // message.
        Harness.waitUntil(() -> viewer.findViewById(cn.calrevan.artclient.R.id.ProgressBar).getVisibility() == View.GONE);
        assertTrue(ShadowToast.getLatestToast() == null);
    }

    @Test
    public void thePracticeAppIsIntroducedAndFetchedWhenNotInstalled() throws Exception {
        server.store.object("buoy").addProperty("url_type", 6);
        ARouter.getInstance().build("/moduleMainPage/MainPage/Activity").navigation();
        android.app.Activity mainPage = Harness.follow();
        View icon = mainPage.findViewById(cn.sl.module_main_page.R.id.floatView);
        Harness.waitUntil(() -> icon.getVisibility() == View.VISIBLE);
        // A down and an up at the same point are dispatched by hand onto the floating icon; idling
        // the main looper then runs what they posted.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        GoToArtreePracticeActivity practice = Harness.follow();
        // The intro request, the title and the WebView's loaded data are awaited together, since
        // each arrives on its own.
        Harness.waitUntil(() -> server.requests.contains("GET /ts-intro") && "提树训练".equals(text(practice.findViewById(R.id.tv_title)))
                && shadowOf((WebView) practice.findViewById(R.id.id_web_view)).getLastLoadDataWithBaseURL() != null);
        assertTrue(server.requests.contains("GET /channels/ek"));
        String intro = shadowOf((WebView) practice.findViewById(R.id.id_web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(intro.contains("<img src=\"http://img.artapp.example/ts-intro1.png\"/><img src=\"http://img.artapp.example/ts-intro2.png\"/>"));

        tap(practice, R.id.id_start_app);
        // Confirming tipDialog starts a view intent carrying the download address.
        answer(practice, "tipDialog", "前往下载");
        Intent browser = Harness.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://download.artapp.example/artree-ek.apk", browser.getDataString());
    }
}
