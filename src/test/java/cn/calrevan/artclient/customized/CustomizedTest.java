/*
 * Drives the customized channel and its product page in Robolectric against the stub server from
 * Harness.boot, checking both what the screen shows and what the server stored. The channel test
 * waits for asynchronously loaded tabs, then opens a product and the search page from it. Product
 * tests build the detail page through the shared product helper, which waits for the name to
 * render before any assertion runs. Logged-in and logged-out runs differ only in whether
 * Harness.logIn is called before the page is built.
 */
package cn.calrevan.artclient.customized;

import static cn.calrevan.artclient.Harness.tap;
import static cn.calrevan.artclient.OldScreens.dialogSays;
import static cn.calrevan.artclient.OldScreens.fragment;
import static cn.calrevan.artclient.OldScreens.row;
import static cn.calrevan.artclient.OldScreens.rows;
import static cn.calrevan.artclient.OldScreens.started;
import static cn.calrevan.artclient.detail.Pages.text;
import static cn.calrevan.artclient.detail.Pages.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.WebDetailActivity;
import cn.calrevan.artclient.customized.detail.CustomizedDetailActivity;
import cn.calrevan.artclient.search.SearchActvity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The customized channel and a product's page: buy links, comments, collect. */
@RunWith(RobolectricTestRunner.class)
public class CustomizedTest {

    /**
     * Set before every test; the store assertions read its tables to confirm what a tap persisted.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
    }

    @Test
    public void theChannelHasATabPerTagAndOpensProductsAndSearch() {
        CustomizedActivity page = Robolectric.buildActivity(CustomizedActivity.class).setup().get();
        TabLayout tabs = page.findViewById(R.id.tl_tab);
        // The tabs come from a server reply, so the test polls until three exist instead of
        // asserting right after setup.
        Harness.waitUntil(() -> tabs.getTabCount() == 3);
        assertEquals("油画", tabs.getTabAt(1).getText().toString());
        rows(fragment(page, CustomizedRecommendFragment.class, null, 0).getView(), R.id.rv_home_artwork_content, 2);
        // Tapping the row with that title in the tags fragment should start the product page with
        // id 62 nested in the "bundle1" extra, the same shape the product helper below builds.
        tap(row(rows(fragment(page, CustomizedTagsFragment.class, null, 0).getView(), R.id.rv_home_artwork_content, 2), "风景小品"));
        Intent product = started();
        assertEquals(CustomizedDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(62, product.getBundleExtra("bundle1").getInt("ID"));

        // right_image is the channel header's search entry.
        tap(page, R.id.right_image);
        assertEquals(SearchActvity.class.getName(), started().getComponent().getClassName());
    }

    /**
     * Builds a detail page the way the channel starts one: the id goes under "ID" in a Bundle
     * passed as the "bundle1" extra, not as a top-level extra. Waiting for a non-empty name means
     * the product reply has arrived and been rendered.
     */
    private static CustomizedDetailActivity product(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("ID", id);
        CustomizedDetailActivity page = Robolectric.buildActivity(CustomizedDetailActivity.class,
                new Intent().putExtra("bundle1", bundle)).setup().get();
        Harness.waitUntil(() -> text(page, R.id.tv_photo_name).length() > 0);
        return page;
    }

    @Test
    public void aProductShowsItsGoodsWhosePayLinkOpensTheShopPage() {
        CustomizedDetailActivity page = product(61);
        assertEquals("定制肖像油画", text(page, R.id.tv_photo_name));
        ViewGroup goods = page.findViewById(R.id.ll_pay);
        assertEquals(2, goods.getChildCount());
        assertEquals("1200.00元", text(page, R.id.tv_price));
        // Loading the page is expected to leave product 61's stored view counter at 31, so the
        // view is counted on the server side.
        assertEquals(31, server.store.find("art_customized", "id", 61).get("view").getAsInt());

        // The second goods row (index 1) is tapped, and its pay link must become the URL the web
        // page loads. To see that URL, the test builds WebDetailActivity from the started intent.
        tap(goods.getChildAt(1).findViewById(R.id.tv_pay));
        Intent shop = started();
        assertEquals(WebDetailActivity.class.getName(), shop.getComponent().getClassName());
        WebDetailActivity web = Robolectric.buildActivity(WebDetailActivity.class, shop).setup().get();
        assertEquals("http://shop.artapp.example/goods/612", shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }

    @Test
    public void aCommentIsListedAndACollectionIsKept() {
        Harness.logIn(1001);
        CustomizedDetailActivity page = product(63);
        // The "(0)" count before writing makes the later "(1)" prove that the new comment was
        // counted.
        Harness.waitUntil(() -> text(page, R.id.tv_comment).equals("(0)"));
        tap(page, R.id.iv_write_comment);
        type(page, R.id.et_comment, "想定一个");
        tap(page, R.id.tv_send_comment);
        Harness.waitUntil(() -> text(page, R.id.tv_comment).equals("(1)"));
        assertNotNull(server.store.find("art_comments", "content", "想定一个"));

        tap(page, R.id.iv_collect);
        Harness.waitUntil(() -> ShadowToast.showedToast("收藏成功"));
        // A freshly built page for the same id shows the icon as selected, so the collected state
        // came from the server and not from the tapped view.
        assertTrue(product(63).findViewById(R.id.iv_collect).isSelected());
        // The second tap goes to the first page again, not to the rebuilt one, and toggles the
        // collection off.
        tap(page, R.id.iv_collect);
        Harness.waitUntil(() -> ShadowToast.showedToast("取消收藏成功"));
        assertFalse(product(63).findViewById(R.id.iv_collect).isSelected());
    }

    @Test
    public void loggedOutNothingIsCommentedOrCollected() {
        CustomizedDetailActivity page = product(61);
        tap(page, R.id.iv_write_comment);
        type(page, R.id.et_comment, "路过");
        tap(page, R.id.tv_send_comment);
        // Logged out, each action stops at a login prompt whose text dialogSays checks.
        dialogSays("请先登录后进行评论");
        tap(page, R.id.iv_collect);
        dialogSays("请先登录后进行收藏");
        assertNull(server.store.find("art_comments", "content", "路过"));
        // No action rows of kind customized means the collect tap never reached the server.
        assertEquals(0, server.store.findAll("art_actions", "kind", "customized").size());
    }
}
