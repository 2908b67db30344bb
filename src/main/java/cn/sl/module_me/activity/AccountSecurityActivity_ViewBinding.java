/*
 * Binds the nine view fields of AccountSecurityActivity to views found by id, and clears them
 * again through the Butter Knife Unbinder contract. The one-argument constructor searches the
 * activity's window decor view, while the two-argument one searches any given root. Each lookup
 * requires that the view exists and has the stated type.
 */
package cn.sl.module_me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sl.module_me.R;

public class AccountSecurityActivity_ViewBinding implements Unbinder {
  private AccountSecurityActivity target;

  @UiThread
  public AccountSecurityActivity_ViewBinding(AccountSecurityActivity target) {
    // Uses the decor view as the search root, so it must run after the activity's content view is
    // set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountSecurityActivity_ViewBinding(AccountSecurityActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or the view has another type; the quoted
    // field name only labels that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivTitleIcon = Utils.findRequiredViewAsType(source, R.id.iv_title_icon, "field 'ivTitleIcon'", ImageView.class);
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'leftImage'", ImageView.class);
    target.phoneNumTV = Utils.findRequiredViewAsType(source, R.id.phoneNumTV, "field 'phoneNumTV'", TextView.class);
    target.phoneNumLayout = Utils.findRequiredViewAsType(source, R.id.phoneNumLayout, "field 'phoneNumLayout'", ConstraintLayout.class);
    target.wechatTV = Utils.findRequiredViewAsType(source, R.id.wechatTV, "field 'wechatTV'", TextView.class);
    target.wechatLayout = Utils.findRequiredViewAsType(source, R.id.wechatLayout, "field 'wechatLayout'", ConstraintLayout.class);
    target.qqTV = Utils.findRequiredViewAsType(source, R.id.qqTV, "field 'qqTV'", TextView.class);
    target.qqLayout = Utils.findRequiredViewAsType(source, R.id.qqLayout, "field 'qqLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSecurityActivity target = this.target;
    // unbind may run only once, because a second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target and every field drops these references to the activity and its views after
    // unbinding.
    this.target = null;

    target.tvTitle = null;
    target.ivTitleIcon = null;
    target.leftImage = null;
    target.phoneNumTV = null;
    target.phoneNumLayout = null;
    target.wechatTV = null;
    target.wechatLayout = null;
    target.qqTV = null;
    target.qqLayout = null;
  }
}
