/*
 * Finds each view the college detail activity needs by id, casts it where a type is given, and
 * stores it in the activity's fields. unbind later sets all of those fields to null. The
 * one-argument constructor searches the window's decor view, so it must run after the activity's
 * content view exists. The two-argument form searches any given root view. A binding can be
 * cleared only once: a second unbind finds target already null and throws.
 */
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

import cn.sl.module_course.R;

import com.flyco.tablayout.SlidingTabLayout;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class CollegeDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind. A null value marks the binding as cleared.
   */
  private CollegeDetailActivity target;

  @UiThread
  public CollegeDetailActivity_ViewBinding(CollegeDetailActivity target) {
    // Binds against the whole window tree, which includes the content view the activity set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollegeDetailActivity_ViewBinding(CollegeDetailActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the source tree. The AsType variants
    // also throw if the view is not of the given class. The quoted field text names the field in
    // that error.
    target.titleBarBackIV = Utils.findRequiredViewAsType(source, R.id.titleBarBackIV, "field 'titleBarBackIV'", ImageView.class);
    target.titleTitleTV = Utils.findRequiredViewAsType(source, R.id.titleTitleTV, "field 'titleTitleTV'", TextView.class);
    target.titleBarShareIV = Utils.findRequiredViewAsType(source, R.id.titleBarShareIV, "field 'titleBarShareIV'", ImageView.class);
    target.previewPicIV = Utils.findRequiredViewAsType(source, R.id.previewPicIV, "field 'previewPicIV'", ImageView.class);
    target.previewVideoPlayer = Utils.findRequiredViewAsType(source, R.id.previewVideoPlayer, "field 'previewVideoPlayer'", StandardGSYVideoPlayer.class);
    // These fields are stored as plain View, with no cast.
    target.previewCoverView = Utils.findRequiredView(source, R.id.previewCoverView, "field 'previewCoverView'");
    target.videoPreviewLayout = Utils.findRequiredView(source, R.id.videoPreviewLayout, "field 'videoPreviewLayout'");
    target.videoPreviewPlayIV = Utils.findRequiredView(source, R.id.videoPreviewPlayIV, "field 'videoPreviewPlayIV'");
    target.videoPreviewNotiTV = Utils.findRequiredViewAsType(source, R.id.videoPreviewNotiTV, "field 'videoPreviewNotiTV'", TextView.class);
    target.topContentLayout = Utils.findRequiredView(source, R.id.topContentLayout, "field 'topContentLayout'");
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.slidingTabLayout, "field 'slidingTabLayout'", SlidingTabLayout.class);
    target.contentInfoViewPager = Utils.findRequiredViewAsType(source, R.id.contentInfoViewPager, "field 'contentInfoViewPager'", ViewPager.class);
    // The consult control is bound as a RelativeLayout, not a Button.
    target.bottomControlConsultBT = Utils.findRequiredViewAsType(source, R.id.bottomControlConsultBT, "field 'bottomControlConsultBT'", RelativeLayout.class);
    target.bottomControlStartStudyBT = Utils.findRequiredViewAsType(source, R.id.bottomControlStartStudyBT, "field 'bottomControlStartStudyBT'", Button.class);
    target.loadingLayout = Utils.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.discountLayout = Utils.findRequiredView(source, R.id.discountLayout, "field 'discountLayout'");
    target.discountDayTV = Utils.findRequiredViewAsType(source, R.id.discountDayTV, "field 'discountDayTV'", TextView.class);
    target.discountHourTV = Utils.findRequiredViewAsType(source, R.id.discountHourTV, "field 'discountHourTV'", TextView.class);
    target.discountMinuteTV = Utils.findRequiredViewAsType(source, R.id.discountMinuteTV, "field 'discountMinuteTV'", TextView.class);
    target.discountSecsTV = Utils.findRequiredViewAsType(source, R.id.discountSecsTV, "field 'discountSecsTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollegeDetailActivity target = this.target;
    // Calling unbind a second time fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are nulled, so this binding cannot be reused.
    this.target = null;

    // Setting every field to null releases the activity's references to the view tree.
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
