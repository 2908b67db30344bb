/*
 * Turns an inflated layout into a saved share picture. Each of the three generate methods fills
 * the layout's text views from a ShareInfo, the user name held by MasterUser and its own
 * arguments. Then, if the network is up and the user has an icon URL, it loads a background image
 * and a circular head icon with Glide, plus a course image in the course detail case. Only after
 * the last load succeeds does it call doGenerateViewLogic. That method draws the view to a bitmap
 * on an IO thread, saves it under a timestamped name and hands the name to the listener on the
 * main thread, while any failed load or capture reports failure instead.
 */
package cn.sl.lib_base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sl.lib_base.R;
import cn.sl.lib_base.R.id;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_component.ShareInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * @Describe 分享图片工具
 */
public class ShareImageTools {
    /**
     * Prefix of every saved share file name; doGenerateViewLogic appends
     * System.currentTimeMillis() and ".png", so a time of 12345 gives demoShareImageName12345.png.
     */
    private static final String SHARE_IMAGE_NAME = "demoShareImageName";

    /**
     * Used to inflate each layout, start Glide loads, check the network and reach resources; a
     * null context fails at once in the constructor.
     */
    private Context mContext;

    /**
     * May be null: every callback site checks it first, so without a listener pictures are still
     * rendered and saved but nobody is told.
     */
    private ShareImageListener mListener;

    /**
     * Read once in the constructor and handed to BitmapUtil.createBitmapFromView for every
     * capture.
     */
    private DisplayMetrics mDisplayMetrics;

    public ShareImageTools(Context context, ShareImageListener listener) {
        mContext = context;
        mListener = listener;
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
    }


    /**
     * Receives the result of a generate call: success arrives on the main thread through
     * doGenerateViewLogic, and failure comes from a Glide callback or from that method's error
     * path.
     */
    public interface ShareImageListener {

        /**
         * Gets the file name built in doGenerateViewLogic, not a directory path; where the file
         * lives is decided by BitmapUtil.saveBitmap.
         */
        void onShareImageGenerateSuccess(String shareImagePath);

        /**
         * Carries no cause, so a failed image load and a failed render or save look the same here.
         */
        void onShareImageGenerateFailed();
    }

    /**
     * 获取学习分享图片
     */
    @SuppressLint("SetTextI18n")
    public void generateStudyTabTrainingShareImage(ShareInfo shareInfo, int currentClockInNum, int totalClockInNum) {
        // Inflated without a parent, so the view is never attached to a window; it exists only to
        // be filled and then drawn into a bitmap.
        final View shareView = LayoutInflater.from(mContext).inflate(R.layout.layout_share_new_for_training_tab, null);

        ((TextView) shareView.findViewById(cn.sl.lib_base.R.id.id_tv_share_label_title)).setText(shareInfo.getShareLabel());

        ((TextView) shareView.findViewById(id.id_tv_top_title)).setText(TextUtils.isEmpty(shareInfo.getShareTitle()) ? "" : shareInfo.getShareTitle());

        ((TextView) shareView.findViewById(id.id_tv_top_content)).setText(TextUtils.isEmpty(shareInfo.getShareContent()) ? "" : shareInfo.getShareContent());

        ((TextView) shareView.findViewById(id.id_tv_name)).setText(TextUtils.isEmpty(MasterUser.getUserName()) ? "" : MasterUser.getUserName());

        ((TextView) shareView.findViewById(id.id_tv_clock_in_seq_num)).setText(currentClockInNum + "");

        ((TextView) shareView.findViewById(id.id_tv_clock_in_total_num)).setText(totalClockInNum + "");

        // Offline, no images are loaded at all and the picture is captured at once with the texts
        // and whatever the layout itself shows.
        if (NetworkStateUtil.isAvailable(mContext)) {
            // An empty icon URL also skips the background share image, so this branch captures
            // text only, like the offline one.
            if (TextUtils.isEmpty(MasterUser.getUserIconUrl())) {
                // 1.网络环境可用，但是用户头像为空
                doGenerateViewLogic(shareView);
            } else {
                // 2.网络环境可用，用户头像不为空
                final ImageView headIconIV = (ImageView) shareView.findViewById(id.headIcon);
                // The capture happens inside this callback chain; a failed load reports
                // failure to the listener.
                Glide.with(mContext).load(shareInfo.getShareImage()).into(new SimpleTarget<GlideDrawable>() {
                    // A failed background load ends the attempt with a failure; neither the head
                    // icon load nor the capture happens.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        notifyGenerateFailed();
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // The background is placed before the head icon load starts, so any later
                        // capture already contains it.
                        ImageView imageView = (ImageView) shareView.findViewById(id.id_iv_bg);
                        imageView.setImageDrawable(resource);
                        // Checked again after the asynchronous background load; if the URL is
                        // empty by now, the picture is captured with background and texts only.
                        if (!TextUtils.isEmpty(MasterUser.getUserIconUrl())) {
                            // Placeholder and error images fill headIconIV while loading or on
                            // failure, but the capture is started only from setResource, that is,
                            // after a successful load.
                            Glide.with(mContext)
                                    .load(MasterUser.getUserIconUrl())
                                    .asBitmap()
                                    .centerCrop()
                                    .error(R.mipmap.me_default_icon)
                                    .placeholder(R.mipmap.me_default_icon)
                                    .into(new BitmapImageViewTarget(headIconIV) {
                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            // super shows the error image, yet the attempt still
                                            // counts as failed and no picture is saved.
                                            super.onLoadFailed(e, errorDrawable);
                                            notifyGenerateFailed();
                                        }

                                        @Override
                                        protected void setResource(Bitmap resource) {
                                            // super sets the square bitmap first; the circular
                                            // drawable built from it then replaces it in the same
                                            // view.
                                            super.setResource(resource);
                                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                            // setCircular clips the drawable to a circle whose
                                            // diameter is the shorter side of the bitmap.
                                            circularBitmapDrawable.setCircular(true);
                                            if (circularBitmapDrawable != null) {
                                                headIconIV.setImageDrawable(circularBitmapDrawable);
                                            }
                                            // Capture starts only now, so the saved picture holds
                                            // the background, all texts and the round icon.
                                            doGenerateViewLogic(shareView);
                                        }
                                    });

                        } else {
                            doGenerateViewLogic(shareView);
                        }
                    }
                });
            }
        } else {
            doGenerateViewLogic(shareView);
        }
    }

    /**
     * Follows the same load chain as the study tab method and adds the course name, the tag and a
     * third load for the course image, nested after the head icon so the capture waits for all
     * three.
     */
    public void generateTrainingCourseDetailShareImage(ShareInfo shareInfo, String courseName, String courseImagePath, String courseTagName) {
        final View shareView = LayoutInflater.from(mContext).inflate(R.layout.layout_share_new_for_training_course_detail, null);

        ((TextView) shareView.findViewById(id.id_tv_share_label_title)).setText(shareInfo.getShareLabel());

        ((TextView) shareView.findViewById(id.id_tv_top_title)).setText(TextUtils.isEmpty(shareInfo.getShareTitle()) ? "" : shareInfo.getShareTitle());

        ((TextView) shareView.findViewById(id.id_tv_top_content)).setText(TextUtils.isEmpty(shareInfo.getShareContent()) ? "" : shareInfo.getShareContent());

        ((TextView) shareView.findViewById(id.id_tv_name)).setText(TextUtils.isEmpty(MasterUser.getUserName()) ? "" : MasterUser.getUserName());

        ((TextView) shareView.findViewById(id.id_tv_course_name)).setText(courseName);

        ((TextView) shareView.findViewById(id.id_tv_tag_name)).setText(courseTagName);

        // As above, offline skips every image load, the course image included.
        if (NetworkStateUtil.isAvailable(mContext)) {
            // With no icon URL the course image is never loaded either, because its load is nested
            // inside the icon callback.
            if (TextUtils.isEmpty(MasterUser.getUserIconUrl())) {
                // 1.网络环境可用，但是用户头像为空
                doGenerateViewLogic(shareView);
            } else {
                // 2.网络环境可用，用户头像不为空
                final ImageView headIconIV = (ImageView) shareView.findViewById(id.headIcon);
                // Background first; its failure reports failure and stops the chain before the
                // icon and course image.
                Glide.with(mContext).load(shareInfo.getShareImage()).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        notifyGenerateFailed();
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        ImageView imageView = (ImageView) shareView.findViewById(id.id_iv_bg);
                        imageView.setImageDrawable(resource);
                        // Rechecked after the background arrives; an empty URL here captures
                        // without the icon and without the course image.
                        if (!TextUtils.isEmpty(MasterUser.getUserIconUrl())) {
                            Glide.with(mContext)
                                    .load(MasterUser.getUserIconUrl())
                                    .asBitmap()
                                    .centerCrop()
                                    .error(R.mipmap.me_default_icon)
                                    .placeholder(R.mipmap.me_default_icon)
                                    .into(new BitmapImageViewTarget(headIconIV) {
                                        @Override
                                        protected void setResource(Bitmap resource) {
                                            super.setResource(resource);
                                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                            circularBitmapDrawable.setCircular(true);
                                            if (circularBitmapDrawable != null) {
                                                headIconIV.setImageDrawable(circularBitmapDrawable);
                                            }

                                            // Logged at error level through LogUtils to trace
                                            // progress along the chain.
                                            LogUtils.e("ShareImage", "设置头像");

                                            // 课程图片
                                            if (!TextUtils.isEmpty(courseImagePath)) {
                                                // Loaded only after the round icon is set, and
                                                // passed through GlideRoundTransform with 8 before
                                                // reaching the target.
                                                Glide.with(mContext)
                                                        .load(courseImagePath)
                                                        .transform(new GlideRoundTransform(mContext, 8))
                                                        .into(new SimpleTarget<GlideDrawable>() {
                                                            @Override
                                                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                                LogUtils.e("ShareImage", "设置课程图片");
                                                                ImageView courseImageIV = (ImageView) shareView.findViewById(id.courseImageIV);
                                                                courseImageIV.setImageDrawable(resource);
                                                                // Last step of the longest path: the capture waits
                                                                // until the course image is in place.
                                                                doGenerateViewLogic(shareView);
                                                            }

                                                            @Override
                                                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                                // A course image failure discards the already loaded
                                                                // background and icon; the listener hears failure.
                                                                notifyGenerateFailed();
                                                            }
                                                        });
                                            } else {
                                                // No course image path: capture with background,
                                                // texts and round icon, leaving courseImageIV as the
                                                // layout defines it.
                                                doGenerateViewLogic(shareView);
                                            }
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            super.onLoadFailed(e, errorDrawable);
                                            // Icon failure stops the chain before the course image
                                            // load, after super has shown the error image.
                                            notifyGenerateFailed();
                                        }
                                    });

                        } else {
                            doGenerateViewLogic(shareView);
                        }
                    }
                });
            }
        } else {
            doGenerateViewLogic(shareView);
        }
    }

    /**
     * 生成打卡成功图片
     */
    public void generateClockInSuccess(ShareInfo shareInfo, String courseName, String clockInGoalText) {
        // Same flow as the study tab method; only the content text differs, built as HTML through
        // StringUtil.fromHtml from two colored spans with courseName and clockInGoalText inserted.
        final View shareView = LayoutInflater.from(mContext).inflate(R.layout.layout_share_new_for_training_course_clock_in_success, null);

        ((TextView) shareView.findViewById(id.id_tv_share_label_title)).setText(shareInfo.getShareLabel());

        ((TextView) shareView.findViewById(id.id_tv_top_title)).setText(TextUtils.isEmpty(shareInfo.getShareTitle()) ? "" : shareInfo.getShareTitle());

        ((TextView) shareView.findViewById(id.id_tv_top_content)).setText(TextUtils.isEmpty(shareInfo.getShareContent()) ? "" : shareInfo.getShareContent());

        ((TextView) shareView.findViewById(id.id_tv_name)).setText(TextUtils.isEmpty(MasterUser.getUserName()) ? "" : MasterUser.getUserName());

        ((TextView) shareView.findViewById(id.id_tv_content)).setText(StringUtil.fromHtml("<font color='#333d40'>刚刚在[示例画苑]上学完了" + courseName + "的</font><font color='#0088b1'>" + clockInGoalText + "</font>"));

        // Offline: capture right away with texts only.
        if (NetworkStateUtil.isAvailable(mContext)) {
            // No icon URL: background and icon are both skipped.
            if (TextUtils.isEmpty(MasterUser.getUserIconUrl())) {
                // 1.网络环境可用，但是用户头像为空
                doGenerateViewLogic(shareView);
            } else {
                // 2.网络环境可用，用户头像不为空
                final ImageView headIconIV = (ImageView) shareView.findViewById(id.headIcon);
                // Background load; on failure the listener is told and nothing is captured.
                Glide.with(mContext).load(shareInfo.getShareImage()).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        notifyGenerateFailed();
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        ImageView imageView = (ImageView) shareView.findViewById(id.id_iv_bg);
                        imageView.setImageDrawable(resource);
                        // Second check after the asynchronous background load; empty means capture
                        // with the background only.
                        if (!TextUtils.isEmpty(MasterUser.getUserIconUrl())) {
                            Glide.with(mContext)
                                    .load(MasterUser.getUserIconUrl())
                                    .asBitmap()
                                    .centerCrop()
                                    .error(R.mipmap.me_default_icon)
                                    .placeholder(R.mipmap.me_default_icon)
                                    .into(new BitmapImageViewTarget(headIconIV) {
                                        @Override
                                        protected void setResource(Bitmap resource) {
                                            super.setResource(resource);
                                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                            circularBitmapDrawable.setCircular(true);
                                            if (circularBitmapDrawable != null) {
                                                headIconIV.setImageDrawable(circularBitmapDrawable);
                                            }
                                            // Icon set, so capture now; this is the only success
                                            // path here that waits for both images.
                                            doGenerateViewLogic(shareView);
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            super.onLoadFailed(e, errorDrawable);
                                            // Icon failure ends this attempt with a failure even
                                            // though the error image is shown.
                                            notifyGenerateFailed();
                                        }
                                    });
                        } else {
                            doGenerateViewLogic(shareView);
                        }
                    }
                });
            }
        } else {
            doGenerateViewLogic(shareView);
        }
    }

    /**
     * Shared failure path for all Glide callbacks; does nothing when no listener was given.
     */
    private void notifyGenerateFailed() {
        if (mListener != null) {
            mListener.onShareImageGenerateFailed();
        }
    }

    /**
     * Every success path and every offline path end here; each call starts its own subscription,
     * whose Disposable is not kept, so nothing in this class cancels the capture.
     */
    private void doGenerateViewLogic(final View shareView) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // Drawing happens on an IO scheduler thread, not the main thread, using the
                // metrics read in the constructor.
                Bitmap bitmap = BitmapUtil.createBitmapFromView(shareView, mDisplayMetrics);
                // Two captures within the same millisecond would get the same name.
                String fileName = SHARE_IMAGE_NAME + System.currentTimeMillis() + ".png";
                BitmapUtil.saveBitmap(bitmap, fileName);
                // Recycled after saving, so the bitmap must not be used afterwards; only the file
                // name leaves this method.
                bitmap.recycle();
                // Any exception thrown above while rendering or saving goes to onError instead of
                // onNext, because Observable.create routes it there.
                e.onNext(fileName);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String fileName) {
                        if (mListener != null) {
                            // Runs on the main thread because of observeOn; the file name is
                            // passed on unchanged.
                            mListener.onShareImageGenerateSuccess(fileName);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mListener != null) {
                            // The Throwable is dropped; the listener only learns that the attempt
                            // failed.
                            mListener.onShareImageGenerateFailed();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
