/*
 * Hosts NewDynamicFragment in fl_controller for the user id passed in the intent, under a fixed
 * title and a visible back arrow. finish is overridden so that the back arrow and the back key
 * both open MainActivity with a slide-right transition before this screen closes. publish opens
 * the article editor with a slide-left transition.
 */
package cn.calrevan.artclient.me.zuixin.zuixinhudong;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.MainActivity;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.more.acticle.PublishArticleActivity;

/**
 * 最新互动Activity
 */
public class NewDynamicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The key for the int extra that holds the user id to show.
     */
    public static final String USERID = "userid";
    private View left_image;
    private TextView tv_title;
    private ImageView right_image;
    private int mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo);
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_image = findViewById(R.id.left_image);
        right_image = (ImageView) findViewById(R.id.right_image);
        // -1 is used when the extra is missing, and it is passed on to the fragment unchanged.
        mUserId = getIntent().getIntExtra(USERID, -1);
        initView();
    }

    private void initView() {
        tv_title.setText("最新互动");
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(this);
        initFragment();

    }

    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace puts the fragment into fl_controller in place of anything already there.
        ft.replace(R.id.fl_controller, NewDynamicFragment.newInstance(mUserId)).commit();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.right_image:
                publish();
                break;
        }
    }

    /**
     * Every close starts MainActivity first, then sets the slide-out animation, then finishes, so
     * leaving this screen always returns to the main screen.
     */
    @Override
    public void finish() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.animator.slide_in_from_left, R.animator.slide_out_to_right);
        super.finish();
    }

    /**
     * Sends the back key through the overridden finish instead of the default behaviour, so it
     * also lands on MainActivity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 发布
     */
    private void publish() {
        // This activity stays open beneath the editor; only the transition animation is
        // overridden.
        startActivity(new Intent(this, PublishArticleActivity.class));
        overridePendingTransition(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
    }


}
