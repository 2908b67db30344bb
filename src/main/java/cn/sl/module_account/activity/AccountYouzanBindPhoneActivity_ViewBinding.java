/*
 * Fills the activity's eight view fields by looking up their ids under a root view, and sets them
 * back to null on unbind. The one-argument constructor uses the window's decor view as that root,
 * so it needs the content view to be set already. Each lookup passes a description naming the
 * field, which findRequiredViewAsType uses when a view is missing or of the wrong type.
 */
package cn.sl.module_account.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sl.module_account.R;

public class AccountYouzanBindPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which marks the bindings as cleared.
   */
  private AccountYouzanBindPhoneActivity target;

  @UiThread
  public AccountYouzanBindPhoneActivity_ViewBinding(AccountYouzanBindPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountYouzanBindPhoneActivity_ViewBinding(AccountYouzanBindPhoneActivity target,
      View source) {
    this.target = target;

    // Ids come from R, while the activity's annotations use R2; both must name the same views.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'leftImage'", ImageView.class);
    target.phoneNumET = Utils.findRequiredViewAsType(source, R.id.phoneNumET, "field 'phoneNumET'", EditText.class);
    target.countryCodeTV = Utils.findRequiredViewAsType(source, R.id.countryCodeTV, "field 'countryCodeTV'", TextView.class);
    target.countryCodePickerLayout = Utils.findRequiredViewAsType(source, R.id.countryCodePickerLayout, "field 'countryCodePickerLayout'", LinearLayout.class);
    target.verifyCodeET = Utils.findRequiredViewAsType(source, R.id.verifyCodeET, "field 'verifyCodeET'", EditText.class);
    target.getVerifyCodeTV = Utils.findRequiredViewAsType(source, R.id.getVerifyCodeTV, "field 'getVerifyCodeTV'", TextView.class);
    target.bindTV = Utils.findRequiredViewAsType(source, R.id.bindTV, "field 'bindTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountYouzanBindPhoneActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer holds the activity.
    this.target = null;

    target.tvTitle = null;
    target.leftImage = null;
    target.phoneNumET = null;
    target.countryCodeTV = null;
    target.countryCodePickerLayout = null;
    target.verifyCodeET = null;
    target.getVerifyCodeTV = null;
    target.bindTV = null;
  }
}
