/*
 * Screen that hosts the information tabs: it sets the title, shows a back button that finishes the
 * activity, and places InformationFragment in fl_info_content. Activity results are handed on to
 * the fragments of its support fragment manager, because the list adapters start the detail screen
 * from this activity.
 */
package cn.calrevan.artclient.home.information;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;

public class InformatinoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private View left_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informatino);
        // Views are found before initView, which uses them.
        tv_title = findViewById(R.id.tv_title);
        left_image = findViewById(R.id.left_image);
        initView();


    }

    private void initView() {
        //拖添header
        tv_title.setText("资讯");
        // The back image is shown and wired to onClick, which finishes the activity.
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(this);
        //拖添content
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_info_content, InformationFragment.newInstance())
                .commit();

    }

    /** The lists start their detail screens from this activity: hand the results on. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getFragments() lists only fragments added directly to this manager, not nested children;
        // each one gets every result, whatever its request code.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_image:
                // Closing the activity returns to the previous screen.
                finish();
                break;
            default:
                break;
        }
    }
}
