/*
 * Loads one detail page per kind of work from the stub server and checks the fields each one
 * shows. Artwork, article, news and special pages share DetailActivity and differ only by the type
 * passed to Pages.detail (0 to 3), while video has its own activity. Article, news and special
 * bodies are loaded into a WebView, and the test reads them back through its Robolectric shadow.
 */
package cn.calrevan.artclient.detail;

import static cn.calrevan.artclient.detail.Pages.detail;
import static cn.calrevan.artclient.Harness.tap;
import static cn.calrevan.artclient.detail.Pages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Each kind of detail page shows its work from the server: artwork, article, news, special, video. */
@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest {

    @Before
    public void setUp() throws Exception {
        Harness.boot();
    }

    /**
     * Returns the data from the WebView's last loadDataWithBaseURL call, so it only sees bodies
     * loaded that way.
     */
    private static String html(DetailActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void artworkShowsThePictureItsAuthorAndComments() {
        DetailActivity page = detail(0, 11, 1002);
        // Waiting for the title means the detail reply has been rendered before the other fields
        // are read.
        Harness.waitUntil(() -> text(page, R.id.tv_photo_name).equals("晨雾"));
        assertEquals("作品详情", text(page, R.id.tv_title));
        assertEquals("周岩", text(page, R.id.tv_content));
        assertEquals("2019年", text(page, R.id.tv_year));
        assertEquals("湖边的清晨", text(page, R.id.tv_intro));
        // the author has no sign of their own
        assertEquals("墨苑,活跃的艺术家都在这里", text(page, R.id.tv_sign));
        // one comment and the reply to it
        Harness.waitUntil(() -> text(page, R.id.tv_comment).equals("(2)"));
        assertTrue(Pages.find(page.findViewById(R.id.ll_comment), "回复:林晓") != null);
    }

    @Test
    public void articleShowsItsTextAndCountsTheReading() {
        DetailActivity page = detail(1, 21, 1002);
        Harness.waitUntil(() -> text(page, R.id.tv_title_title).equals("水墨的留白"));
        assertEquals("周岩", text(page, R.id.tv_content));
        assertEquals("89", text(page, R.id.tv_viewed_num));
        assertTrue(html(page).contains("留白是水墨画的呼吸。"));
        assertEquals("(0)", text(page, R.id.tv_comment));
    }

    @Test
    public void newsShowsItsTextAndLeadsToTheNextOne() {
        DetailActivity page = detail(2, 42, -1);
        Harness.waitUntil(() -> text(page, R.id.tv_title_title).equals("青年画家扶持计划"));
        assertEquals("资讯详情", text(page, R.id.tv_title));
        assertTrue(html(page).contains("报名截止到月底。"));
        // The previous and next labels carry a fixed prefix followed by the neighbouring items'
        // titles.
        assertEquals("上一篇：秋季美术展开幕", text(page, R.id.tv_front));
        assertEquals("下一篇：写生季", text(page, R.id.tv_fllow));

        // Following "next" reloads this same activity with the next item; that item has no
        // successor, so its next link is hidden.
        tap(page, R.id.tv_fllow);
        Harness.waitUntil(() -> text(page, R.id.tv_title_title).equals("写生季"));
        assertEquals(View.GONE, page.findViewById(R.id.tv_fllow).getVisibility());
    }

    @Test
    public void specialShowsItsText() {
        DetailActivity page = detail(3, 51, -1);
        Harness.waitUntil(() -> text(page, R.id.tv_title_title).equals("宋画专题"));
        assertEquals("专题详情", text(page, R.id.tv_title));
        assertEquals("2026-08-08", text(page, R.id.tv_addtime));
        assertTrue(html(page).contains("从范宽到马远。"));
    }

    @Test
    public void videoShowsItsAuthorAndIntro() {
        VideoDetailActivity page = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra("id", 31)).setup().get();
        Harness.waitUntil(() -> text(page, R.id.tv_video_title).equals("写意花鸟示范"));
        assertEquals("周岩", text(page, R.id.tv_content));
        assertEquals("从起笔到落款", text(page, R.id.tv_intro));
        // The video page shows its player view once loaded.
        assertEquals(View.VISIBLE, page.findViewById(R.id.videoView).getVisibility());
    }

    @Test
    public void aMissingArtworkSaysSo() {
        // Id 99 has no artwork, so the page shows a toast and leaves the name field empty.
        DetailActivity page = detail(0, 99, 1002);
        Harness.waitUntil(() -> ShadowToast.showedToast("作品不存在"));
        assertEquals("", text(page, R.id.tv_photo_name));
    }
}
