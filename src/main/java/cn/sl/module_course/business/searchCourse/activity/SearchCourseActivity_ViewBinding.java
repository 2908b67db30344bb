/*
 * Fills the activity's annotated view fields with views looked up by id under a root view, and
 * empties them again on unbind. The one-argument constructor uses the window's decor view as that
 * root. Each lookup is required: a missing id or a view of the wrong type throws, and the message
 * names the field. unbind nulls the stored target and all sixteen fields, and a second call throws
 * IllegalStateException.
 */
package cn.sl.module_course.business.searchCourse.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sl.module_course.R;

import com.flyco.tablayout.SlidingTabLayout;

public class SearchCourseActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private SearchCourseActivity target;

  @UiThread
  public SearchCourseActivity_ViewBinding(SearchCourseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchCourseActivity_ViewBinding(SearchCourseActivity target, View source) {
    this.target = target;

    target.searchET = Utils.findRequiredViewAsType(source, R.id.searchET, "field 'searchET'", EditText.class);
    target.cancelTV = Utils.findRequiredViewAsType(source, R.id.cancelTV, "field 'cancelTV'", TextView.class);
    target.searchWordLayout = Utils.findRequiredView(source, R.id.searchWordLayout, "field 'searchWordLayout'");
    target.searchResultLayout = Utils.findRequiredView(source, R.id.searchResultLayout, "field 'searchResultLayout'");
    target.clearHistoryLayout = Utils.findRequiredView(source, R.id.clearHistoryLayout, "field 'clearHistoryLayout'");
    target.hotSearchWordRV = Utils.findRequiredViewAsType(source, R.id.hotSearchWordRV, "field 'hotSearchWordRV'", RecyclerView.class);
    target.localSearchWordRV = Utils.findRequiredViewAsType(source, R.id.localSearchWordRV, "field 'localSearchWordRV'", RecyclerView.class);
    target.hotSelectionTV = Utils.findRequiredViewAsType(source, R.id.hotSelectionTV, "field 'hotSelectionTV'", TextView.class);
    // The layout id mostSellSelectionTV fills the field sellMostSelectionTV; the two names differ,
    // so the id and the field must be kept apart when renaming.
    target.sellMostSelectionTV = Utils.findRequiredViewAsType(source, R.id.mostSellSelectionTV, "field 'sellMostSelectionTV'", TextView.class);
    target.priceSelectionTV = Utils.findRequiredViewAsType(source, R.id.priceSelectionTV, "field 'priceSelectionTV'", TextView.class);
    target.priceSelectionArrowIV = Utils.findRequiredViewAsType(source, R.id.priceSelectionArrowIV, "field 'priceSelectionArrowIV'", ImageView.class);
    target.priceSelectionLayout = Utils.findRequiredView(source, R.id.priceSelectionLayout, "field 'priceSelectionLayout'");
    target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.slidingTabLayout, "field 'slidingTabLayout'", SlidingTabLayout.class);
    target.resultViewPager = Utils.findRequiredViewAsType(source, R.id.resultViewPager, "field 'resultViewPager'", ViewPager.class);
    target.closeSearchResultIV = Utils.findRequiredView(source, R.id.closeSearchResultIV, "field 'closeSearchResultIV'");
    target.noDataTV = Utils.findRequiredView(source, R.id.noDataTV, "field 'noDataTV'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchCourseActivity target = this.target;
    // Guards against a second unbind, which would otherwise find no target to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the views, so the activity must not touch them after unbind.
    target.searchET = null;
    target.cancelTV = null;
    target.searchWordLayout = null;
    target.searchResultLayout = null;
    target.clearHistoryLayout = null;
    target.hotSearchWordRV = null;
    target.localSearchWordRV = null;
    target.hotSelectionTV = null;
    target.sellMostSelectionTV = null;
    target.priceSelectionTV = null;
    target.priceSelectionArrowIV = null;
    target.priceSelectionLayout = null;
    target.slidingTabLayout = null;
    target.resultViewPager = null;
    target.closeSearchResultIV = null;
    target.noDataTV = null;
  }
}
