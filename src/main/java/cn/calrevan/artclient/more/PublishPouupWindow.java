/*
 * Shows a full-width popup at the bottom of the screen with three publishing choices, each of
 * which starts its own publishing activity. The constructor inflates and measures the layout and
 * stores the screen height and the popup height, so show() can place the popup's top edge at
 * height - popupHeight. show() dims the host activity's window, registers a dismiss listener that
 * restores full opacity, and starts the entry animations. Every click goes through onClick, which
 * either only dismisses or starts the matching activity and then dismisses.
 */
package cn.calrevan.artclient.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.more.acticle.PublishArticleActivity;
import cn.calrevan.artclient.more.photo.PublishPhotoActivity;
import cn.calrevan.artclient.more.video.PublishVideoActivity;

public class PublishPouupWindow extends PopupWindow implements View.OnClickListener {

    private Activity mContext;
    private View btn_main_more;
    private View ll_bg;
    private View ll_publish_video;
    private View ll_publish_article;
    private View ll_publish_photo;
    private View iv_more;
    /**
     * Screen height in pixels, read once at construction; together with popupHeight it fixes the y
     * offset used in show().
     */
    private int height;
    private int tab_height;
    /**
     * Measured natural height of the inflated layout, used both as the popup's own height and to
     * compute its y position.
     */
    private int popupHeight;

    public PublishPouupWindow(Activity context, View btn_main_more) {
        this.mContext = context;
        this.btn_main_more = btn_main_more;
        initView();
    }

    private void initView() {
        View popupView = View.inflate(mContext, R.layout.popup_me_publish, null);

        ll_bg = popupView.findViewById(R.id.ll_bg);
        ll_bg.setOnClickListener(this);
        ll_publish_video = popupView.findViewById(R.id.ll_publish_video);
        ll_publish_video.setOnClickListener(this);
        ll_publish_article = popupView.findViewById(R.id.ll_publish_article);
        ll_publish_article.setOnClickListener(this);
        ll_publish_photo = popupView.findViewById(R.id.ll_publish_photo);
        ll_publish_photo.setOnClickListener(this);
        popupView.findViewById(R.id.tv_cancle).setOnClickListener(this);
        iv_more = popupView.findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);

        setContentView(popupView);
        // A background drawable is set alongside outside-touchable, so a tap outside the popup
        // dismisses it; focusable lets the popup take key events such as Back.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        DisplayMetrics metric = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        height = metric.heightPixels; // 屏幕高度（像素）
        // Measuring with an unspecified (0, 0) spec gives the layout's wrap-content size before it
        // is attached. For example, a 300px layout on a 1920px screen gives popupHeight 300 and a
        // y offset of 1620 in show().
        popupView.measure(0, 0);
        popupView.getMeasuredWidth();
        popupHeight = popupView.getMeasuredHeight();
        setWidth(width);
        setHeight(popupHeight);
        tab_height = (int) mContext.getResources().getDimension(R.dimen.main_bottom_tab_height);
    }

    public void show() {
        // With NO_GRAVITY, x and y are absolute window coordinates; the anchor view only supplies
        // the window token.
        showAtLocation(btn_main_more, Gravity.NO_GRAVITY, 0, height - popupHeight);
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        // Dims the whole host window while the popup is up. The dismiss listener below sets it
        // back to 1, and it runs on every way of closing, including outside touches.
        params.alpha = 0.22f;
        mContext.getWindow().setAttributes(params);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
                params.alpha = 1f;
                mContext.getWindow().setAttributes(params);
            }
        });

        setAnimation();
    }

    private void setAnimation() {
        // Rotates the iv_more icon 45 degrees around its centre over 200 ms; fillAfter keeps it
        // rotated for as long as the popup stays open.
        RotateAnimation animation = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        iv_more.setAnimation(animation);
        animation.startNow();

        // Each option row slides up into place from 400px below its final position over 200 ms.
        TranslateAnimation animation_article = new TranslateAnimation(0, 0, 400, 0);
        animation_article.setDuration(200);
        ll_publish_article.setAnimation(animation_article);
        animation.startNow();

        TranslateAnimation animation_photo = new TranslateAnimation(0, 0, 400, 0);
        animation_photo.setDuration(200);
        ll_publish_photo.setAnimation(animation_photo);
        animation.startNow();

        TranslateAnimation animation_video = new TranslateAnimation(0, 0, 400, 0);
        animation_video.setDuration(200);
        ll_publish_video.setAnimation(animation_video);
        animation.startNow();
    }

    @Override
    public void onClick(View v) {
        // iv_more, cancel and the background area only dismiss. Each publish row first starts its
        // activity and then dismisses, which also restores the host window's alpha through the
        // listener set in show().
        switch (v.getId()) {
            case R.id.iv_more:
            case R.id.tv_cancle:
            case R.id.ll_bg:
                dismiss();
                break;
            case R.id.ll_publish_article:
                mContext.startActivity(new Intent(mContext, PublishArticleActivity.class));
                dismiss();
                break;
            case R.id.ll_publish_photo:
                mContext.startActivity(new Intent(mContext, PublishPhotoActivity.class));
                dismiss();
                break;
            case R.id.ll_publish_video:
                mContext.startActivity(new Intent(mContext, PublishVideoActivity.class));
                dismiss();
                break;
            default:
                break;
        }
    }


}
