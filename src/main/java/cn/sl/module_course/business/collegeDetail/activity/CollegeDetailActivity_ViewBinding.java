package cn.sl.module_course.business.collegeDetail.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sl.module_course.R.CourseViewIds;

import com.flyco.tablayout.SlidingTabLayout;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Looks up each annotated view of CollegeDetailActivity by id and assigns it to the matching
 * field. unbind clears those fields.
 */
public class CollegeDetailActivity_ViewBinding implements Unbinder {
  private CollegeDetailActivity target;

  @UiThread
  public CollegeDetailActivity_ViewBinding(CollegeDetailActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollegeDetailActivity_ViewBinding(CollegeDetailActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of the wrong type throws, and the quoted
    // field name appears in the message.
    target.titleBarBackIV = Utils.findRequiredViewAsType(source, CourseViewIds.titleBarBackIV, "field 'titleBarBackIV'", ImageView.class);
    target.titleTitleTV = Utils.findRequiredViewAsType(source, CourseViewIds.titleTitleTV, "field 'titleTitleTV'", TextView.class);
    target.titleBarShareIV = Utils.findRequiredViewAsType(source, CourseViewIds.titleBarShareIV, "field 'titleBarShareIV'", ImageView.class);
    target.previewPicIV = Utils.findRequiredViewAsType(source, CourseViewIds.previewPicIV, "field 'previewPicIV'", ImageView.class);
    target.previewVideoPlayer = Utils.findRequiredViewAsType(source, CourseViewIds.previewVideoPlayer, "field 'previewVideoPlayer'", StandardGSYVideoPlayer.class);
    // These fields take a plain View, so no type check is made.
    target.previewCoverView = Utils.findRequiredView(source, CourseViewIds.previewCoverView, "field 'previewCoverView'");
    target.videoPreviewLayout = Utils.findRequiredView(source, CourseViewIds.videoPreviewLayout, "field 'videoPreviewLayout'");
    target.videoPreviewPlayIV = Utils.findRequiredView(source, CourseViewIds.videoPreviewPlayIV, "field 'videoPreviewPlayIV'");
    target.videoPreviewNotiTV = Utils.findRequiredViewAsType(source, CourseViewIds.videoPreviewNotiTV, "field 'videoPreviewNotiTV'", TextView.class);
    target.topContentLayout = Utils.findRequiredView(source, CourseViewIds.topContentLayout, "field 'topContentLayout'");
    target.appBarLayout = Utils.findRequiredViewAsType(source, CourseViewIds.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.slidingTabLayout = Utils.findRequiredViewAsType(source, CourseViewIds.slidingTabLayout, "field 'slidingTabLayout'", SlidingTabLayout.class);
    target.contentInfoViewPager = Utils.findRequiredViewAsType(source, CourseViewIds.contentInfoViewPager, "field 'contentInfoViewPager'", ViewPager.class);
    target.bottomControlConsultBT = Utils.findRequiredViewAsType(source, CourseViewIds.bottomControlConsultBT, "field 'bottomControlConsultBT'", RelativeLayout.class);
    target.bottomControlStartStudyBT = Utils.findRequiredViewAsType(source, CourseViewIds.bottomControlStartStudyBT, "field 'bottomControlStartStudyBT'", Button.class);
    target.loadingLayout = Utils.findRequiredView(source, CourseViewIds.loadingLayout, "field 'loadingLayout'");
    target.discountLayout = Utils.findRequiredView(source, CourseViewIds.discountLayout, "field 'discountLayout'");
    target.discountDayTV = Utils.findRequiredViewAsType(source, CourseViewIds.discountDayTV, "field 'discountDayTV'", TextView.class);
    target.discountHourTV = Utils.findRequiredViewAsType(source, CourseViewIds.discountHourTV, "field 'discountHourTV'", TextView.class);
    target.discountMinuteTV = Utils.findRequiredViewAsType(source, CourseViewIds.discountMinuteTV, "field 'discountMinuteTV'", TextView.class);
    target.discountSecsTV = Utils.findRequiredViewAsType(source, CourseViewIds.discountSecsTV, "field 'discountSecsTV'", TextView.class);
  }

  /**
   * Subclasses that override this must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    CollegeDetailActivity target = this.target;
    // Single use: a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call fails at the check above.
    this.target = null;

    // Nulling each field releases the activity's references to its views after unbind.
    target.titleBarBackIV = null;
    target.titleTitleTV = null;
    target.titleBarShareIV = null;
    target.previewPicIV = null;
    target.previewVideoPlayer = null;
    target.previewCoverView = null;
    target.videoPreviewLayout = null;
    target.videoPreviewPlayIV = null;
    target.videoPreviewNotiTV = null;
    target.topContentLayout = null;
    target.appBarLayout = null;
    target.slidingTabLayout = null;
    target.contentInfoViewPager = null;
    target.bottomControlConsultBT = null;
    target.bottomControlStartStudyBT = null;
    target.loadingLayout = null;
    target.discountLayout = null;
    target.discountDayTV = null;
    target.discountHourTV = null;
    target.discountMinuteTV = null;
    target.discountSecsTV = null;
  }
}
