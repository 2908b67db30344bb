/*
 * Connects the view fields of CourseDetailInfoActivity to views in its layout and later clears
 * them. The one-argument constructor searches the activity window's decor view, so it must run
 * after the content view is set; the two-argument form takes any root view. Each field is looked
 * up by id and, where a class is given, checked against that class. unbind nulls every field so
 * the activity no longer holds the views, and it may be called only once.
 */
package cn.sl.module_course.business.courseDetail.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sl.module_course.R;

import com.flyco.tablayout.SlidingTabLayout;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class CourseDetailInfoActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to tell that bindings were already
     * cleared.
     */
    private CourseDetailInfoActivity target;

    @UiThread
    public CourseDetailInfoActivity_ViewBinding(CourseDetailInfoActivity target) {
        // Uses the window's decor view as the search root, since it holds the views the activity
        // set as its content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CourseDetailInfoActivity_ViewBinding(CourseDetailInfoActivity target, View source) {
        this.target = target;

        // findRequiredView throws an exception naming the field when no view with that id exists
        // under source; the AsType form also requires the view to be of the given class, e.g.
        // appBarLayout must be an AppBarLayout.
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
        // Fields filled without a class argument get the plain View returned by the lookup, so
        // they hold View references.
        target.topContentLayout = Utils.findRequiredView(source, R.id.topContentLayout, "field 'topContentLayout'");
        target.titleBarBackIV = Utils.findRequiredView(source, R.id.titleBarBackIV, "field 'titleBarBackIV'");
        target.titleBarShareIV = Utils.findRequiredView(source, R.id.titleBarShareIV, "field 'titleBarShareIV'");
        target.titleBarDownloadIV = Utils.findRequiredView(source, R.id.titleBarDownloadIV, "field 'titleBarDownloadIV'");
        target.titleBarCommentIV = Utils.findRequiredView(source, R.id.titleBarCommentIV, "field 'titleBarCommentIV'");
        target.titleBarConsultIV = Utils.findRequiredView(source, R.id.titleBarConsultIV, "field 'titleBarConsultIV'");
        target.contentInfoViewPager = Utils.findRequiredViewAsType(source, R.id.contentInfoViewPager, "field 'contentInfoViewPager'", ViewPager.class);
        target.bottomControlLayout = Utils.findRequiredView(source, R.id.bottomControlLayout, "field 'bottomControlLayout'");
        target.bottomControlConsultBT = Utils.findRequiredView(source, R.id.bottomControlConsultBT, "field 'bottomControlConsultBT'");
        target.bottomControlStartStudyBT = Utils.findRequiredViewAsType(source, R.id.bottomControlStartStudyBT, "field 'bottomControlStartStudyBT'", Button.class);
        target.bottomControlCollectBT = Utils.findRequiredView(source, R.id.bottomControlCollectBT, "field 'bottomControlCollectBT'");
        target.courseCollectStateIV = Utils.findRequiredViewAsType(source, R.id.courseCollectStateIV, "field 'courseCollectStateIV'", ImageView.class);
        target.previewPicIV = Utils.findRequiredViewAsType(source, R.id.previewPicIV, "field 'previewPicIV'", ImageView.class);
        // The video player is found and cast like any other view; nothing about its playback is
        // set up here.
        target.previewVideoPlayer = Utils.findRequiredViewAsType(source, R.id.previewVideoPlayer, "field 'previewVideoPlayer'", StandardGSYVideoPlayer.class);
        target.loadingLayout = Utils.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
        target.previewCoverView = Utils.findRequiredView(source, R.id.previewCoverView, "field 'previewCoverView'");
        target.previewNotBuyCourseVideoPreviewLayout = Utils.findRequiredView(source, R.id.previewNotBuyCourseVideoPreviewLayout, "field 'previewNotBuyCourseVideoPreviewLayout'");
        target.previewBuyCourseVideoPreviewLayout = Utils.findRequiredView(source, R.id.previewBuyCourseVideoPreviewLayout, "field 'previewBuyCourseVideoPreviewLayout'");
        target.notBuyCoursePreviewVideoPlayIV = Utils.findRequiredView(source, R.id.notBuyCoursePreviewVideoPlayIV, "field 'notBuyCoursePreviewVideoPlayIV'");
        target.buyCoursePreviewVideoPlayIV = Utils.findRequiredView(source, R.id.buyCoursePreviewVideoPlayIV, "field 'buyCoursePreviewVideoPlayIV'");
        target.buyCourseLearnProgressTV = Utils.findRequiredViewAsType(source, R.id.buyCourseLearnProgressTV, "field 'buyCourseLearnProgressTV'", TextView.class);
        target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.slidingTabLayout, "field 'slidingTabLayout'", SlidingTabLayout.class);
        target.discountLayout = Utils.findRequiredView(source, R.id.discountLayout, "field 'discountLayout'");
        // Days, hours, minutes and seconds each have their own text view, all required, so a
        // layout missing any of the four fails at binding.
        target.discountDayTV = Utils.findRequiredViewAsType(source, R.id.discountDayTV, "field 'discountDayTV'", TextView.class);
        target.discountHourTV = Utils.findRequiredViewAsType(source, R.id.discountHourTV, "field 'discountHourTV'", TextView.class);
        target.discountMinuteTV = Utils.findRequiredViewAsType(source, R.id.discountMinuteTV, "field 'discountMinuteTV'", TextView.class);
        target.discountSecsTV = Utils.findRequiredViewAsType(source, R.id.discountSecsTV, "field 'discountSecsTV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseDetailInfoActivity target = this.target;
        // A second call throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes the check above fail on a repeat call; the local
        // copy is still used for the field resets below.
        this.target = null;

        // Every field set in the constructor is nulled here; a field added to one list must also
        // be added to the other, or the activity keeps that view after unbind.
        target.appBarLayout = null;
        target.topContentLayout = null;
        target.titleBarBackIV = null;
        target.titleBarShareIV = null;
        target.titleBarDownloadIV = null;
        target.titleBarCommentIV = null;
        target.titleBarConsultIV = null;
        target.contentInfoViewPager = null;
        target.bottomControlLayout = null;
        target.bottomControlConsultBT = null;
        target.bottomControlStartStudyBT = null;
        target.bottomControlCollectBT = null;
        target.courseCollectStateIV = null;
        target.previewPicIV = null;
        target.previewVideoPlayer = null;
        target.loadingLayout = null;
        target.previewCoverView = null;
        target.previewNotBuyCourseVideoPreviewLayout = null;
        target.previewBuyCourseVideoPreviewLayout = null;
        target.notBuyCoursePreviewVideoPlayIV = null;
        target.buyCoursePreviewVideoPlayIV = null;
        target.buyCourseLearnProgressTV = null;
        target.slidingTabLayout = null;
        target.discountLayout = null;
        target.discountDayTV = null;
        target.discountHourTV = null;
        target.discountMinuteTV = null;
        target.discountSecsTV = null;
    }
}
