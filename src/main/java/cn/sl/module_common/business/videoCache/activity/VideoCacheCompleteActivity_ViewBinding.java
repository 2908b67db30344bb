/*
 * Connects VideoCacheCompleteActivity's view fields to the views of its layout and clears them
 * again. The constructor looks up each view by id under a root view and stores it in the matching
 * field. unbind nulls those fields so the activity's views can be released.
 */
package cn.sl.module_common.business.videoCache.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sl.module_common.R;

public class VideoCacheCompleteActivity_ViewBinding implements Unbinder {
  private VideoCacheCompleteActivity target;

  @UiThread
  public VideoCacheCompleteActivity_ViewBinding(VideoCacheCompleteActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoCacheCompleteActivity_ViewBinding(VideoCacheCompleteActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent or the view has the
    // wrong type. A layout change that drops one of these views therefore shows up at bind time.
    target.backIV = Utils.findRequiredViewAsType(source, R.id.backIV, "field 'backIV'", ImageView.class);
    target.managerTV = Utils.findRequiredViewAsType(source, R.id.managerTV, "field 'managerTV'", TextView.class);
    target.cancelManagerTV = Utils.findRequiredViewAsType(source, R.id.cancelManagerTV, "field 'cancelManagerTV'", TextView.class);
    target.dataRV = Utils.findRequiredViewAsType(source, R.id.dataRV, "field 'dataRV'", RecyclerView.class);
    target.cancelSelectAllTV = Utils.findRequiredViewAsType(source, R.id.cancelSelectAllTV, "field 'cancelSelectAllTV'", TextView.class);
    target.selectAllTV = Utils.findRequiredViewAsType(source, R.id.selectAllTV, "field 'selectAllTV'", TextView.class);
    target.confirmDeleteTV = Utils.findRequiredViewAsType(source, R.id.confirmDeleteTV, "field 'confirmDeleteTV'", TextView.class);
    target.editLayout = Utils.findRequiredView(source, R.id.editLayout, "field 'editLayout'");
    target.courseNameTV = Utils.findRequiredViewAsType(source, R.id.courseNameTV, "field 'courseNameTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoCacheCompleteActivity target = this.target;
    // A second unbind throws, because the first call cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIV = null;
    target.managerTV = null;
    target.cancelManagerTV = null;
    target.dataRV = null;
    target.cancelSelectAllTV = null;
    target.selectAllTV = null;
    target.confirmDeleteTV = null;
    target.editLayout = null;
    target.courseNameTV = null;
  }
}
