/*
 * Shows the subscription menu screen: a title bar with a back button and five entries. Every tap
 * goes through onClick. The back button finishes the screen, three entries start ranking screens,
 * and the exhibition and activity entries only show a "coming soon" toast.
 */
package cn.calrevan.artclient.me.myorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.utils.UIUtils;

/**
 * 我的订阅--引导页面
 */
public class MyOrderActivity extends Activity implements View.OnClickListener {

    /**
     * These are the menu entries that onClick routes by id; an entry whose listener is not set in
     * initView ignores taps.
     */
    private TextView tv_artist_ranking, tv_artwork_ranking, tv_hotinfo_ranking, tv_exhibition, tv_actitity;
    private TextView tv_title;
    private View left_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);

        tv_artist_ranking = (TextView) findViewById(R.id.tv_artist_ranking);
        tv_artwork_ranking = (TextView) findViewById(R.id.tv_artwork_ranking);
        tv_hotinfo_ranking = (TextView) findViewById(R.id.tv_hotinfo_ranking);
        tv_exhibition = (TextView) findViewById(R.id.tv_exhibition);
        tv_actitity = (TextView) findViewById(R.id.tv_actitity);

        tv_title = (TextView) findViewById(R.id.tv_title);
        left_image = findViewById(R.id.left_image);// 左边按钮，返回页面

        // initView runs only after every view has been found, because it sets text and listeners
        // on them.
        initView();
    }

    private void initView() {
        tv_title.setText("我的订阅");
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(this);
        tv_artist_ranking.setOnClickListener(this);
        tv_artwork_ranking.setOnClickListener(this);
        tv_hotinfo_ranking.setOnClickListener(this);
        tv_exhibition.setOnClickListener(this);
        tv_actitity.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishing removes this screen from the stack and goes back to the screen that
            // started it.
            case R.id.left_image:
                finish();
                break;
            case R.id.tv_artist_ranking:
                startActivity(new Intent(this, ArtistRankingActivity.class));
                break;
            case R.id.tv_artwork_ranking:
                startActivity(new Intent(this, ArtworkRankingActivity.class));
                break;
            case R.id.tv_hotinfo_ranking:
                startActivity(new Intent(this, HotInfoActivity.class));
                break;
            // These two entries open no screen and only show a toast.
            case R.id.tv_exhibition:
                UIUtils.showToast(this, "敬请期待");
                break;
            case R.id.tv_actitity:
                UIUtils.showToast(this, "敬请期待");
                break;
        }
    }
}
