/*
 * Base activity that adds each instance to the application's activity list on create and removes
 * it on destroy, resets the chat notifier on every resume, and calls setResult with code 111 from
 * finish.
 */
package cn.calrevan.artclient.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.calrevan.artclient.EKUapp;
import cn.calrevan.artclient.R;

import com.easemob.easeui.controller.EaseUI;

public class BaseActivity extends AppCompatActivity {
    EKUapp ekuApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ekuApp = EKUapp.getInstance();
        ekuApp.addActivity(this);
        // A launcher intent delivered to an activity that is not the task root finishes it, so
        // relaunching from the home screen shows the existing task instead of stacking a fresh
        // copy on top.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
    }


    public final void overrideAnims() {
        super.finish();
        overridePendingTransition(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        setResult(111,null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            EaseUI.getInstance().getNotifier().reset();
        } catch (NullPointerException e) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ekuApp.removeActivity(this);
    }
}
