/*
 * Binds each view field of PlayCourseVideoActivity to the view with the matching layout id, and
 * clears those fields again. The one-argument constructor uses the activity's window decor view as
 * the search root and passes it to the two-argument constructor, which looks up every id under
 * that root. Each lookup throws if the view is absent, so the activity's layout must be set before
 * binding. unbind nulls every field and may run only once; a second call throws.
 */
package cn.sl.module_course.business.playCourseVideo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sl.lib_resource.videoPlayer.EkuVideoPlayer;
import cn.sl.module_course.R;

public class PlayCourseVideoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind; null afterwards marks the binding as
   * cleared, which is how unbind detects a repeated call.
   */
  private PlayCourseVideoActivity target;

  @UiThread
  public PlayCourseVideoActivity_ViewBinding(PlayCourseVideoActivity target) {
    // The decor view contains whatever the activity passed to setContentView, so every id in that
    // layout can be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayCourseVideoActivity_ViewBinding(PlayCourseVideoActivity target, View source) {
    this.target = target;

    // Typed lookups also check the view's class, so a layout id that names a different widget type
    // fails here, and the message names the field.
    target.mVideoPlayer = Utils.findRequiredViewAsType(source, R.id.videoPlayer, "field 'mVideoPlayer'", EkuVideoPlayer.class);
    target.backIV = Utils.findRequiredViewAsType(source, R.id.titleBarBackIV, "field 'backIV'", ImageView.class);
    target.titleBarDownloadIV = Utils.findRequiredViewAsType(source, R.id.titleBarDownloadIV, "field 'titleBarDownloadIV'", ImageView.class);
    target.titleBarShareIV = Utils.findRequiredViewAsType(source, R.id.titleBarShareIV, "field 'titleBarShareIV'", ImageView.class);
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.courseDetailIntroduceTitleTV, "field 'titleTV'", TextView.class);
    target.courseScoreTV = Utils.findRequiredViewAsType(source, R.id.courseDetailScoreTV, "field 'courseScoreTV'", TextView.class);
    target.courseWatchedTimesTV = Utils.findRequiredViewAsType(source, R.id.courseDetailWatchedTimesTV, "field 'courseWatchedTimesTV'", TextView.class);
    target.courseDetailTypeTV = Utils.findRequiredViewAsType(source, R.id.courseDetailTypeTV, "field 'courseDetailTypeTV'", TextView.class);
    target.courseDetailInfoLayout = Utils.findRequiredViewAsType(source, R.id.courseDetailInfoLayout, "field 'courseDetailInfoLayout'", ConstraintLayout.class);
    target.authorPicIV = Utils.findRequiredViewAsType(source, R.id.authorPicIV, "field 'authorPicIV'", ImageView.class);
    target.authorNameTV = Utils.findRequiredViewAsType(source, R.id.authorNameTV, "field 'authorNameTV'", TextView.class);
    target.authorCourseInfoTV = Utils.findRequiredViewAsType(source, R.id.courseDetailAuthorCourseInfoTV, "field 'authorCourseInfoTV'", TextView.class);
    target.courseDetailAuthorInfoLayout = Utils.findRequiredViewAsType(source, R.id.courseDetailAuthorInfoLayout, "field 'courseDetailAuthorInfoLayout'", ConstraintLayout.class);
    target.allCoursesVideoRV = Utils.findRequiredViewAsType(source, R.id.allCoursesVideoRV, "field 'allCoursesVideoRV'", RecyclerView.class);
    target.recommendCourseRV = Utils.findRequiredViewAsType(source, R.id.recommendCourseRV, "field 'recommendCourseRV'", RecyclerView.class);
    target.localCacheTV = Utils.findRequiredViewAsType(source, R.id.localCacheTV, "field 'localCacheTV'", TextView.class);
    // These lookups return plain View references with no class check, so these fields can hold any
    // view type the layout uses.
    target.noNextVideoContentLayout = Utils.findRequiredView(source, R.id.noNextVideoContentLayout, "field 'noNextVideoContentLayout'");
    target.noNextVideoRePlayLayout = Utils.findRequiredView(source, R.id.noNextVideoRePlayLayout, "field 'noNextVideoRePlayLayout'");
    target.haveNextVideoContentLayout = Utils.findRequiredView(source, R.id.haveNextVideoContentLayout, "field 'haveNextVideoContentLayout'");
    target.haveNextVideoRePlayLayout = Utils.findRequiredView(source, R.id.haveNextVideoRePlayLayout, "field 'haveNextVideoRePlayLayout'");
    target.haveNextVideoPlayNextLayout = Utils.findRequiredView(source, R.id.haveNextVideoPlayNextLayout, "field 'haveNextVideoPlayNextLayout'");
    target.noInWifiLayout = Utils.findRequiredView(source, R.id.noInWifiLayout, "field 'noInWifiLayout'");
    target.allCourseCatalogTV = Utils.findRequiredView(source, R.id.allCourseCatalogTV, "field 'allCourseCatalogTV'");
    target.contentScrollView = Utils.findRequiredView(source, R.id.contentScrollView, "field 'contentScrollView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is nulled, so later calls see null and
    // fail, while this call can still clear the activity's fields.
    PlayCourseVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the view hierarchy be collected even if the activity object
    // lives on after unbinding.
    target.mVideoPlayer = null;
    target.backIV = null;
    target.titleBarDownloadIV = null;
    target.titleBarShareIV = null;
    target.titleTV = null;
    target.courseScoreTV = null;
    target.courseWatchedTimesTV = null;
    target.courseDetailTypeTV = null;
    target.courseDetailInfoLayout = null;
    target.authorPicIV = null;
    target.authorNameTV = null;
    target.authorCourseInfoTV = null;
    target.courseDetailAuthorInfoLayout = null;
    target.allCoursesVideoRV = null;
    target.recommendCourseRV = null;
    target.localCacheTV = null;
    target.noNextVideoContentLayout = null;
    target.noNextVideoRePlayLayout = null;
    target.haveNextVideoContentLayout = null;
    target.haveNextVideoRePlayLayout = null;
    target.haveNextVideoPlayNextLayout = null;
    target.noInWifiLayout = null;
    target.allCourseCatalogTV = null;
    target.contentScrollView = null;
  }
}
