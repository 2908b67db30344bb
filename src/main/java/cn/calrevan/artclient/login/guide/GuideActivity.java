package cn.calrevan.artclient.login.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.calrevan.artclient.MainActivity;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.utils.PreferenceUtils;

/**
 * The guide shown at the first start: entering the app marks it seen (IS_USEED) and opens the home.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.bt_enter).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        PreferenceUtils.setBoolean("IS_USEED", true);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
