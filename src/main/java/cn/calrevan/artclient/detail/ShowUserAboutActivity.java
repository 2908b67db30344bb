/*
 * Shows a user's name, icon and about text taken from the launching intent's extras, and closes
 * with a custom exit animation when the close button is tapped. onCreate binds the views first and
 * then fills each one only if its extra has content, so a missing value leaves the layout's
 * default text or image in place.
 */
package cn.calrevan.artclient.detail;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.calrevan.artclient.R;

import com.facebook.drawee.view.SimpleDraweeView;

import org.apache.commons.lang3.StringUtils;

public class ShowUserAboutActivity extends Activity implements View.OnClickListener{

    private TextView tv_about;
    private TextView tv_username;
    private SimpleDraweeView iv_user_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_user_about);
        findViewById(R.id.iv_close).setOnClickListener(this);
        tv_about = (TextView) findViewById(R.id.tv_about);
        iv_user_icon = (SimpleDraweeView) findViewById(R.id.iv_user_icon);
        tv_username = (TextView) findViewById(R.id.tv_username);

        // The extras bundle must come with the intent, and the three values are read by the keys
        // "username", "icon" and "about".
        Bundle bundle = getIntent().getExtras();
        String username = bundle.getString("username");
        String icon = bundle.getString("icon");
        String about = bundle.getString("about");
        // isNotBlank is false for null, empty and whitespace-only strings, so a blank extra skips
        // the setter and keeps whatever the layout shows.
        if (StringUtils.isNotBlank(username)){
            tv_username.setText(username);
        }
        if (StringUtils.isNotBlank(icon)){

            // The icon extra is treated as a URI string and loaded by Fresco's SimpleDraweeView.
            iv_user_icon.setImageURI(Uri.parse(icon));
        }
        if (StringUtils.isNotBlank(about)){
            tv_about.setText(about);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so this closing uses user_about_activity_ext as its exit
        // animation; 0 leaves the screen below without one.
        overridePendingTransition(0, R.anim.user_about_activity_ext);

    }

    @Override
    public void onClick(View v) {

        // Only the close button is registered with this listener, so other ids fall through with
        // no action.
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
        }
    }

}
