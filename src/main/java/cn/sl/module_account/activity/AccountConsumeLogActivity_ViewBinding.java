/*
 * Assigns AccountConsumeLogActivity's title, back-image and list fields from a view tree, and
 * clears them again on unbind. Utils.findRequiredViewAsType looks up each id in the source view
 * and casts the result to the requested class. The string argument names the field in the error
 * raised when the view is missing or has the wrong type.
 */
package cn.sl.module_account.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sl.module_account.R;

public class AccountConsumeLogActivity_ViewBinding implements Unbinder {
  private AccountConsumeLogActivity target;

  @UiThread
  public AccountConsumeLogActivity_ViewBinding(AccountConsumeLogActivity target) {
    // Without an explicit source, the activity window's decor view is searched, which covers the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountConsumeLogActivity_ViewBinding(AccountConsumeLogActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'leftImage'", ImageView.class);
    target.dataRecyclerView = Utils.findRequiredViewAsType(source, R.id.dataRecyclerView, "field 'dataRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountConsumeLogActivity target = this.target;
    // unbind works only once; target is set to null here, so a second call throws instead of
    // silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbinding.
    target.tvTitle = null;
    target.leftImage = null;
    target.dataRecyclerView = null;
  }
}
