/*
 * Assigns AccountExchangeCodeActivity's title, back-image, code input and exchange-button fields
 * from a view tree, and clears them on unbind. Each lookup goes through
 * Utils.findRequiredViewAsType, which finds the id in the source view and casts it to the given
 * class. The field name string labels the error raised when a view is missing or mistyped.
 */
package cn.sl.module_account.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sl.module_account.R;

public class AccountExchangeCodeActivity_ViewBinding implements Unbinder {
  private AccountExchangeCodeActivity target;

  @UiThread
  public AccountExchangeCodeActivity_ViewBinding(AccountExchangeCodeActivity target) {
    // With no source given, the activity's decor view is searched, so every id must exist
    // somewhere in the window's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountExchangeCodeActivity_ViewBinding(AccountExchangeCodeActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'leftImage'", ImageView.class);
    target.codeET = Utils.findRequiredViewAsType(source, R.id.codeET, "field 'codeET'", EditText.class);
    target.exchangeTV = Utils.findRequiredViewAsType(source, R.id.exchangeTV, "field 'exchangeTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountExchangeCodeActivity target = this.target;
    // Binding can be cleared only once; after target is nulled, another unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All four fields are nulled so the activity holds no view references after unbinding.
    target.tvTitle = null;
    target.leftImage = null;
    target.codeET = null;
    target.exchangeTV = null;
  }
}
