/*
 * Hosts the settings list. onCreate shows the back image and puts a new SettingFragment into
 * fl_fragment with replace, so a recreated activity swaps in a fresh fragment.
 */
package cn.calrevan.artclient.me.setting;

import android.os.Bundle;
import android.view.View;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private View left_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        left_image= findViewById(R.id.left_image);
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(this);

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, SettingFragment.newInstance()).commit();

    }

    /**
     * Only left_image is registered with this listener here, so any click means going back.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

}
