/*
 * Looks up the title, back button and list views of a CourseCatalogActivity and assigns them to
 * its fields; a missing or wrongly typed view fails with an error naming the field. unbind clears
 * those fields and may run only once.
 */
package cn.sl.module_course.business.courseCatalog.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sl.module_course.R;

public class CourseCatalogActivity_ViewBinding implements Unbinder {
  private CourseCatalogActivity target;

  @UiThread
  public CourseCatalogActivity_ViewBinding(CourseCatalogActivity target) {
    // The window's decor view is the root searched for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseCatalogActivity_ViewBinding(CourseCatalogActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'leftImage'", ImageView.class);
    target.dataRecyclerView = Utils.findRequiredViewAsType(source, R.id.dataRecyclerView, "field 'dataRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseCatalogActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.leftImage = null;
    target.dataRecyclerView = null;
  }
}
