/*
 * Hosts MyPhotoFragment in a title-bar screen for the user id taken from the intent. The back
 * arrow and the system back both call finish. The overridden finish first starts MainActivity with
 * a slide-out animation. The right-hand image opens PublishPhotoActivity and keeps this screen
 * underneath.
 */
package cn.calrevan.artclient.more.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.MainActivity;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;

/**
 * 我的图集
 */
public class MyPhotoActivity extends BaseActivity implements View.OnClickListener {
    private static final String FRAGMENT_TAG_MYPHOTO = "MYPHOTO";
    private View left_image;
    private ImageView right_image;
    private TextView tv_title;
    private int mUserId;
    public static final String USERID = "userid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo);
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_image = findViewById(R.id.left_image);
        right_image = (ImageView) findViewById(R.id.right_image);

        // A missing extra gives -1, which is passed to the fragment unchanged.
        mUserId = getIntent().getIntExtra(USERID, -1);
        initView();
    }

    private void initView() {
        tv_title.setText("图片");
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(this);
        right_image.setOnClickListener(this);
        right_image.setVisibility(View.VISIBLE);
        right_image.setImageResource(R.mipmap.fabu720_03);
        initFragment();
    }

    private void initFragment() {
        // Using replace rather than add means a re-created activity swaps in a new fragment
        // instead of stacking a second one in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_controller, MyPhotoFragment.newInstance(mUserId), FRAGMENT_TAG_MYPHOTO).commit();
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
        // Opens the publish screen with a slide from the right and does not finish this one.
        startActivity(new Intent(this,PublishPhotoActivity.class));
        overridePendingTransition(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
    }
}
