/*
 * Connects MyVideoCacheActivity's view fields to views in a layout. The constructor looks up each
 * required view by id under source and assigns it to the matching field, and unbind sets those
 * same fields back to null. Binding must happen after the layout is inflated, and unbind may run
 * only once per instance.
 */
package cn.sl.module_common.business.videoCache.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sl.module_common.R;

public class MyVideoCacheActivity_ViewBinding implements Unbinder {
  private MyVideoCacheActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set.
   */
  @UiThread
  public MyVideoCacheActivity_ViewBinding(MyVideoCacheActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyVideoCacheActivity_ViewBinding(MyVideoCacheActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the field in its message, when the id is absent or the
    // view is not of the given class.
    target.backIV = Utils.findRequiredViewAsType(source, R.id.backIV, "field 'backIV'", ImageView.class);
    target.managerTV = Utils.findRequiredViewAsType(source, R.id.managerTV, "field 'managerTV'", TextView.class);
    target.noDataTV = Utils.findRequiredViewAsType(source, R.id.noDataTV, "field 'noDataTV'", TextView.class);
    target.cachingVideoNumTV = Utils.findRequiredViewAsType(source, R.id.cachingVideoNumTV, "field 'cachingVideoNumTV'", TextView.class);
    target.showDetailTV = Utils.findRequiredViewAsType(source, R.id.showDetailTV, "field 'showDetailTV'", TextView.class);
    target.cachedVideoRV = Utils.findRequiredViewAsType(source, R.id.cachedVideoRV, "field 'cachedVideoRV'", RecyclerView.class);
    target.dataLayout = Utils.findRequiredViewAsType(source, R.id.dataLayout, "field 'dataLayout'", LinearLayout.class);
    // These two are bound as plain View, so no type check is made.
    target.cachingVideoLayout = Utils.findRequiredView(source, R.id.cachingVideoLayout, "field 'cachingVideoLayout'");
    target.alreadyCachedVideoLayout = Utils.findRequiredView(source, R.id.alreadyCachedVideoLayout, "field 'alreadyCachedVideoLayout'");
    target.localStorageStateTV = Utils.findRequiredViewAsType(source, R.id.localStorageStateTV, "field 'localStorageStateTV'", TextView.class);
    target.cancelManagerTV = Utils.findRequiredViewAsType(source, R.id.cancelManagerTV, "field 'cancelManagerTV'", TextView.class);
    target.cancelSelectAllTV = Utils.findRequiredViewAsType(source, R.id.cancelSelectAllTV, "field 'cancelSelectAllTV'", TextView.class);
    target.selectAllTV = Utils.findRequiredViewAsType(source, R.id.selectAllTV, "field 'selectAllTV'", TextView.class);
    target.confirmDeleteTV = Utils.findRequiredViewAsType(source, R.id.confirmDeleteTV, "field 'confirmDeleteTV'", TextView.class);
    target.editLayout = Utils.findRequiredViewAsType(source, R.id.editLayout, "field 'editLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied and then nulled, so a second unbind throws IllegalStateException instead of
    // clearing twice.
    MyVideoCacheActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the activity drop its references to the layout's views.
    target.backIV = null;
    target.managerTV = null;
    target.noDataTV = null;
    target.cachingVideoNumTV = null;
    target.showDetailTV = null;
    target.cachedVideoRV = null;
    target.dataLayout = null;
    target.cachingVideoLayout = null;
    target.alreadyCachedVideoLayout = null;
    target.localStorageStateTV = null;
    target.cancelManagerTV = null;
    target.cancelSelectAllTV = null;
    target.selectAllTV = null;
    target.confirmDeleteTV = null;
    target.editLayout = null;
  }
}
