/*
 * Hosts the latest-interaction screen. It sets the title, shows the back button and places a
 * ZuiXinHuDongFragment, built from the userid extra, into fl_controller. Leaving through the back
 * button or system back goes through finish, which opens MainActivity with a slide transition
 * before closing.
 */
package cn.calrevan.artclient.me.zuixinhudong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.MainActivity;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.more.acticle.PublishArticleActivity;

public class ZuiXinHuDongActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Intent extra key for the user id; onCreate falls back to -1 when it is absent.
     */
    public static final String USERID = "userid";
    private TextView tv_title;
    private int mUserId;
    private View left_image;
    private ImageView right_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo);
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_image = findViewById(R.id.left_image);
        right_image = (ImageView) findViewById(R.id.right_image);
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
        // replace swaps out whatever fragment is already in fl_controller before adding this one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_controller, ZuiXinHuDongFragment.newInstance(mUserId)).commit();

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

    @Override
    public void finish() {
        // Closing always opens MainActivity first, then plays a slide-to-right transition as this
        // activity ends.
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.animator.slide_in_from_left, R.animator.slide_out_to_right);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // System back takes the same path, so it also returns to MainActivity.
        finish();
    }

    private void publish() {
        // Opens the article publishing screen, sliding in the opposite direction to finish.
        startActivity(new Intent(this,PublishArticleActivity.class));
        overridePendingTransition(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
    }
}
