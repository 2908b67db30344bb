/*
 * Hosts the current user's article list. onCreate reads the user id extra, sets up the title bar
 * with a back arrow and a publish icon, and places a MyArticleFragment for that user into
 * fl_controller. finish() is overridden to start MainActivity first, so leaving by the arrow, the
 * Back key or any other finish() call returns to the main screen. The publish icon opens
 * PublishArticleActivity with a forward slide.
 */
package cn.calrevan.artclient.more.acticle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.MainActivity;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;

public class MyArticleActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private View left_image;
    private ImageView right_image;
    private int mUserId;
    public static final String USERID = "userid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide tv_title, left_image, right_image and the fl_controller
        // container that the fragment is placed in.
        setContentView(R.layout.activity_my_photo);
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_image = findViewById(R.id.left_image);
        right_image = (ImageView) findViewById(R.id.right_image);
        // This is -1 when the extra is absent, and it is passed to the fragment unchanged.
        mUserId = getIntent().getIntExtra(USERID, -1);
        initView();
    }

    private void initView() {
        tv_title.setText("文章");
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(this);
        right_image.setOnClickListener(this);
        right_image.setVisibility(View.VISIBLE);
        right_image.setImageResource(R.mipmap.fabu720_03);
        initFragment();
    }

    private void initFragment() {
        // Using replace rather than add means the container holds only this one fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_controller, MyArticleFragment.newInstance(mUserId))
                .commit();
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
            default:
                break;
        }
    }

    @Override
    public void finish() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.animator.slide_in_from_left, R.animator.slide_out_to_right);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void publish() {
        startActivity(new Intent(this, PublishArticleActivity.class));
        overridePendingTransition(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
    }
}
