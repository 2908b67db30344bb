/*
 * Abstract base screen that inflates a shared frame with an action bar and places the subclass
 * layout from getContentView inside its content area, then sets up the bar and calls initView
 * followed by initData. Subclasses set the title, back arrow and right-hand image or button
 * through the protected setters, receive Handler messages by overriding handleMessage through
 * MyHandler, and get Volley errors logged by onErrorResponse. On destroy, requests tagged with
 * this activity are cancelled and the activity leaves the application's list.
 */
package cn.calrevan.artclient.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrevan.artclient.EKUapp;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;

@SuppressLint("ResourceAsColor")
public abstract class CaptureBaseActivity extends Activity implements Response.ErrorListener {

    private View actionbar;


    protected String TAG = getClass().getSimpleName();
    protected Context context;
    protected Button right_button;
    protected ImageView right_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capturebase);
        LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The subclass layout is inflated with no parent, so these explicit match-parent params
        // decide its size inside ll_content.
        ll_content.addView(View.inflate(this, getContentView(), null), params);
        EKUapp.getInstance().addActivity(this);
        this.context = this;
        // initView runs after the content is attached so subclasses can find their views, and
        // before initData so the data step can fill them.
        initActionBar();
        initView();
        initData();
    }

    protected abstract int getContentView();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Holds the activity only weakly, so queued messages do not keep a destroyed activity alive; a
     * message arriving after it is collected is dropped.
     */
    protected static class MyHandler extends Handler {

        WeakReference<CaptureBaseActivity> reference;


        public MyHandler(CaptureBaseActivity activity) {
            reference = new WeakReference<CaptureBaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            if (reference == null) {
                super.handleMessage(msg);
            } else {
                CaptureBaseActivity activity = reference
                        .get();
                if (activity != null) {
                    activity.handleMessage(msg);
                }
            }
        }
    }

    public void handleMessage(Message msg) {
    }

    protected void showNetErr() {
        UIUtils.showToast(this, "网络错误，请稍后重试");
    }

    private void initActionBar() {
        this.actionbar = findViewById(R.id.actionbar);
        if (actionbar == null)
            return;
        int sdk = Build.VERSION.SDK_INT;
        // From API 19 up the bar is made taller by the status-bar height, e.g. a 56 px bar over a
        // 24 px status bar becomes 80 px.
        if (sdk > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ViewGroup.LayoutParams params = actionbar.getLayoutParams();
            params.height += UIUtils.getStatusBarHeight();
            actionbar.setLayoutParams(params);
        }
    }

    protected void setTitle(String title) {
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        // A null or empty title hides the text view; a later non-empty title sets the text but
        // does not make the view visible again.
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }
    }

    protected void setLeftImage(int state) {
        ImageView left_image = (ImageView) findViewById(R.id.left_image);
        if (state == View.VISIBLE) {
            left_image.setVisibility(View.VISIBLE);
            left_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When hideKeybord returns true the tap only closes the keyboard; a false
                    // result goes back instead.
                    boolean hide = UIUtils.hideKeybord(CaptureBaseActivity.this.getCurrentFocus());
                    if (!hide) {
                        CaptureBaseActivity.this.onBackPressed();
                    }
                }
            });
        } else {
            left_image.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the protected right_image field, so subclasses must call this before attaching a
     * listener to it; right_button is filled the same way by setRightButton.
     */
    protected void setRightImage(int resourceId) {
        right_image = (ImageView) findViewById(R.id.right_image);
        right_image.setVisibility(View.VISIBLE);
        right_image.setImageResource(resourceId);
    }

    protected void setRightButton(String title) {
        right_button = (Button) findViewById(R.id.right_button);
        right_button.setVisibility(View.VISIBLE);
        right_button.setText(title);
    }


    protected void hideActionbar() {
        actionbar.setVisibility(View.GONE);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every queued request whose tag is this activity so no response callback reaches
        // it after destruction.
        VolleyUtil.getQueue().cancelAll(this);
        EKUapp.getInstance().removeActivity(this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            Logs.e(this.TAG, error.toString());
        } catch (Exception e) {
        }

    }



    /**
     * Calls the parent finish directly, skipping this class's finish override, so the
     * slide-in-from-right pair replaces the slide-in-from-left pair.
     */
    public final void overrideAnims() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
