/*
 * Looks up each view of the bind-phone layout by id and assigns it to the matching field of
 * AccountLoggingBindPhoneActivity. unbind sets those fields back to null. findRequiredViewAsType
 * fails when an id is absent or the view has the wrong type, and its message names the field
 * description passed in.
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

public class AccountLoggingBindPhoneActivity_ViewBinding implements Unbinder {
  private AccountLoggingBindPhoneActivity target;

  @UiThread
  public AccountLoggingBindPhoneActivity_ViewBinding(AccountLoggingBindPhoneActivity target) {
    // The window's decor view serves as the search root, so every view in the whole window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountLoggingBindPhoneActivity_ViewBinding(AccountLoggingBindPhoneActivity target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivTitleIcon = Utils.findRequiredViewAsType(source, R.id.iv_title_icon, "field 'ivTitleIcon'", ImageView.class);
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'leftImage'", ImageView.class);
    target.phoneNumET = Utils.findRequiredViewAsType(source, R.id.phoneNumET, "field 'phoneNumET'", EditText.class);
    target.verifyCodeET = Utils.findRequiredViewAsType(source, R.id.verifyCodeET, "field 'verifyCodeET'", EditText.class);
    target.bindTV = Utils.findRequiredViewAsType(source, R.id.bindTV, "field 'bindTV'", TextView.class);
    // Assigned as a plain View because the field is declared as View, so no type check is needed.
    target.countryCodePickerLayout = Utils.findRequiredView(source, R.id.countryCodePickerLayout, "field 'countryCodePickerLayout'");
    target.countryCodeTV = Utils.findRequiredViewAsType(source, R.id.countryCodeTV, "field 'countryCodeTV'", TextView.class);
    target.getVerifyCodeTV = Utils.findRequiredViewAsType(source, R.id.getVerifyCodeTV, "field 'getVerifyCodeTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountLoggingBindPhoneActivity target = this.target;
    // The binding is single-use: target is cleared first, so a second unbind throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivTitleIcon = null;
    target.leftImage = null;
    target.phoneNumET = null;
    target.verifyCodeET = null;
    target.bindTV = null;
    target.countryCodePickerLayout = null;
    target.countryCodeTV = null;
    target.getVerifyCodeTV = null;
  }
}
