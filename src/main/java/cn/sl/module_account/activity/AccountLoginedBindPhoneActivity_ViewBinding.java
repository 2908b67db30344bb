/*
 * Looks up the bind-phone screen's views under a root view, stores them in the activity's fields,
 * and nulls those fields again on unbind. Every lookup is required, so a layout lacking any of
 * these ids, or holding a view of another class, fails during binding with the field named in the
 * error instead of leaving a null for later.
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

public class AccountLoginedBindPhoneActivity_ViewBinding implements Unbinder {
  private AccountLoginedBindPhoneActivity target;

  @UiThread
  public AccountLoginedBindPhoneActivity_ViewBinding(AccountLoginedBindPhoneActivity target) {
    // The one-argument form searches from the window's decor view, so it needs the content view
    // already set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountLoginedBindPhoneActivity_ViewBinding(AccountLoginedBindPhoneActivity target,
      View source) {
    this.target = target;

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
    AccountLoginedBindPhoneActivity target = this.target;
    // Clearing target before the fields makes a second unbind throw; subclasses overriding unbind
    // must call this one, as CallSuper marks.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
